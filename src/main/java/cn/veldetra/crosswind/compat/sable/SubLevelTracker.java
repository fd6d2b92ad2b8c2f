package cn.veldetra.crosswind.compat.sable;

import cn.veldetra.crosswind.Crosswind;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/**
 * Tracks at most one sub-level at a time and gates that sub-level's once-per-tick log
 * snapshots via {@link #shouldLog}.
 */
public final class SubLevelTracker {
    @Nullable
    private static volatile UUID tracked;
    /**
     * Plain (non-volatile) field. shouldLog's check-then-set is not atomic, so the once-per-tick
     * guarantee assumes a single calling thread.
     */
    private static long lastLoggedTick = Long.MIN_VALUE;

    private SubLevelTracker() {}

    public static void track(UUID id) {
        tracked = id;
        // Resetting the tick lets the newly tracked sub-level log on the very next call, even
        // within the same tick.
        lastLoggedTick = Long.MIN_VALUE;
        Crosswind.LOGGER.info("开始追踪子世界 {}", id);
    }

    public static void untrack() {
        if (tracked != null) Crosswind.LOGGER.info("停止追踪子世界 {}", tracked);
        // lastLoggedTick is kept here; track() resets it anyway.
        tracked = null;
    }

    @Nullable
    public static UUID tracked() {
        return tracked;
    }

    /** True exactly once per game tick for the tracked sub-level — cheap gate before formatting diagnostics. */
    public static boolean shouldLog(UUID id, long gameTime) {
        UUID t = tracked;
        if (t == null || !t.equals(id)) return false;
        // A repeated gameTime within the same tick (for example, several physics substeps) logs
        // only on the first call.
        if (gameTime == lastLoggedTick) return false;
        lastLoggedTick = gameTime;
        return true;
    }
}
