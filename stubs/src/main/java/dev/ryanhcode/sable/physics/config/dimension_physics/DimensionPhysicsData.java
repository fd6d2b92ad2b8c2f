// Stand-in for Sable's dev.ryanhcode.sable.physics.config.dimension_physics.DimensionPhysicsData: the
// per-dimension air pressure, 1.0 at sea level (y = 63) falling exponentially with an 8000-block scale height.
package dev.ryanhcode.sable.physics.config.dimension_physics;

import net.minecraft.world.level.Level;
import org.joml.Vector3dc;

public final class DimensionPhysicsData {
    private static final double SEA_LEVEL = 63.0;
    private static final double SCALE_HEIGHT = 8000.0;

    private DimensionPhysicsData() {
    }

    public static double getAirPressure(Level level, Vector3dc pos) {
        return Math.exp(-(pos.y() - SEA_LEVEL) / SCALE_HEIGHT);
    }
}
