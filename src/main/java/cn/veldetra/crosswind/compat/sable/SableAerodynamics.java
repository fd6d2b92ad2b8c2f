package cn.veldetra.crosswind.compat.sable;

import dev.ryanhcode.sable.api.block.BlockSubLevelLiftProvider;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.physics.config.dimension_physics.DimensionPhysicsData;

import net.minecraft.world.level.Level;

import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Per-lift-provider aerodynamic evaluation: derives the local airflow at a block,
 * optionally offsets it by a wind, and computes the resulting force.
 */
public final class SableAerodynamics {

    private SableAerodynamics() {}

    /**
     * Lift-provider force with the coefficients scaled by {@code pressure * timeStep}.
     * Writes into {@code out}, using {@code drag} and {@code tmpVec} as scratch.
     */
    public static Vector3d providerForce(final Vector3dc normal, final Vector3dc mid, final Pose3dc pose,
                                         final Level level, final Vector3dc logicalVelo, final double pressure,
                                         final double timeStep, final double parallelDrag,
                                         final double directionlessDrag, final double lift,
                                         final Vector3d out, final Vector3d drag, final Vector3d tmpVec) {
        final double forceCoefficient = pressure * timeStep;
        out.set(0.0, 0.0, 0.0);

        if (parallelDrag > 0.0) {
            // Dot product sign follows the airflow, so parallel drag can point either way along
            // the normal.
            final double strength = normal.dot(logicalVelo) * parallelDrag * forceCoefficient;
            normal.mul(strength, drag);
            out.add(drag);
        } else {
            // Zeroed because the lift step subtracts drag even when parallel drag is disabled; a
            // leftover scratch value would otherwise leak in.
            drag.set(0.0, 0.0, 0.0);
        }
        if (directionlessDrag > 0.0) {
            final double strength = directionlessDrag * forceCoefficient;
            logicalVelo.mul(strength, tmpVec);
            out.add(tmpVec);
        }
        if (lift > 0.0) {
            // With zero parallel drag this reduces to the full airflow length, e.g. velocity (3,
            // 4, 0) gives strength 5 * lift * forceCoefficient.
            logicalVelo.sub(drag, tmpVec);
            final double strength = tmpVec.length() * lift * forceCoefficient;
            normal.mul(strength, tmpVec);
            out.add(tmpVec);
        }
        return out;
    }

    /** Airflow at the block's mid point, rotated to the block's local frame. dest = angular vel x r + linear vel. */
    public static Vector3d localAirflowVelocity(final Vector3dc mid, final Pose3dc pose, final Vector3dc bodyLinearVelocity,
                                                final Vector3dc bodyAngularVelocity, final Vector3d dest, final Vector3d tmpVec) {
        // Subtracting the pose position turns the transformed point into an arm from the body
        // origin, so only rotation contributes the cross-product term.
        pose.transformPosition(mid, tmpVec).sub(pose.position());
        bodyAngularVelocity.cross(tmpVec, dest);
        dest.add(bodyLinearVelocity);
        // World-frame velocity is rotated into the block frame last; translation is ignored
        // because this is a direction.
        pose.transformNormalInverse(dest);
        return dest;
    }

    /** Relative flow with a wind already converted to this body's local frame. */
    public static Vector3d airflowWithWind(final Vector3dc localAirflow, final Vector3dc windLocal, final Vector3d dest) {
        return localAirflow.sub(windLocal, dest);
    }

    /**
     * Force for one lift provider, computed at the local airflow offset by
     * {@code windLocalOrNull} (the wind in this body's local frame, or {@code null} for no wind).
     * The result is held in {@code s.force}.
     */
    public static Vector3d forceForProvider(final BlockSubLevelLiftProvider provider,
                                            final BlockSubLevelLiftProvider.LiftProviderContext ctx,
                                            final Pose3dc pose, final Level level, final Vector3dc bodyLinearVelocity,
                                            final Vector3dc bodyAngularVelocity, final Vector3dc windLocalOrNull,
                                            final double timeStep, final Scratch s) {
        s.normal.set(ctx.dir().x, ctx.dir().y, ctx.dir().z);
        // The 0.5 offsets move from the block corner to its centre, e.g. block (2, 0, -1) gives
        // (2.5, 0.5, -0.5).
        s.blockCenter.set(ctx.pos().getX() + 0.5, ctx.pos().getY() + 0.5, ctx.pos().getZ() + 0.5);

        localAirflowVelocity(s.blockCenter, pose, bodyLinearVelocity, bodyAngularVelocity, s.velo, s.tmpVec);
        if (windLocalOrNull != null) {
            // Writes in place into s.velo, so the windless airflow is no longer available after
            // this call.
            airflowWithWind(s.velo, windLocalOrNull, s.velo);
        }

        // s.tmpVec is reused here after the airflow step finished with it; pressure is read at the
        // centre's world position.
        pose.transformPosition(s.blockCenter, s.tmpVec);
        final double pressure = DimensionPhysicsData.getAirPressure(level, s.tmpVec);

        // force at the (wind-adjusted) airflow, kept in s.force
        providerForce(s.normal, s.blockCenter, pose, level, s.velo, pressure, timeStep,
                provider.sable$getParallelDragScalar(), provider.sable$getDirectionlessDragScalar(),
                provider.sable$getLiftScalar(), s.force, s.drag, s.tmpVec2);
        // The returned vector is the scratch buffer itself, so the next call with the same Scratch
        // overwrites it; copy it to keep it.
        return s.force;
    }

    /**
     * Reusable scratch space for one block evaluation; its buffers are mutated in place,
     * so an instance must not be shared between concurrent callers.
     */
    public static final class Scratch {
        public final Vector3d normal = new Vector3d();
        public final Vector3d blockCenter = new Vector3d();
        public final Vector3d velo = new Vector3d();
        public final Vector3d windLocal = new Vector3d();
        public final Vector3d veloWithWind = new Vector3d();
        public final Vector3d force = new Vector3d();
        public final Vector3d forceWind = new Vector3d();
        public final Vector3d drag = new Vector3d();
        public final Vector3d drag2 = new Vector3d();
        public final Vector3d tmpVec = new Vector3d();
        public final Vector3d tmpVec2 = new Vector3d();
        public final Vector3d delta = new Vector3d();
    }
}
