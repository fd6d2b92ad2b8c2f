package cn.veldetra.crosswind.compat.sable;

import dev.ryanhcode.sable.companion.math.Pose3dc;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;

import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Water submersion tests for entities and sub-levels.
 */
public final class SubmersionCheck {
    private SubmersionCheck() {
    }

    /** True if the entity's eyes are in water or the block at its eye position is water. */
    public static boolean entitySubmerged(Entity entity) {
        try {
            Level level = entity.level();
            // Eye-in-fluid comes first. The block test below catches water the entity's fluid
            // flags may not report.
            if (entity.isEyeInFluid(FluidTags.WATER)) {
                return true;
            }
            return isWaterAt(level, entity.getX(), entity.getEyeY(), entity.getZ());
        } catch (Throwable t) {
            return false;
        }
    }

    /** True if the sub-level's center of mass, transformed to world space into {@code dest}, is in water. */
    public static boolean subLevelSubmerged(Level level, Object pose, Vector3dc plotCom, Vector3d dest) {
        try {
            // The pose is taken as Object so callers need no Sable types. Non-Pose3dc values mean
            // "not submerged".
            if (!(pose instanceof Pose3dc p)) {
                return false;
            }
            // Transform the sub-level's plot-local center of mass to world space.
            p.transformPosition(plotCom, dest);
            return isWaterAt(level, dest.x, dest.y, dest.z);
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean isWaterAt(Level level, double x, double y, double z) {
        if (level == null) {
            return false;
        }

        BlockPos pos = BlockPos.containing(x, y, z);
        // Unloaded chunks count as dry, so the check never forces a chunk load.
        if (!level.isLoaded(pos)) {
            return false;
        }
        FluidState fluid = level.getFluidState(pos);
        return fluid.is(FluidTags.WATER);
    }
}
