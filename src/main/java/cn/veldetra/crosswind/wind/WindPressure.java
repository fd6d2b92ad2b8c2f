/*
 * Reads air pressure at a point from the physics library's per-dimension data, either wrapping raw
 * coordinates in a new Vector3d or passing a given vector through.
 */
package cn.veldetra.crosswind.wind;

import dev.ryanhcode.sable.physics.config.dimension_physics.DimensionPhysicsData;

import net.minecraft.world.level.Level;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class WindPressure {
    private WindPressure() {
    }

    /** Returns the air pressure at the given position. */
    public static double sample(Level level, double x, double y, double z) {
        return DimensionPhysicsData.getAirPressure(level, new Vector3d(x, y, z));
    }

    public static double sample(Level level, Vector3dc pos) {
        return DimensionPhysicsData.getAirPressure(level, pos);
    }
}
