/*
 * Gives each dimension a fresh random wind seed whenever its day-time counter moves into a later
 * in-game day, and only while auto-rotation is enabled in the config. It is driven by server
 * post-ticks. A static map keeps the last day seen for each dimension, so the first tick after
 * startup only records the day. The new seed goes to the level's WeatherSeedState together with
 * the current game time and a transition length that is never negative.
 */
package cn.veldetra.crosswind.wind;

import cn.veldetra.crosswind.Crosswind;
import cn.veldetra.crosswind.CrosswindConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "crosswind")
public final class WindSeedRotation {
    /**
     * Ticks per in-game day; a day time of 30000 gives day 1.
     */
    private static final long DAY_LENGTH = 24000L;

    private WindSeedRotation() {
    }

    private static final Map<ResourceKey<Level>, Long> LAST_DAY = new HashMap<>();

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (!CrosswindConfig.SEED_AUTO_ROTATE.get()) {
            return;
        }

        MinecraftServer server = event.getServer();
        for (ServerLevel level : server.getAllLevels()) {
            tickLevel(level);
        }
    }

    private static void tickLevel(ServerLevel level) {
        long day = level.getDayTime() / DAY_LENGTH;
        // put stores today and returns the previous value in one step. If day time jumps backwards
        // (for example from day 5 to day 0), the stored day is reset and rotation starts counting
        // again from there.
        Long lastDay = LAST_DAY.put(level.dimension(), day);
        // Only rotate once a later in-game day has been observed for this dimension
        if (lastDay == null || day <= lastDay) {
            return;
        }

        WeatherSeedState state = WeatherSeedState.get(level);
        long oldSeed = state.seed();
        // A new unseeded Random is built on each rotation, so seeds do not repeat across restarts.
        long newSeed = new Random().nextLong();
        state.setSeed(newSeed, level.getGameTime(), transitionTicks());
        Crosswind.LOGGER.info("[crosswind] 刷新 {} 的风场种子（过渡 {} tick）", level.dimension().location(), transitionTicks());
        if (Crosswind.LOGGER.isDebugEnabled()) {
            Crosswind.LOGGER.debug("[crosswind] 风场种子 {} → {}", oldSeed, newSeed);
        }
    }

    private static int transitionTicks() {
        // Negative configured values are clamped to 0.
        return Math.max(0, CrosswindConfig.SEED_TRANSITION_TICKS.get());
    }
}
