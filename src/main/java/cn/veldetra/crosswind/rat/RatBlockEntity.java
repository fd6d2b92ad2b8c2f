/*
 * Drives a Create rotation source from wind. On each server tick it reads the block's velocity
 * relative to the local air, projects that onto the blade normal, averages it over the sample
 * window and turns the average into a signed RPM through RatAirspeed. The Create speed is
 * reapplied only when that RPM changes, and state is pushed to clients at most once every ten game
 * ticks. When the block sits on a Sable sub-level, the position, normal and velocity are taken
 * through that sub-level's pose. Otherwise the block counts as stationary at its own coordinates.
 */
package cn.veldetra.crosswind.rat;

import cn.veldetra.crosswind.Crosswind;
import cn.veldetra.crosswind.instrument.AbstractWindInstrumentBlockEntity;
import cn.veldetra.crosswind.registry.CrosswindRegistry;
import cn.veldetra.crosswind.wind.WindSample;
import cn.veldetra.crosswind.wind.WindSettings;

import com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.joml.Vector3d;

/**
 * Server-side wind-turbine state: measures airspeed along the blade normal
 * and converts it to a rotational speed capped at 256 RPM.
 *
 * <p>The airspeed is averaged over a window of ticks before the RPM is
 * derived from it.
 */
public class RatBlockEntity extends GeneratingKineticBlockEntity {
    /** Ticks between client syncs. */
    private static final int AIRSPEED_SYNC_INTERVAL = 10;

    /**
     * Holds twenty samples, one per server tick. Its average, not the raw sample, feeds the RPM,
     * so a gust must last to move the speed.
     */
    private final RatAirspeed.Window airspeedWindow = new RatAirspeed.Window(RatAirspeed.WINDOW_TICKS);

    // Reused scratch vectors to avoid allocating on every server tick.
    private final Vector3d localCenter = new Vector3d();
    private final Vector3d centerWorld = new Vector3d();
    private final Vector3d localNormal = new Vector3d();
    private final Vector3d worldNormal = new Vector3d();
    private final Vector3d structureVelocity = new Vector3d();
    private final AbstractWindInstrumentBlockEntity.RenderAngle fanAngle =
            new AbstractWindInstrumentBlockEntity.RenderAngle();
    private final AbstractWindInstrumentBlockEntity.RenderAngle shaftAngle =
            new AbstractWindInstrumentBlockEntity.RenderAngle();

    /**
     * Signed RPM last chosen by tick or restored by read. tick only sets whole numbers, because
     * rpmFor rounds the magnitude up.
     */
    private float generatedSpeed;
    /**
     * The window average in m/s on the server; on clients it is whatever the last sync carried.
     */
    private double airspeedMps;
    /**
     * MIN_VALUE marks a block that has never synced, so the first server tick syncs at once. The
     * explicit check also keeps gameTime minus MIN_VALUE from overflowing.
     */
    private long lastSyncTick = Long.MIN_VALUE;

    public RatBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * Matches the position-and-state factory that the RAT_BE builder takes, and binds the
     * registered type itself.
     */
    public static RatBlockEntity create(BlockPos pos, BlockState state) {
        return new RatBlockEntity(CrosswindRegistry.RAT_BE.get(), pos, state);
    }

    public float getGeneratedSpeed() {
        return this.generatedSpeed;
    }

    @Override
    public float calculateAddedStressCapacity() {
        // Constant, non-negative capacity; the sign of the RPM identifies
        // the direction of the airflow.
        this.lastCapacityProvided = RatAirspeed.STRESS_PER_RPM;

        return this.lastCapacityProvided;
    }

    @Override
    public void tick() {
        super.tick();

        if (this.level == null || this.level.isClientSide()) {
            return;
        }

        ServerLevel serverLevel = (ServerLevel) this.level;
        // The window drops non-finite samples and just returns the current average. Example: a
        // wind of (0, 0, -20) on a stationary block facing north gives normal (0, 0, -1), relative
        // velocity (0, 0, 20) and a sample of -20.
        this.airspeedMps = this.airspeedWindow.push(this.sampleAxialAirspeed(serverLevel));

        // With an average of -20, progress is 10/140, about 0.071; 256 times that is about 18.3,
        // rounded up to 19 and returned as -19.
        float targetSpeed = RatAirspeed.rpmFor(this.airspeedMps);
        // Exact float comparison works because rpmFor yields whole numbers, so
        // updateGeneratedRotation runs only on a real change.
        if (targetSpeed != this.generatedSpeed) {
            this.generatedSpeed = targetSpeed;
            this.updateGeneratedRotation();
        }

        long gameTime = serverLevel.getGameTime();
        if (this.lastSyncTick == Long.MIN_VALUE || gameTime - this.lastSyncTick >= AIRSPEED_SYNC_INTERVAL) {
            this.lastSyncTick = gameTime;
            this.sendData();
        }
    }

    /**
     * Returns the signed axial airspeed in m/s. It is positive when the block's velocity relative
     * to the air points along the facing direction.
     */
    private double sampleAxialAirspeed(ServerLevel level) {
        BlockPos pos = this.worldPosition;
        double centreX = pos.getX() + 0.5;
        double centreY = pos.getY() + 0.5;
        double centreZ = pos.getZ() + 0.5;
        // The block centre in the block's own coordinates; for a block on a sub-level these are
        // local to that sub-level.
        this.localCenter.set(centreX, centreY, centreZ);

        Direction facing = this.getBlockState().getValue(RatBlock.HORIZONTAL_FACING);
        // The blade normal lies along the horizontal facing.
        this.localNormal.set(facing.getStepX(), 0.0, facing.getStepZ());

        // Defaults for the case with no sub-level: the world values equal the local ones and the
        // velocity is zero.
        this.centerWorld.set(this.localCenter);
        this.worldNormal.set(this.localNormal);
        this.structureVelocity.set(0.0, 0.0, 0.0);

        try {
            SubLevel subLevel = Sable.HELPER.getContaining(level, pos);
            if (subLevel != null && !subLevel.isRemoved()) {
                Pose3dc pose = subLevel.logicalPose();
                pose.transformPosition(this.localCenter, this.centerWorld);
                // normalize keeps the later dot product in m/s even if the pose scales normals.
                pose.transformNormal(this.localNormal, this.worldNormal).normalize();

                // Writes the block's velocity into the caller-owned vector.
                Sable.HELPER.getVelocity(level, subLevel, this.localCenter, this.structureVelocity);
            }
        } catch (Throwable ignored) {
            // Any failure in the sub-level lookup falls back to zero structure velocity, so only
            // the wind drives the sample.
            this.structureVelocity.set(0.0, 0.0, 0.0);
        }

        // The wind is sampled at the transformed centre, so a moving structure reads the air where
        // it actually is.
        WindSample wind = Crosswind.windService().sample(
                level,
                this.centerWorld.x,
                this.centerWorld.y,
                this.centerWorld.z,
                WindSettings.fromConfig()
        );

        double relativeX = this.structureVelocity.x - wind.velocity().x;
        double relativeY = this.structureVelocity.y - wind.velocity().y;
        double relativeZ = this.structureVelocity.z - wind.velocity().z;

        // The dot product with the unit normal keeps only the axial component; airflow across the
        // blades adds nothing.
        return relativeX * this.worldNormal.x
                + relativeY * this.worldNormal.y
                + relativeZ * this.worldNormal.z;
    }

    public double airspeedMps() {
        return this.airspeedMps;
    }

    /**
     * Returns the stored instance itself, so changes made through it persist here until remove
     * resets it.
     */
    public AbstractWindInstrumentBlockEntity.RenderAngle fanAngle() {
        return this.fanAngle;
    }

    public AbstractWindInstrumentBlockEntity.RenderAngle shaftAngle() {
        return this.shaftAngle;
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        // Five spaces indent the header; the following lines use the line helper.
        tooltip.add(Component.literal("     ")
                .append(Component.translatable("block.crosswind.rat"))
                .withStyle(ChatFormatting.WHITE));
        // Locale.ROOT forces a dot as the decimal separator whatever the server locale.
        tooltip.add(line("gui.crosswind.goggle.airspeed", String.format(Locale.ROOT, "%.1f m/s", this.airspeedMps)));
        tooltip.add(line("gui.crosswind.goggle.rpm", String.format(Locale.ROOT, "%.0f RPM", (double) this.generatedSpeed)));
        // Create's own lines come after these, and true is returned so the overlay shows them.
        super.addToGoggleTooltip(tooltip, isPlayerSneaking);

        return true;
    }

    private static MutableComponent line(String key, String value) {
        return Component.translatable(key)
                .withStyle(ChatFormatting.GRAY)
                .append(Component.literal(" ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(value).withStyle(ChatFormatting.AQUA));
    }

    /**
     * inflate(0.5) grows the unit box by half a block on each side, giving a 2x2x2 box centred on
     * the block.
     */
    @Override
    protected AABB createRenderBoundingBox() {
        // Rotating blades can extend beyond the 1x1x1 anchor block.
        return new AABB(this.worldPosition).inflate(0.5);
    }

    /**
     * The same fields go into saves and client packets. The sample window is not written, so after
     * loading the average restarts from the next sample.
     */
    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putFloat("GeneratedSpeed", this.generatedSpeed);
        tag.putDouble("Airspeed", this.airspeedMps);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        // Missing keys read back as zero, which means a stopped fan.
        this.generatedSpeed = tag.getFloat("GeneratedSpeed");
        this.airspeedMps = tag.getDouble("Airspeed");
    }

    @Override
    public void remove() {
        // Reset the sampled and rendered state.
        this.airspeedWindow.clear();
        this.fanAngle.reset();
        this.shaftAngle.reset();

        super.remove();
    }
}
