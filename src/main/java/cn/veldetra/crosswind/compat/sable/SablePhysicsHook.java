/*
 * Applies wind forces to every server-side Sable sub-level before each physics substep and keeps
 * rolling diagnostics of what was applied. onPrePhysicsTick reads the config and finds the
 * ServerLevel that owns the event's physics system. It prunes the per-sub-level caches, then walks
 * the sub-levels, skipping locked or submerged ones, and samples wind at each logical pose centre,
 * using WIND_CACHE so this happens at most once per game tick. The sample and a per-sub-level
 * Scratch go to SubLevelWindForces.apply, whose signed result and Scratch fields feed window
 * maxima held in static fields. When sableLogging is on, recordStats prints and resets those
 * fields about every 100 game ticks, and tracked sub-levels are reported per substep through
 * logTracked.
 */
package cn.veldetra.crosswind.compat.sable;

import cn.veldetra.crosswind.Crosswind;
import cn.veldetra.crosswind.wind.WindFieldService;
import cn.veldetra.crosswind.wind.WindSample;
import cn.veldetra.crosswind.wind.WindSettings;

import dev.ryanhcode.sable.api.physics.force.ForceGroup;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.neoforge.event.ForgeSablePrePhysicsTickEvent;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;
import dev.simulated_team.simulated.content.physics_staff.PhysicsStaffServerHandler;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.joml.Vector3d;

/**
 * 逐子世界注入风。
 *
 * <p>订阅 Sable 物理预步进事件 {@link ForgeSablePrePhysicsTickEvent}，对每个服务端子世界在其
 * 逻辑位姿中心处采样风，并通过 {@link SubLevelWindForces} 施加风力。被 physics_staff 锁定的
 * 子世界与水下子世界跳过。</p>
 */
@EventBusSubscriber(modid = "crosswind")
public final class SablePhysicsHook {

    private SablePhysicsHook() {}

    /** 每子世界一份scratch，避免多子世界共享可变状态。 */
    private static final Map<UUID, SubLevelWindForces.Scratch> SCRATCH = new ConcurrentHashMap<>();

    /**
     * 一次风采样的短时缓存：同 tick 内同一子世界复用采样结果，省 {@code wind.sample}。
     */
    private record CachedWind(long tick, WindSample sample) {}

    /**
     * Keyed by sub-level UUID; an entry is reused only when its tick equals the level's current
     * game time, so every physics substep within one game tick shares a single wind sample.
     * Entries of sub-levels not sampled since the last tick are dropped, with their scratch.
     */
    private static final Map<UUID, CachedWind> WIND_CACHE = new ConcurrentHashMap<>();

    // 本窗口聚合诊断（仅在 sableLogging 开启时汇总输出）
    private static long lastStatsTick;
    /**
     * The window fields below are plain statics, read and written without locking; recordStats
     * zeroes most of them when a summary window closes.
     */
    private static int subLevelsWithWind;
    private static int clampedThisWindow;
    private static double lastMaxAccelG;
    private static double lastMaxForce;
    private static double lastMaxRelSpeed;
    /** 上报窗口内"相对速度最大"子世界那一次的原始合力/质量/刚体速度/面积（让日志自解释）。 */
    private static double diagRawForce;
    private static double diagMass;
    private static double diagBodySpeed;
    private static double diagArea;
    /** 窗口内最大的帆贡献力及对应帆数 */
    private static double maxSailForce;
    private static int sailCount;
    /** 最近一次施力时的风矢量与施加的力矢量，让方向一目了然 */
    private static double diagWindX;
    private static double diagWindY;
    private static double diagWindZ;
    private static double diagForceX;
    private static double diagForceY;
    private static double diagForceZ;
    /** 窗口内竖直方向上的最大 |forceY|（独立于 maxForce 极值）—— 诊断竖向风推力 */
    private static double maxAbsForceY;
    /**
     * Snapshot of the step that produced maxAbsForceY, copied together so the vertical log line
     * describes one consistent step.
     */
    private static double yForceX;
    private static double yForceY;
    private static double yForceZ;
    private static double yMass;
    private static double yArea;
    private static double yWindX;
    private static double yWindY;
    private static double yWindZ;
    private static double yBodySpeed;
    private static double ySailForce;
    private static int ySailCount;

    // 性能诊断：窗口内累计本模块耗时（纳秒）、处理的子世界数、风帆数、风场采样耗时
    private static long perfSubLevels;
    private static long perfSails;
    private static long perfSampleNanos;
    private static long perfTotalNanos;
    private static int perfSteps;
    /**
     * Incremented on every cache hit even when sableLogging is off, and cleared only when
     * recordStats closes a window.
     */
    private static long perfCacheHits;

    @SubscribeEvent
    public static void onPrePhysicsTick(ForgeSablePrePhysicsTickEvent event) {
        final SubLevelPhysicsSystem physicsSystem = event.getPhysicsSystem();
        final double timeStep = event.getTimeStep();

        // Settings are reread on every substep, so a config change takes effect on the next
        // physics step; with wind or Sable support off, nothing is pruned or applied.
        final WindSettings settings = WindSettings.fromConfig();
        if (!settings.enabled() || !settings.sableEnabled()) {
            return;
        }

        // There is no level when no server is running or no loaded level owns this physics system,
        // and then the substep does nothing.
        final ServerLevel level = resolveLevel(physicsSystem);
        if (level == null) {
            return;
        }
        // Gone, locked and submerged sub-levels are not sampled, so their entries go stale here.
        final long now = level.getGameTime();
        // Keeps entries stamped with the current or previous game tick: at game time 500 an entry
        // from tick 499 survives (499 is not below 499), while one from tick 498 is removed.
        WIND_CACHE.values().removeIf(c -> c.tick() < now - 1);
        // A Scratch is dropped together with its cache entry, so a sub-level that gets wind again
        // after two or more ticks starts from a fresh Scratch.
        SCRATCH.keySet().removeIf(id -> !WIND_CACHE.containsKey(id));

        final ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        // On this early return recordStats is not called, so the stats window does not advance.
        if (container == null || container.getAllSubLevels().isEmpty()) {
            return;
        }

        // t0 brackets the whole loop; the elapsed time is added to perfTotalNanos only when
        // logging is on.
        final long t0 = System.nanoTime();
        final WindFieldService windService = Crosswind.windService();
        final ForceGroup group = SableWindForceGroup.group();
        int withWind = 0;
        int clamped = 0;
        double maxForce = 0.0;
        double maxAccelG = 0.0;
        double maxRelSpeed = 0.0;
        int totalSails = 0;
        long sampleNanos = 0;
        long subLevelCount = 0;
        for (ServerSubLevel subLevel : container.getAllSubLevels()) {
            // 跳过被 physics_staff 锁定的子世界
            subLevelCount++;
            if (isLocked(level, subLevel)) {
                continue;
            }
            // 水下子世界跳过（按 MassTracker 的质心判定）
            final Pose3d pose = subLevel.logicalPose();
            // The logical pose position is the point where wind is sampled; the centre of mass is
            // used only for the submersion test.
            final Vector3d center = pose.position();
            final MassData massTrackerForCheck = subLevel.getMassTracker();
            // scratchCom is a single static output vector shared across all sub-levels and calls;
            // a sub-level without a mass tracker is never treated as submerged.
            if (massTrackerForCheck != null
                    && SubmersionCheck.subLevelSubmerged(level, pose, massTrackerForCheck.getCenterOfMass(), scratchCom)) {
                submergedSkipped++;
                continue;
            }
            // This equals now for the whole loop: the first substep of a game tick samples and
            // stores, and later substeps in the same tick reuse that sample.
            final long gameTime = level.getGameTime();
            final UUID subId = subLevel.getUniqueId();
            final long tSample = System.nanoTime();
            WindSample wind = null;
            CachedWind cached = WIND_CACHE.get(subId);
            // A sample from an earlier tick is ignored here and overwritten below rather than
            // removed.
            if (cached != null && cached.tick() == gameTime) {
                wind = cached.sample();
                perfCacheHits++;
            }
            if (wind == null) {
                wind = windService.sample(level, center.x(), center.y(), center.z(), settings);
                WIND_CACHE.put(subId, new CachedWind(gameTime, wind));
            }
            // The time covers cache hits as well as real samples, so sampleNanos includes lookup
            // time.
            sampleNanos += (System.nanoTime() - tSample);
            // Calm wind skips apply entirely, so no Scratch is created and no tracked report is
            // written for that substep.
            if (wind.isCalm()) {
                continue;
            }
            final RigidBodyHandle handle = physicsSystem.getPhysicsHandle(subLevel);
            // The Scratch persists across substeps and ticks while the sub-level keeps a recent
            // cache entry, which lets SubLevelWindForces carry per-tick accumulators such as
            // diagTickForce.
            final SubLevelWindForces.Scratch scratch =
                    SCRATCH.computeIfAbsent(subLevel.getUniqueId(), k -> new SubLevelWindForces.Scratch());
            final double result =
                    SubLevelWindForces.apply(level, subLevel, handle, timeStep, wind, settings, group, scratch);
            // 被追踪的子世界逐子步上报；同步重置逐步累积字段
            if (SubLevelTracker.shouldLog(subLevel.getUniqueId(), level.getGameTime())) {
                logTracked(level, subLevel, scratch, wind, result, stepMass(subLevel));
                scratch.diagTickForce.set(0.0, 0.0, 0.0);
                scratch.diagTickImpulse.set(0.0, 0.0, 0.0);
                scratch.diagTickSamples = 0;
            }
            // A zero result means no force was applied, and such sub-levels count toward neither
            // withWind nor any maximum.
            if (result == 0.0) {
                continue;
            }
            // The sign of result encodes clamping: -120.0 means a magnitude of 120 applied after a
            // clamp, while +120.0 means 120 applied unclamped.
            double forceMag = Math.abs(result);
            boolean wasClamped = result < 0.0;
            withWind++;
            totalSails += scratch.diagSailCount;
            maxForce = Math.max(maxForce, forceMag);
            maxAccelG = Math.max(maxAccelG, SubLevelWindForces.accelerationG(forceMag, subLevel.getMassTracker().getMass()));
            // maxRelSpeed is local to this call and starts at 0, so every substep with a nonzero
            // result overwrites the diag* snapshot with its own fastest sub-level.
            if (scratch.observedRelSpeed > maxRelSpeed) {
                maxRelSpeed = scratch.observedRelSpeed;
                diagRawForce = scratch.diagRawForce;
                diagMass = scratch.diagMass;
                diagBodySpeed = scratch.diagBodySpeed;
                diagArea = scratch.diagArea;
            }
            // maxSailForce is a static window maximum, unlike maxRelSpeed, so the sail snapshot
            // lasts until recordStats resets it.
            if (scratch.diagSailForce > maxSailForce) {
                maxSailForce = scratch.diagSailForce;
                sailCount = scratch.diagSailCount;
            }
            // 窗口内风速/力矢量：以最近一次非零为准，让方向可见
            diagWindX = wind.velocity().x;
            diagWindY = wind.velocity().y;
            diagWindZ = wind.velocity().z;
            diagForceX = scratch.diagForceX;
            diagForceY = scratch.diagForceY;
            diagForceZ = scratch.diagForceZ;
            // 竖向风推力独立追踪
            double fy = Math.abs(scratch.diagForceY);
            if (fy > maxAbsForceY) {
                maxAbsForceY = fy;
                yForceX = scratch.diagForceX;
                yForceY = scratch.diagForceY;
                yForceZ = scratch.diagForceZ;
                yMass = scratch.diagMass;
                yArea = scratch.diagArea;
                yWindX = wind.velocity().x;
                yWindY = wind.velocity().y;
                yWindZ = wind.velocity().z;
                yBodySpeed = scratch.diagBodySpeed;
                ySailForce = scratch.diagSailForce;
                ySailCount = scratch.diagSailCount;
            }
            if (wasClamped) {
                clamped++;
            }
        }
        // Stats and perf sums accumulate only when sableLogging is on; the static diag fields are
        // passed back into recordStats as arguments.
        if (settings.sableLogging()) {
            recordStats(level.getGameTime(), withWind, clamped, maxForce, maxAccelG, maxRelSpeed,
                    diagRawForce, diagMass, diagBodySpeed, diagArea, maxSailForce, sailCount);
            perfSubLevels += subLevelCount;
            perfSails += totalSails;
            perfSampleNanos += sampleNanos;
            perfTotalNanos += (System.nanoTime() - t0);
            perfSteps++;
        }
    }

    // 判水下复用的零分配临时质心
    private static final Vector3d scratchCom = new Vector3d();
    /**
     * Incremented whether or not logging is on, and zeroed only when recordStats closes a window.
     */
    private static int submergedSkipped; // 本窗口因水下跳过风的子世界数

    /** 取子世界当前质量；读取失败返回 0。 */
    private static double stepMass(ServerSubLevel subLevel) {
        // Catching Throwable also covers a null mass tracker; a 0 result makes logTracked skip the
        // Δv comparison.
        try {
            return subLevel.getMassTracker().getMass();
        } catch (Throwable t) {
            return 0;
        }
    }

    /**
     * 被追踪子世界该子步完整上报：位姿/速度、风、质量、面积、帆贡献、粗粒度力、
     * 加速度与接近钳制标记、合力矢量与模、折算加速度 g、返回值；
     * 另附累计合力与世界风的夹角，以及预期与实测速度增量的对比。
     */
    private static void logTracked(ServerLevel level, ServerSubLevel subLevel, SubLevelWindForces.Scratch s,
            WindSample wind, double result, double mass) {
        // A sub-level without a name is logged as "?".
        final String name = subLevel.getName() == null ? "?" : subLevel.getName();
        Crosswind.LOGGER.info(
                "[追踪 {}] t={} 位置=({}, {}, {}) 速度={} m/s 角速度={} rad/s",
                name, level.getGameTime(),
                fmt(s.diagPos.x), fmt(s.diagPos.y), fmt(s.diagPos.z),
                fmt(s.diagVel.length()), fmt(s.diagAngVel.length()));
        Crosswind.LOGGER.info(
                "[追踪 {}]   风=({}, {}, {}) |v|={} 气压乘数={}",
                name, fmt(wind.velocity().x), fmt(wind.velocity().y), fmt(wind.velocity().z),
                fmt(wind.speed()), fmt(s.diagPressureScale));
        Crosswind.LOGGER.info(
                "[追踪 {}]   质量={} 面积={} m² 帆={} 片({} N) 粗粒度={} N 相对风速={} 钳制:加速度={} 接近={}",
                name, fmt(s.diagMass), fmt(s.diagArea), s.diagSailCount, fmt(s.diagSailForce),
                fmt(s.diagCoarseForce), fmt(s.observedRelSpeed),
                s.diagAccelClamped, s.approachClamped);
        Crosswind.LOGGER.info(
                "[追踪 {}]   合力(冲量·N·s)=({}, {}, {}) |J|={} → 实际 |J|={}（{} g）返回={}",
                name, fmt(s.diagRawForceVec.x), fmt(s.diagRawForceVec.y), fmt(s.diagRawForceVec.z),
                fmt(s.diagRawForce), fmt(Math.abs(result)),
                fmt(SubLevelWindForces.accelerationG(Math.abs(result), mass)), fmt(result));
        // The 1e-18 threshold on the squared length skips the angle when the accumulated force is
        // below about 1e-9 in magnitude, where its direction carries no meaning.
        if (s.diagTickForce.lengthSquared() > 1e-18) {
            // 累计合力与世界风的夹角（看模型选的力向 vs 世界风向）
            double dot = s.diagTickForce.x * wind.velocity().x
                    + s.diagTickForce.y * wind.velocity().y
                    + s.diagTickForce.z * wind.velocity().z;
            // Wind speed is floored at 1e-9 to avoid dividing by zero, and cos is clamped to [-1,
            // 1] because rounding can push it just outside the domain of acos; for example, force
            // (10, 0, 0) with wind (0, 5, 0) gives dot 0, cos 0 and 90 degrees.
            double cos = dot / (s.diagTickForce.length() * Math.max(1e-9, wind.speed()));
            double angleDeg = Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, cos))));
            Crosswind.LOGGER.info(
                    "[追踪 {}]   合计力=({}, {}, {})（{} 子步）与世界风夹角={} 度",
                    name, fmt(s.diagTickForce.x), fmt(s.diagTickForce.y), fmt(s.diagTickForce.z),
                    s.diagTickSamples, String.format("%.1f", angleDeg));
        }
        if (s.diagTickSamples > 0 && mass > 0) {
            // 速度增量对比：预期 Δv = 累计冲量/质量，与实测 Δv 相差很大说明还有别的力在推
            double expectedDv = s.diagTickImpulse.length() / mass;
            // JOML sub with a destination writes the difference into tmpDbg and leaves diagVel
            // unchanged.
            double measuredDv = s.diagVel.sub(s.diagTickStartVel, s.tmpDbg).length();
            Crosswind.LOGGER.info(
                    "[追踪 {}]   速度变化：Δv_预期={} vs Δv_实测={} m/s（冲量合计 {}，{} 子步）{}",
                    name, fmt(expectedDv), fmt(measuredDv), fmt(s.diagTickImpulse.length()), s.diagTickSamples,
                    (measuredDv > expectedDv * 2.0 + 0.5) ? "  ← 速度增量主要来自别处" : "");
        }
    }

    /**
     * Maps the event's physics system back to its level by comparing identity across all server
     * levels; returns null when no server is running or no level matches.
     */
    private static ServerLevel resolveLevel(SubLevelPhysicsSystem system) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return null;
        }
        for (ServerLevel level : server.getAllLevels()) {
            if (SubLevelPhysicsSystem.get(level) == system) {
                return level;
            }
        }
        return null;
    }

    /**
     * Set on the first failed lock check so that later failures do not repeat the warning.
     */
    private static volatile boolean warnedAboutLock;

    /** 该子世界是否被 physics_staff 锁定；判定异常则放行（只警告一次）。 */
    private static boolean isLocked(ServerLevel level, ServerSubLevel subLevel) {
        try {
            // Any failure counts as unlocked, so wind still applies to that sub-level.
            return PhysicsStaffServerHandler.get(level).isLocked(subLevel);
        } catch (Throwable t) {
            if (!warnedAboutLock) {
                warnedAboutLock = true;
                Crosswind.LOGGER.warn("无法判定子世界锁定状态（{}）——将不跳过任何子世界", t.toString());
            }
            return false;
        }
    }

    /**
     * Counts and maxima accumulate across calls; at most one summary is emitted once at least 100
     * game ticks have passed since the last one, after which every window field is reset. withWind
     * is kept as its window maximum rather than summed.
     */
    private static void recordStats(long gameTime, int withWind, int clamped, double maxForce,
            double maxAccelG, double maxRelSpeed, double rawForce, double mass, double bodySpeed,
            double area, double sailForce, int sailCountIn) {
        // withWind is a per-call count, so taking the maximum avoids counting one sub-level once
        // per substep; clamped is summed, so one sub-level clamped in 3 substeps adds 3.
        subLevelsWithWind = Math.max(subLevelsWithWind, withWind);
        clampedThisWindow += clamped;
        lastMaxForce = Math.max(lastMaxForce, maxForce);
        lastMaxAccelG = Math.max(lastMaxAccelG, maxAccelG);
        lastMaxRelSpeed = Math.max(lastMaxRelSpeed, maxRelSpeed);
        // lastStatsTick starts at 0, so the first summary can appear once game time reaches 100;
        // with the last summary at 1200, a call at 1250 only accumulates and a call at 1300 closes
        // the window.
        if (gameTime - lastStatsTick < 100L) {
            return; // 约每 5 秒汇总一次
        }
        // The stamp advances even when nothing is printed, so a quiet window still resets the
        // counters below.
        lastStatsTick = gameTime;
        if (subLevelsWithWind > 0 || clampedThisWindow > 0) {
            // The logged force, g and relative speed are the window maxima; mass, area and body
            // speed are this call's arguments.
            Crosswind.LOGGER.info(
                    "风力：{} 子世界 力 {} N（{} g）｜质量 {} 面积 {} m²｜刚体速度 {} m/s 相对风速 {} m/s｜钳制 {} 次",
                    subLevelsWithWind, fmt(lastMaxForce), fmt(lastMaxAccelG),
                    fmt(mass), fmt(area), fmt(bodySpeed),
                    fmt(lastMaxRelSpeed), clampedThisWindow);
            // 明细：钳制前合力 vs 帆贡献
            Crosswind.LOGGER.info(
                    "  明细：钳制前合力 {} N；帆 {} 片贡献 {} N",
                    fmt(rawForce), sailCountIn, fmt(sailForce));
            // 矢量视角：世界风向、施加力向
            Crosswind.LOGGER.info(
                    "  矢量：世界风 ({}, {}, {})  施加力 ({}, {}, {})  刚体速度 {} m/s",
                    fmt(diagWindX), fmt(diagWindY), fmt(diagWindZ),
                    fmt(diagForceX), fmt(diagForceY), fmt(diagForceZ),
                    fmt(maxRelSpeed));
            // 性能：本模块总耗时及其中风场采样耗时
            if (perfSteps > 0) {
                // The perfSteps guard protects the per-substep averages from dividing by zero, and
                // pct falls back to 0 when the total time is 0.
                double totalMs = perfTotalNanos / 1e6;
                double sampleMs = perfSampleNanos / 1e6;
                double pct = totalMs > 0 ? (sampleMs / totalMs) * 100.0 : 0;
                Crosswind.LOGGER.info(
                        "  └ 性能：窗口内 {} 子步 / {} 子世界次（浸没跳过 {}）/ {} 帆次 ｜本模组耗时 {} ms（风场采样 {} ms，占 {}%） ｜ 每子步 {} 子世界 / {} 帆 ｜ 采样缓存命中 {}",
                        perfSteps, perfSubLevels, submergedSkipped, perfSails,
                        String.format("%.2f", totalMs), String.format("%.2f", sampleMs),
                        String.format("%.0f", pct),
                        String.format("%.1f", (double) perfSubLevels / perfSteps),
                        String.format("%.1f", (double) perfSails / perfSteps), perfCacheHits);
            }
            // 竖直专项：仅当有竖向风或竖向力时输出
            if (maxAbsForceY > 1e-6 || Math.abs(yWindY) > 1e-6) {
                Crosswind.LOGGER.info(
                        "  竖直：世界风 Y={} 施加力 Y={}（力矢量 ({}, {}, {})）｜质量 {} 面积 {}｜帆 {} 片贡献 {} N｜刚体速度 {}",
                        fmt(yWindY), fmt(yForceY), fmt(yForceX), fmt(yForceY), fmt(yForceZ),
                        fmt(yMass), fmt(yArea), ySailCount, fmt(ySailForce), fmt(yBodySpeed));
            }
        }
        // The reset runs after every closed window, printed or not, and includes perfCacheHits and
        // submergedSkipped; the diagWind and diagForce vectors are not reset and carry over to the
        // next window.
        subLevelsWithWind = 0;
        clampedThisWindow = 0;
        lastMaxForce = 0.0;
        lastMaxAccelG = 0.0;
        lastMaxRelSpeed = 0.0;
        diagRawForce = 0.0;
        diagMass = 0.0;
        diagBodySpeed = 0.0;
        diagArea = 0.0;
        maxSailForce = 0.0;
        sailCount = 0;
        maxAbsForceY = 0.0;
        yForceX = 0.0; yForceY = 0.0; yForceZ = 0.0; yMass = 0.0; yArea = 0.0;
        yWindX = 0.0; yWindY = 0.0; yWindZ = 0.0; yBodySpeed = 0.0; ySailForce = 0.0; ySailCount = 0;
        // 性能累计清零（下窗口重新计）
        perfSubLevels = 0L;
        perfSails = 0L;
        perfSampleNanos = 0L;
        perfTotalNanos = 0L;
        perfSteps = 0;
        perfCacheHits = 0L;
        submergedSkipped = 0;
    }

    /**
     * Uses String.format with two decimals, so the separator follows the default locale.
     */
    private static String fmt(double v) {
        return String.format("%.2f", v);
    }
}
