/*
 * Turns local wind into dotted streaks of wind particles in front of the player on each client
 * tick. tick() first drains a share of a static FIFO of pending points. It then samples wind at
 * the player and turns the speed above a threshold into a fractional bar count that accumulates
 * across ticks. Each bar is enqueued as a row of points laid along the horizontal wind direction,
 * at a random spot in a fan around the look direction. Because only a few points spawn per tick, a
 * bar appears over several ticks. A failure counter stops all work once spawning fails more than
 * 20 times in a row.
 */
package cn.veldetra.crosswind.client;

import cn.veldetra.crosswind.Crosswind;
import cn.veldetra.crosswind.CrosswindClientConfig;
import cn.veldetra.crosswind.registry.CrosswindRegistry;
import cn.veldetra.crosswind.wind.WindSample;
import cn.veldetra.crosswind.wind.WindSettings;

import java.util.ArrayDeque;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class WindStreakSpawner {

    /** 单条粒子条带最多点数，防每 tick 洪峰。 */
    private static final int MAX_DOTS_PER_BAR = 48;
    /** 点个体抖动（格），破坏完美等距，形似风纹。 */
    private static final double JITTER = 0.06D;
    /** 可生成备选点的随机垂直带半高（格）。每条残影逐条随机，避免洪峰时所有条在同一高度层叠形成肉眼可见的水平层。 */
    private static final double HALF_HEIGHT = 7.0D;
    /** 每 tick 从队列最多生成粒子数，避免洪峰。 */
    private static final int MAX_SWEEP_DOTS_PER_TICK = 6;

    private WindStreakSpawner() {
    }

    /** 本批条带长度（格）：配置长度 × 随机 0.75～1.25 倍，让不同残影并排条带尺寸有长有短，打破周期。 */
    private static double barLengthBlocks() {
        double base = CrosswindClientConfig.WIND_PARTICLE_LENGTH_BLOCKS.get();
        return base * (0.75D + 0.5D * ThreadLocalRandom.current().nextDouble());
    }

    /** 残影间距（格）：点与点间距。 */
    private static double dotSpacing() {
        return CrosswindClientConfig.WIND_PARTICLE_DOT_SPACING.get();
    }

    /** 扇面最小半径（格）。 */
    private static double minDistance() {
        return CrosswindClientConfig.WIND_PARTICLE_MIN_DISTANCE.get();
    }

    /** 扇面最大半径（格），保证 ≥ 最小 + 1。 */
    private static double maxDistance() {
        // Keeps the radius range non-empty even if the configured max is below min.
        return Math.max(minDistance() + 1.0D, CrosswindClientConfig.WIND_PARTICLE_MAX_DISTANCE.get());
    }

    /** 每条残影中心线距离玩家观察方向的张角展开（度，总扇宽为 2×）。 */
    private static double spreadDegrees() {
        return CrosswindClientConfig.WIND_PARTICLE_SPREAD_DEG.get();
    }

    /** 载荷：{@code x,y,z}。 */
    private static final ArrayDeque<double[]> PENDING = new ArrayDeque<>();

    private static final int PENDING_LIMIT = 512;

    /**
     * This is the wind speed at which the rate ratio reaches 1 and bars spawn at the full density.
     */
    private static final double FULL_RATE_SPEED = 30.0D;

    /** 累积速率余数：让低风速也能累积到整数条残影。 */
    private static double pendingBars;

    /**
     * Reset on every successful spawn, so it counts only failures in a row.
     */
    private static int consecutiveFailures;
    /**
     * Once set, tick() returns immediately; nothing in this class clears it.
     */
    private static boolean particlesDisabledByFailure;

    /** 每 tick 最大条带上限（即满速上限），与密度配置一致。 */
    private static double maxBarsPerTick() {
        return CrosswindClientConfig.WIND_PARTICLE_DENSITY.get();
    }

    public static void tick() {
        final Minecraft mc = Minecraft.getInstance();
        final LocalPlayer player = mc.player;
        final ClientLevel level = mc.level;
        if (player == null || level == null || mc.isPaused()) {
            return;
        }
        if (particlesDisabledByFailure || !CrosswindClientConfig.WIND_PARTICLES_ENABLED.get()) {
            return;
        }
        // The queue drains before new bars are computed. If a spawn fails here, the tick ends and
        // no bars are added.
        if (!flushPending(level)) {
            return;
        }

        final double threshold = CrosswindClientConfig.WIND_PARTICLE_THRESHOLD.get();
        final WindSample sample =
            Crosswind.windService().sample(level, player.getX(), player.getY(), player.getZ(), WindSettings.fromConfig());
        final double speed = sample.speed();
        if (speed <= threshold) {
            // 低于阈值时丢弃累积余数，避免从零速刚跨过阈值立刻爆一批累积条。
            pendingBars = 0.0D;
            return;
        }

        // 风速超出阈值的比例 × 密度上限；累积余数保证低风速也逐条显现，而非整 tick 不生成。
        final double span = Math.max(1.0E-6D, FULL_RATE_SPEED - threshold);
        final double rateRatio = Mth.clamp((speed - threshold) / span, 0.0D, 1.0D);
        pendingBars += rateRatio * maxBarsPerTick();
        // Taking the floor and subtracting it keeps the carried remainder in [0,1).
        final int bars = (int) Math.floor(pendingBars);
        pendingBars -= bars;
        if (bars <= 0) {
            return;
        }

        // Wind unit direction in XZ; if almost calm, fall back to look yaw.
        final Vec3 wv = sample.velocity();
        final double hLen = Math.hypot(wv.x, wv.z);
        final double wx;
        final double wz;
        // Near-calm wind falls back to the look yaw. If the player looks straight up or down, it
        // falls back to +X.
        if (hLen < 1.0E-6D) {
            final Vec3 look0 = player.getLookAngle();
            final double l0 = Math.hypot(look0.x, look0.z);
            if (l0 < 1.0E-6D) {
                wx = 1.0D;
                wz = 0.0D;
            } else {
                wx = look0.x / l0;
                wz = look0.z / l0;
            }
        } else {
            wx = wv.x / hLen;
            wz = wv.z / hLen;
        }
        // 观察方向水平角（弧度）：残影生成在此方向的前扇面。
        final Vec3 look = player.getLookAngle();
        final double ll = Math.hypot(look.x, look.z);
        final double lookAngle;
        // A vertical look has no yaw, so the fan is centred on the wind direction instead.
        if (ll < 1.0E-6D) {
            lookAngle = Math.atan2(wz, wx);
        } else {
            lookAngle = Math.atan2(look.z, look.x);
        }

        // 每条残影生成在镜头正前方：扇面随观察角摆动，与玩家转身同步、条落在视野内。
        for (int i = 0; i < bars; i++) {
            // enqueueBar always returns true, so every bar is enqueued.
            if (!enqueueBar(level, player, wx, wz, lookAngle)) {
                return;
            }
        }
    }

    /** 将一条散布于观察角前扇面的残影沿风向排开并入队。 */
    private static boolean enqueueBar(
        ClientLevel level,
        LocalPlayer player,
        double wx,
        double wz,
        double lookAngle
    ) {
        // 以观察角为中心、配置角宽的扇面内随机方向 → 镜头正前方、与转身同步、落进视野。
        final double spread = Math.toRadians(spreadDegrees());
        // The angle is uniform over lookAngle ± spread, so the total fan width is twice the
        // configured degrees.
        final double angle = lookAngle + (level.random.nextDouble() - 0.5D) * 2.0D * spread;
        final double dirX = Math.cos(angle);
        final double dirZ = Math.sin(angle);
        // 残影到玩家中心的距离：在 MIN～MAX 间随机，让条有深度层次。
        final double minD = minDistance();
        final double distance = minD + (maxDistance() - minD) * level.random.nextDouble();
        // 残影沿风向排开：间距=dotSpacing，条长度逐条随机，使并排残影有长有短。
        final double spacing = dotSpacing();
        final double length = barLengthBlocks();
        // dots is round(length/spacing)+1, clamped to [2,48]. For example, length 6 and spacing
        // 0.5 give 13 dots and halfSpan 3.
        final int dots = Math.max(2, Math.min(MAX_DOTS_PER_BAR, (int) Math.round(length / spacing) + 1));
        // 以条中心为基准沿风向排开，位置分布由观察角扇面提供。
        final double halfSpan = spacing * (dots - 1) / 2.0D;
        // The base point is moved back half the span against the wind, so the row is centred on
        // the chosen fan point.
        final double baseX = player.getX() + dirX * distance - wx * halfSpan;
        final double baseZ = player.getZ() + dirZ * distance - wz * halfSpan;
        // 整条带共享一个基高 baseY（垂直随机带半高）；点高度 = baseY + 微抖动（点点成线）。
        // 单条残影逐条不同高度，避免洪峰时所有条在同一高度层叠成肉眼可见水平层。
        final double baseY = player.getY() + (level.random.nextDouble() - 0.5D) * 2.0D * HALF_HEIGHT;

        // One small offset of ±JITTER/2 is shared by the whole bar, so its dots stay level. Each
        // dot still gets its own ±JITTER horizontal offset.
        final double barY = baseY + (level.random.nextDouble() - 0.5D) * JITTER;
        for (int i = 0; i < dots; i++) {
            final double along = i * spacing;
            final double jx = (level.random.nextDouble() - 0.5D) * 2.0D * JITTER;
            final double jz = (level.random.nextDouble() - 0.5D) * 2.0D * JITTER;
            final double x = baseX + wx * along + jx;
            final double z = baseZ + wz * along + jz;
            // When the queue is full, the oldest point is dropped, so newer bars take priority
            // over unfinished old ones.
            if (PENDING.size() >= PENDING_LIMIT) {
                PENDING.pollFirst();
            }
            PENDING.addLast(new double[]{x, barY, z});
        }
        return true;
    }

    /**
     * 每 tick 从 FIFO 出队若干点生成粒子；队列为空则 true。
     *
     * @return 若粒子生成正常继续则 true；若因失败已关闭生成则 false
     */
    private static boolean flushPending(ClientLevel level) {
        if (PENDING.isEmpty()) {
            return true;
        }
        // perTick is ceil(size/sweepTicks), kept between 1 and 6. For example, 40 queued points
        // with a sweep of 10 give 4 per tick, while 100 points are capped at 6.
        int sweepTicks = Math.max(1, CrosswindClientConfig.WIND_PARTICLE_SWEEP_TICKS.get());
        int perTick = Math.max(1, Math.min(MAX_SWEEP_DOTS_PER_TICK, (PENDING.size() + sweepTicks - 1) / sweepTicks));
        for (int i = 0; i < perTick && !PENDING.isEmpty(); i++) {
            final double[] p = PENDING.pollFirst();
            if (p == null) {
                break;
            }
            if (!spawnOne(level, p[0], p[1], p[2])) {
                return false;
            }
        }
        return true;
    }

    /**
     * A failure returns false, which stops the flush and the rest of this tick. Only the first
     * three failures in a row are logged, and more than 20 in a row disables spawning.
     */
    private static boolean spawnOne(ClientLevel level, double x, double y, double z) {
        try {
            // 条形方向来自点的几何排列而非粒子速度，故速度为零。
            level.addParticle(
                CrosswindRegistry.WIND_STREAK.get(),
                x,
                y,
                z,
                0.0D,
                0.0D,
                0.0D
            );
            consecutiveFailures = 0;
            return true;
        } catch (Throwable t) {
            int n = ++consecutiveFailures;
            if (n <= 3) {
                Crosswind.LOGGER.warn("[crosswind] 风纹粒子生成失败", t);
            }
            if (n > 20) {
                particlesDisabledByFailure = true;
                Crosswind.LOGGER.warn("[crosswind] 风纹粒子连续失败 20 次以上，本次游戏内已关闭该效果",
                    n);
            }
            return false;
        }
    }
}
