/*
 * Hooks WindStreakSpawner.tick() to NeoForge's post client tick event, so it runs once per client
 * tick after register() is called.
 */
package cn.veldetra.crosswind.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * 集中注册风纹粒子每 tick 生成事件。
 */
@OnlyIn(Dist.CLIENT)
final class WindStreakSpawnerTick {

    private WindStreakSpawnerTick() {
    }

    static void register() {
        // The lambda's parameter type selects the event. Calling register() twice would add a
        // second listener and double the spawning.
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post event) -> WindStreakSpawner.tick());
    }
}
