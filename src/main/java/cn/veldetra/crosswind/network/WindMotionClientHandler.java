/*
 * Applies server-sent wind velocity deltas on the client. handle stores each entity's latest delta
 * in a static map keyed by entity id, and a NaN dvx removes that entity's entry. Once register has
 * subscribed onClientTick, that method adds every stored delta to the matching entity's velocity
 * at most once per game tick. Stored deltas persist between packets, so each one keeps applying
 * every tick until it is replaced or removed, the level goes away, or clear is called.
 */
package cn.veldetra.crosswind.network;

import cn.veldetra.crosswind.Crosswind;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 客户端风力位移插帧。
 *
 * <p>缓存服务端下发的 per-entity 速度增量（{@link WindMotionPayload.Entry}），
 * 每个游戏 tick 把增量叠加到对应实体的速度上一次。
 */
@OnlyIn(Dist.CLIENT)
public final class WindMotionClientHandler {

    private WindMotionClientHandler() {
    }

    /** 最新一份 per-entity 增量（key=实体 ID）。dvx 为 NaN 的条目删除对应缓存，世界为空时清空。 */
    private static final Map<Integer, float[]> LATEST = new HashMap<>();

    /**
     * Guards register so the tick listener is added at most once.
     */
    private static boolean registered;
    /**
     * Game time of the last tick that applied deltas; resetting it to MIN_VALUE lets the next tick
     * apply.
     */
    private static long lastAppliedGameTime = Long.MIN_VALUE;

    /**
     * 启用客户端插帧订阅（订阅 {@link ClientTickEvent.Post}）。
     * 可重复调用，只订阅一次。
     */
    public static synchronized void register() {
        if (registered) {
            return;
        }
        NeoForge.EVENT_BUS.addListener(WindMotionClientHandler::onClientTick);
        registered = true;
        Crosswind.LOGGER.info("客户端风力位移插帧已启用");
    }

    /** {@link WindMotionPayload} 的 client handler，由 {@code CrosswindNetwork} 在客户端调度。 */
    public static void handle(WindMotionPayload payload, IPayloadContext context) {
        Minecraft minecraft = Minecraft.getInstance();
        // Packets that arrive while there is no client level are dropped, not cached.
        if (minecraft.level == null) {
            return;
        }
        for (WindMotionPayload.Entry e : payload.updates()) {
            // Only dvx is checked for NaN; the other components of a removal entry are ignored.
            if (Float.isNaN(e.dvx())) {
                LATEST.remove(e.entityId());
                continue;
            }
            // A later packet for the same id replaces the earlier delta rather than adding to it.
            LATEST.put(e.entityId(), new float[] { e.dvx(), e.dvy(), e.dvz() });
        }
    }

    /**
     * 叠加增量。同一游戏时间内的多次 ClientTickEvent.Post 只叠加一次。
     */
    private static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        if (level == null) {
            // With no level, the cache is emptied so stale entity ids are not applied in the next
            // world.
            LATEST.clear();
            lastAppliedGameTime = Long.MIN_VALUE;
            return;
        }
        long now = level.getGameTime();
        // Comparing game time ensures that repeated Post events carrying the same game time add
        // each delta only once.
        if (now == lastAppliedGameTime) {
            // 同一游戏 tick，不再加
            return;
        }
        lastAppliedGameTime = now;

        for (var entry : LATEST.entrySet()) {
            Entity entity = level.getEntity(entry.getKey());
            // Entities not present on this client are skipped, but their deltas stay cached.
            if (entity == null) {
                continue;
            }
            float[] d = entry.getValue();
            Vec3 vel = entity.getDeltaMovement();
            entity.setDeltaMovement(vel.x + d[0], vel.y + d[1], vel.z + d[2]);
        }
    }

    /** 清掉增量缓存并重置已叠加的游戏时间。 */
    public static void clear() {
        LATEST.clear();
        lastAppliedGameTime = Long.MIN_VALUE;
    }
}
