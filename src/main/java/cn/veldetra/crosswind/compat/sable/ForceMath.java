package cn.veldetra.crosswind.compat.sable;

import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Pure-Java aerodynamic math shared by the Sable bridge, free of any
 * Minecraft / Sable types.
 */
public final class ForceMath {

    private ForceMath() {}

    /**
     * Lift-provider force with every coefficient multiplied by {@code forceCoefficient}.
     * Writes the result into {@code out}; uses {@code drag} and {@code tmp} as scratch.
     */
    public static void force(final Vector3dc normal, final Vector3dc localVelo, final double forceCoefficient,
                             final double parallelDrag, final double directionlessDrag, final double lift,
                             final Vector3d out, final Vector3d drag, final Vector3d tmp) {
        // The result is rebuilt from zero on every call, so a reused out vector carries no value
        // from an earlier call.
        out.set(0.0, 0.0, 0.0);

        if (parallelDrag > 0.0) {
            final double strength = normal.dot(localVelo) * parallelDrag * forceCoefficient;
            normal.mul(strength, drag);
            out.add(drag);
        } else {
            // Lift below subtracts drag from the velocity, so drag must be zeroed here; otherwise
            // a stale scratch value would skew lift when parallel drag is off.
            drag.set(0.0, 0.0, 0.0);
        }
        if (directionlessDrag > 0.0) {
            localVelo.mul(directionlessDrag * forceCoefficient, tmp);
            out.add(tmp);
        }
        if (lift > 0.0) {
            // Lift scales with the airflow left after removing the parallel-drag vector, and
            // always acts along the normal.
            localVelo.sub(drag, tmp);
            final double strength = tmp.length() * lift * forceCoefficient;
            normal.mul(strength, tmp);
            out.add(tmp);
        }
    }

    /**
     * Force change, in the block's local frame, caused by a wind: F(v - w) - F(v)
     * with v and w already in the local frame. Passing a null/zero wind yields zero.
     */
    public static Vector3d windCorrection(final Vector3dc normal, final Vector3dc localVelo, final Vector3dc windLocalOrNull,
                                          final double forceCoefficient, final double parallelDrag,
                                          final double directionlessDrag, final double lift,
                                          final Vector3d out, final Vector3d baseForce, final Vector3d windForce,
                                          final Vector3d dragA, final Vector3d dragB, final Vector3d tmpA,
                                          final Vector3d tmpB, final Vector3d veloWithWind) {
        // Returning early skips both force evaluations; exact zero is required, so a tiny nonzero
        // wind still takes the full path.
        if (windLocalOrNull == null || (windLocalOrNull.x() == 0.0 && windLocalOrNull.y() == 0.0 && windLocalOrNull.z() == 0.0)) {
            return out.set(0.0, 0.0, 0.0);
        }
        // base force at the windless airflow
        force(normal, localVelo, forceCoefficient, parallelDrag, directionlessDrag, lift, baseForce, dragA, tmpA);
        // force at the wind-relative airflow v - w
        localVelo.sub(windLocalOrNull, veloWithWind);
        force(normal, veloWithWind, forceCoefficient, parallelDrag, directionlessDrag, lift, windForce, dragB, tmpB);
        // correction = F(v - w) - F(v)
        return windForce.sub(baseForce, out);
    }
}
