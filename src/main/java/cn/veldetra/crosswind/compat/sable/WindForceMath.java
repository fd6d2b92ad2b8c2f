package cn.veldetra.crosswind.compat.sable;

import org.joml.Vector3d;

/**
 * Pure scalar/vector kernels for the sub-level wind force, free of Minecraft classes.
 */
public final class WindForceMath {
    private WindForceMath() {
    }

    /**
     * The wind velocity minus the component of the body velocity along the wind direction.
     * Near-zero wind yields a zero vector.
     *
     * @param windX,windY,windZ wind velocity (m/s)
     * @param bodyX,bodyY,bodyZ body linear velocity (m/s)
     * @param dest destination for the drive velocity
     * @return {@code dest}
     */
    public static Vector3d driveVelocity(
            double windX, double windY, double windZ,
            double bodyX, double bodyY, double bodyZ,
            Vector3d dest
    ) {
        double windSpeed = Math.sqrt(windX * windX + windY * windY + windZ * windZ);
        // Below 1e-9 there is no usable direction to normalise, so the result is zero instead of
        // NaN.
        if (windSpeed < 1e-9) {
            return dest.set(0, 0, 0);
        }
        double ux = windX / windSpeed;
        double uy = windY / windSpeed;
        double uz = windZ / windSpeed;
        double along = bodyX * ux + bodyY * uy + bodyZ * uz;
        return dest.set(windX - along * ux, windY - along * uy, windZ - along * uz);
    }

    /**
     * Soft upper bound on {@code x}. Identity for {@code x <= 0.5·limit}; a quadratic ramp
     * from {@code 0.5·limit} up to {@code limit} for {@code x} in {@code (0.5, 1)·limit};
     * beyond that an exponential approach toward {@code 1.5·limit}. Non-positive {@code x}
     * gives 0; {@code limit <= 0} disables the bound (returns {@code x} unchanged).
     */
    public static double smoothMin(double x, double limit) {
        if (limit <= 0.0) {
            return x;
        }
        if (x <= 0.0) {
            return 0.0;
        }
        // Example: limit 10 and x 4 (u = 0.4) returns 4. x = 10 returns 10. x = 20 returns about
        // 14.75.
        double u = x / limit;
        if (u <= 0.5) {
            return x;
        }
        if (u < 1.0) {
            double t = 2.0 - 2.0 * u;
            return limit * (0.5 + 0.5 * (1.0 - t * t));
        }
        // Equals limit at u = 1 and tends to 1.5·limit as u grows, so the output never exceeds
        // 1.5·limit.
        return limit * (1.5 - 0.5 * Math.exp(-3.0 * (u - 1.0)));
    }
}
