package cn.veldetra.crosswind.instrument;

import cn.veldetra.crosswind.Crosswind;
import cn.veldetra.crosswind.CrosswindConfig;
import cn.veldetra.crosswind.advancement.CrosswindTriggers;
import cn.veldetra.crosswind.network.PacketDistributorHelper;
import cn.veldetra.crosswind.wind.WindMath;
import cn.veldetra.crosswind.wind.WindSample;
import cn.veldetra.crosswind.wind.WindSettings;

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;

/**
 * Shared server-authoritative core for all wind instruments: samples the wind at its own block
 * and owns a {@link CupWindow} cup estimate.
 *
 * <p>{@link #tickServer} is the single server entry point. It samples the wind, pushes the cup
 * window and syncs the compact {@link WindReadout} to clients (on change or on a config interval).
 * The renderer and goggle tooltip read the already-synced {@link #readout} directly.
 */
public abstract class AbstractWindInstrumentBlockEntity extends BlockEntity implements IHaveGoggleInformation {
    /** Last server-computed readout (defaults to the calm sentinel before the first sample). */
    protected WindReadout readout = WindReadout.NONE;

    /** The readout last sent to clients; {@code null} until the first sync. */
    private WindReadout lastSynced = null;

    /** Game time of the last sync, for the periodic sync interval. */
    private long lastSyncTick = Long.MIN_VALUE;

    /** Cup rolling-mean window, built lazily from {@link #readoutWindowSeconds()}. */
    private CupWindow cupWindow;

    /** Last debug report, if any. */
    @Nullable protected String lastReport;

    protected AbstractWindInstrumentBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** Entry point for subclass tickers: server-only, then forward to {@link #tickServer}. */
    public static <T extends AbstractWindInstrumentBlockEntity> void serverTick(Level level, BlockPos pos, BlockState state, T be) {
        // Ticks on the logical client return here, so the cast to ServerLevel below cannot fail
        // and only the server samples wind or sends readouts.
        if (level.isClientSide()) return;
        be.tickServer((ServerLevel) level, pos);
    }

    protected void tickServer(ServerLevel level, BlockPos pos) {
        WindSettings settings = WindSettings.fromConfig();
        // With wind disabled, the readout falls back to the calm sentinel once and is synced once.
        // Later disabled ticks send nothing because the readout is already NONE.
        if (!settings.enabled()) {
            if (readout != WindReadout.NONE) {
                readout = WindReadout.NONE;
                markDirtyAndSync(level, pos);
            }
            // Subclass work still runs while wind is disabled, so onServerTick must not assume a
            // fresh sample this tick.
            onServerTick(level, pos, getBlockState());
            return;
        }

        // Sample at the block's own world position (transformed out of a containing sub-level).
        double[] worldPos = blockWorldPosition(level, pos);
        double cx = worldPos[0];
        double cy = worldPos[1];
        double cz = worldPos[2];

        WindSample sample = Crosswind.windService().sample(level, cx, cy, cz, settings);
        long tick = level.getGameTime();

        // The cup window is built on first push, so the window length is read from config only
        // once per block entity lifetime.
        float cupSpeed = (float) cupWindow().push(sample.speed());
        WindReadout next = WindReadout.of(sample, cupSpeed);
        readout = next;

        // Sync when the readout moved past the configured tolerances, or on the periodic interval.
        long interval = Math.max(1, CrosswindConfig.INSTRUMENT_SYNC_INTERVAL.get());
        // Long.MIN_VALUE in lastSyncTick never matters for the subtraction, because the null check
        // on lastSynced always wins on the first tick.
        boolean due = lastSynced == null || (tick - lastSyncTick) >= interval;
        // differsFrom is never called with a null baseline. The first tick counts as both due and
        // changed.
        boolean changed = lastSynced == null
                || next.differsFrom(lastSynced,
                        CrosswindConfig.INSTRUMENT_ANGLE_TOLERANCE.get(),
                        CrosswindConfig.INSTRUMENT_SPEED_TOLERANCE.get(),
                        CrosswindConfig.INSTRUMENT_TEMP_TOLERANCE.get(),
                        CrosswindConfig.INSTRUMENT_PRECIP_TOLERANCE.get());
        if (due || changed) {
            lastSyncTick = tick;
            lastSynced = next;
            sendReadout(level, pos, next);
            // The advancement hook fires only on ticks that actually sync, not on every sample.
            CrosswindTriggers.onReadoutSynced(level, cx, cy, cz, next, provides());
        }

        onServerTick(level, pos, getBlockState());
    }

    /** World-space sample position for the block at {@code pos}. */
    public static double[] samplePositionFor(Level level, BlockPos pos) {
        return blockWorldPosition(level, pos);
    }

    /** Transform block center into world via sable containing sub-level. */
    private static double[] blockWorldPosition(Level level, BlockPos pos) {
        // Sampling uses the block center, for example block (10, 64, -3) gives (10.5, 64.5, -2.5)
        // before any sub-level transform.
        double cx = pos.getX() + 0.5, cy = pos.getY() + 0.5, cz = pos.getZ() + 0.5;
        // Any failure from the sub-level lookup or transform, Errors included, falls back to the
        // untransformed block center.
        try {
            SubLevel containing = Sable.HELPER.getContaining(level, pos);
            // A removed sub-level is treated as no sub-level, so its stale pose is never applied.
            if (containing != null && !containing.isRemoved()) {
                Vector3d dest = new Vector3d();
                containing.logicalPose().transformPosition(new Vector3d(cx, cy, cz), dest);
                return new double[]{dest.x, dest.y, dest.z};
            }
        } catch (Throwable ignored) {}
        return new double[]{cx, cy, cz};
    }

    /** Lazily build the cup window on first use. */
    private CupWindow cupWindow() {
        if (cupWindow == null) {
            // Seconds become ticks at 20 per second, with at least 0.05 s and at least 1 tick. For
            // example, 3.0 s gives a 60-sample window and 0.01 s gives 1.
            double seconds = Math.max(0.05, readoutWindowSeconds());
            cupWindow = new CupWindow(Math.max(1, (int) Math.round(seconds * 20.0)));
        }
        return cupWindow;
    }

    /** Clear the cup window and render easing state when the block entity is removed. */
    @Override
    public void setRemoved() {
        if (cupWindow != null) {
            // Clearing the cup window keeps the same capacity. The window is not rebuilt from
            // config after removal.
            cupWindow.clear();
        }
        // Reset render easing caches on block swap/unload.
        vaneAngle.reset();
        cupAngle.reset();
        super.setRemoved();
    }

    // ---- per-instrument hooks (subclasses override) ----

    /** Cup rolling-mean window length in seconds (config-driven by default). */
    protected double readoutWindowSeconds() {
        return CrosswindConfig.INSTRUMENT_CUP_WINDOW_SECONDS.get();
    }

    /** Break wind speed in m/s (config-driven by default). */
    protected double breakSpeedMps() {
        return CrosswindConfig.INSTRUMENT_BREAK_SPEED_ANDESITE.get();
    }

    /** Extra per-instrument server work after the wind sample/sync. No-op default. */
    protected void onServerTick(Level level, BlockPos pos, BlockState state) {
    }

    // ---- sync / persistence ----

    /** Sends the readout to clients. */
    protected void sendReadout(ServerLevel level, BlockPos pos, WindReadout value) {
        PacketDistributorHelper.sendInstrumentReadout(level, pos, value);
    }

    private void markDirtyAndSync(ServerLevel level, BlockPos pos) {
        // setChanged is called only on the disable transition. The sampled path in tickServer does
        // not mark the block entity dirty.
        setChanged();
        sendReadout(level, pos, readout);
    }

    /** The last debug report, if any. */
    @Nullable
    public String lastReport() { return lastReport; }

    // ---- goggle (IHaveGoggleInformation) — one line per synced field the block provides ----

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        // Returns false and adds nothing when provides() has no fields.
        return InstrumentGoggleInfo.addTo(tooltip, readout, goggleLabel(), provides());
    }

    /** The localized instrument name shown on the header line (e.g. "Wind Vane"). */
    protected abstract Component goggleLabel();

    /** Which readout fields this instrument shows in the goggle. */
    public abstract WindReadout.Fields provides();

    /**
     * Per-axis, frame-rate-independent render angle. Each axis is a SEPARATE instance — vane and cup
     * live on different motion domains (one steers downwind, one spins), so they must not share an
     * easing.
     *
     * <p>Two modes, matching the two instrument physics:
     * <ul>
     *   <li>{@link #advanceTowards} — <b>eased approach</b> for an absolute-angle axis (weathervane),
     *       which smoothly settles onto the target rather than snapping.</li>
     *   <li>{@link #spinBy} — <b>accumulate-velocity</b> for a free-spinning prop (anemometer): a
     *       persistent angle advanced by a commanded rate, read as {@code angle + rate*partialTick} so
     *       the spin never rewinds when the wind dies.</li>
     * </ul>
     *
     * <p>All timing is render-side only: state advances by measured elapsed game time
     * {@code dt = (gameTime − lastTick) * 0.05 s}.
     */
    public static final class RenderAngle {
        /** Current advanced angle (degrees); accumulates for spins. */
        private float angle;
        private boolean init;
        /** Game-time (ticks) of the last advance, for elapsed-dt measurement. */
        private long lastTick = Long.MIN_VALUE;

        /** Spin at {@code ratePerSecond} degrees/sec and return the interpolated, wrapped render angle.
         *  Used by the anemometer prop. */
        public float spinBy(float ratePerSecond, float partialTick, long gameTime) {
            // On the first spin call, lastTick is set to gameTime, so the first frame advances by
            // zero ticks rather than from Long.MIN_VALUE.
            if (!init) {
                init = true;
                lastTick = gameTime;
            }
            // Ticks convert to seconds at 0.05 s each.
            long dtTicks = elapsedTicks(gameTime);
            angle += ratePerSecond * (float) (dtTicks * 0.05);
            // interpolate within-tick progress using this frame's partial tick
            float view = angle + ratePerSecond * (float) (partialTick * 0.05);
            return (float) WindMath.wrapDegrees(view);
        }

        /** Ease the angle toward {@code targetDegrees} (shortest arc, one step per elapsed tick) and
         *  return it. The first call starts directly on the target. Used by the weathervane. */
        public float advanceTowards(float targetDegrees, float maxStepPerTick, float partialTick, long gameTime) {
            if (!init) {
                init = true;
                // The first vane call starts on the target, so a freshly loaded vane does not
                // sweep in from 0°.
                angle = targetDegrees;
                lastTick = gameTime;
            }
            long dtTicks = elapsedTicks(gameTime);
            if (dtTicks > 0) {
                angle = WindInstrumentAngles.approach(angle, targetDegrees, maxStepPerTick * dtTicks);
            }
            // interpolate within-tick progress using this frame's partial tick
            return partialTick > 0f ? WindInstrumentAngles.approach(angle, targetDegrees, maxStepPerTick * partialTick) : angle;
        }

        /** Ticks since the last advance, which moves to {@code gameTime}. Floored at 0, so a game
         *  time that moves backwards never rewinds the angle. */
        private long elapsedTicks(long gameTime) {
            long dtTicks = Math.max(0L, gameTime - lastTick);
            lastTick = gameTime;
            return dtTicks;
        }

        /** Reset to uninitialized (call when the block is removed/re-placed). */
        public void reset() { init = false; lastTick = Long.MIN_VALUE; }
    }

    /** The vane axis easing (weathervane needle). */
    private final RenderAngle vaneAngle = new RenderAngle();
    /** The cup axis easing (anemometer prop) — separate so cup spin can't corrupt vane heading. */
    private final RenderAngle cupAngle = new RenderAngle();

    /** Accessors for renderers (vane axis / cup axis are independent). */
    public RenderAngle vaneAngle() { return vaneAngle; }
    public RenderAngle cupAngle() { return cupAngle; }

    /** Latest readout (client reads this each render to drive animation). */
    public WindReadout readout() { return readout; }

    /** Client-side setter used by the readout packet handler. */
    public void setReadoutFromServer(WindReadout value) { this.readout = value; }

    /**
     * Only the readout is saved. The cup window, sync state and render angles restart empty after
     * a load.
     */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // WindReadout is written as flat scalar fields.
        tag.putFloat("ToDeg", readout.toDegrees());
        tag.putFloat("FromDeg", readout.fromDegrees());
        tag.putFloat("Speed", readout.speedMps());
        tag.putFloat("Gust", readout.gustMps());
        tag.putFloat("CupSpeed", readout.cupSpeedMps());
        tag.putFloat("Temp", readout.temperatureC());
        tag.putFloat("Precip", readout.precipitation());
        tag.putBoolean("ClimateOk", readout.climateAvailable());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Keys missing from an older or empty tag read as 0 and false, giving a zero readout
        // rather than WindReadout.NONE.
        readout = new WindReadout(
                tag.getFloat("ToDeg"), tag.getFloat("FromDeg"),
                tag.getFloat("Speed"), tag.getFloat("Gust"), tag.getFloat("CupSpeed"),
                tag.getFloat("Temp"), tag.getFloat("Precip"),
                tag.getBoolean("ClimateOk"));
    }

}
