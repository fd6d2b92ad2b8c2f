/*
 * Computes the wind force and torque on one sub-level for a physics substep and queues them on
 * Sable as an impulse. apply adds up per-block corrections from lift-provider blocks
 * (accumulateProviders) and, when enabled, a bounding-box drag along the wind (applyCoarseDrag);
 * both are scaled by air pressure and temperature. It then applies optional mass scaling, a force
 * multiplier, a soft acceleration cap and a hard per-substep cap. Finally it multiplies by the
 * timestep and submits the result in the body frame. A Scratch passed in by the caller holds every
 * intermediate vector and diagnostic, and per-tick diagnostic sums grow across substeps.
 */
package cn.veldetra.crosswind.compat.sable;

import cn.veldetra.crosswind.wind.DensityMath;
import cn.veldetra.crosswind.wind.PressureMath;
import cn.veldetra.crosswind.wind.WindSample;
import cn.veldetra.crosswind.wind.WindSettings;

import dev.ryanhcode.sable.api.block.BlockSubLevelLiftProvider;
import dev.ryanhcode.sable.api.physics.force.ForceGroup;
import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.physics.config.dimension_physics.DimensionPhysicsData;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.plot.ServerLevelPlot;

import it.unimi.dsi.fastutil.objects.ObjectCollection;

import net.minecraft.server.level.ServerLevel;

import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Wind force and torque on one SubLevel, computed from its lift-provider blocks and an
 * optional coarse bounding-box drag, and submitted as an impulse to a Sable force group
 * by {@link #apply}.
 */
public final class SubLevelWindForces {
    private SubLevelWindForces() {
    }

    /**
     * This value is the unit for the acceleration cap and for accelerationG: sableMaxAccelerationG
     * is multiplied by it and by the mass to get a force limit.
     */
    public static final double GRAVITY_MPS2 = 11.0;
    public static final double MASS_REFERENCE_KPG = 1.0;

    /** Reused per-sub-level scratch and diagnostics. */
    static final class Scratch {
        /**
         * These vectors are reused across calls, and apply also borrows delta and torque as its
         * force and torque accumulators. One Scratch therefore serves one sub-level, and one call
         * at a time.
         */
        final SableAerodynamics.Scratch aero = new SableAerodynamics.Scratch();
        final Vector3d linearVelocity = new Vector3d();
        final Vector3d angularVelocity = new Vector3d();
        final Vector3d windWorld = new Vector3d();
        final Vector3d windLocal = new Vector3d();
        final Vector3d delta = new Vector3d();
        final Vector3d lever = new Vector3d();
        final Vector3d torque = new Vector3d();
        final Vector3d centerOfMass = new Vector3d();
        final Vector3d size = new Vector3d();
        final Vector3d relVelo = new Vector3d();
        final Vector3d tmpRelVelo = new Vector3d();
        final Vector3d boxForce = new Vector3d();

        /**
         * Set by apply from the mass tracker before the coarse drag runs.
         */
        double massForClamp;
        boolean approachClamped;
        /**
         * Set to the wind speed (not the drive speed) when the coarse drag gets past its calm-wind
         * check; otherwise it stays at the 0 that apply writes.
         */
        double observedRelSpeed;

        double diagMass;
        double diagBodySpeed;
        double diagRawForce;
        double diagArea;
        double diagSailForce;
        int diagSailCount;
        double diagForceX;
        double diagForceY;
        double diagForceZ;
        final Vector3d diagPos = new Vector3d();
        final Vector3d diagVel = new Vector3d();
        final Vector3d diagAngVel = new Vector3d();
        final Vector3d diagRawForceVec = new Vector3d();
        boolean diagAccelClamped;
        double diagPressureScale;
        double diagCoarseForce;

        final Vector3d diagSubmittedLocal = new Vector3d();
        final Vector3d submitWorldForce = new Vector3d();
        final Vector3d submitWorldTorque = new Vector3d();
        final Vector3d submitLocalForce = new Vector3d();
        final Vector3d submitLocalTorque = new Vector3d();

        final Vector3d diagTickImpulse = new Vector3d();
        final Vector3d diagTickStartVel = new Vector3d();
        double diagTickStartSpeed;

        final Vector3d tmpDbg = new Vector3d();
        final Vector3d diagTickForce = new Vector3d();
        /**
         * When this count is zero, apply records the body's starting velocity. diagTickForce and
         * diagTickImpulse keep adding every substep's impulse until the count is reset outside
         * this class.
         */
        int diagTickSamples;
    }

    /**
     * Compute this substep's lift-provider + box-drag force/torque on {@code subLevel} and
     * submit it to {@code group}.
     *
     * @return the force magnitude after the acceleration cap and before the per-substep
     *         truncation, negated if either limit reduced it; 0 if calm, the mass data is
     *         invalid or nothing produced a force.
     */
    public static double apply(
            ServerLevel level,
            ServerSubLevel subLevel,
            RigidBodyHandle handle,
            double timeStep,
            WindSample wind,
            WindSettings settings,
            ForceGroup group,
            Scratch scratch
    ) {
        // The calm check comes before any mass or pose work, so a calm tick costs almost nothing
        // and queues no force.
        if (wind.isCalm()) return 0.0;
        MassData massData = subLevel.getMassTracker();
        Vector3dc com = massData.getCenterOfMass();
        // A missing center of mass would break the lever arms used for torque, so such bodies get
        // no wind at all.
        if (com == null || massData.isInvalid()) return 0.0;
        scratch.centerOfMass.set(com);
        // accumulateProviders adds to diagSailForce and diagSailCount, and applyCoarseDrag sets
        // the other fields only on some paths. Resetting them here keeps values from the last
        // substep out of this one.
        scratch.approachClamped = false;
        scratch.observedRelSpeed = 0.0;
        scratch.diagSailForce = 0.0;
        scratch.diagSailCount = 0;
        scratch.diagCoarseForce = 0.0;

        Pose3dc pose = subLevel.logicalPose();
        handle.getLinearVelocity(scratch.linearVelocity);
        handle.getAngularVelocity(scratch.angularVelocity);

        // Both totals are in the world frame until just before submission.
        Vector3d totalForce = scratch.delta; // reused: starts at 0 below
        Vector3d totalTorque = scratch.torque;
        totalForce.set(0, 0, 0);
        totalTorque.set(0, 0, 0);

        double pressure = DimensionPhysicsData.getAirPressure(level, pose.position());
        double pressureScale = PressureMath.clampedForceScale(
                pressure,
                settings.pressureReference(),
                settings.pressureExponent(),
                settings.pressureMinFactor(),
                settings.pressureMaxFactor()
        );
        // The same densityScale is used twice. It multiplies Sable's raw pressure to make the
        // provider coefficient, and it multiplies airDensityReference in the box drag.
        double densityScale = pressureScale * DensityMath.temperatureRatio(wind.temperatureC());

        int providers = accumulateProviders(subLevel, pose, wind, pressure, densityScale, scratch, totalForce, totalTorque);
        scratch.massForClamp = massData.getMass();

        // Short-circuit: the box drag runs only when coarse wind is on. It adds force but no
        // torque, so it acts through the center of mass.
        boolean usedBoxDrag = settings.sableCoarseWind()
                && applyCoarseDrag(subLevel, pose, densityScale, wind, settings, scratch, totalForce, timeStep, scratch.massForClamp);
        // boxForce keeps its value from an earlier call when the drag did not run, hence the
        // ternary.
        scratch.diagCoarseForce = usedBoxDrag ? scratch.boxForce.length() : 0;

        // Returning here skips the diagnostics below, so those fields keep their previous values
        // when nothing pushed the body.
        if (!usedBoxDrag && providers == 0) return 0.0;

        scratch.diagRawForce = totalForce.length();
        scratch.diagRawForceVec.set(totalForce);
        scratch.diagMass = massData.getMass();
        scratch.diagBodySpeed = scratch.linearVelocity.length();
        scratch.diagPos.set(pose.position());
        scratch.diagVel.set(scratch.linearVelocity);
        scratch.diagAngVel.set(scratch.angularVelocity);
        scratch.diagPressureScale = densityScale;
        // When coarse wind is on, applyCoarseDrag writes diagArea instead.
        if (!settings.sableCoarseWind()) {
            scratch.diagArea = 0.0;
        }

        double massExp = settings.sableMassExponent();
        double forceMass = massData.getMass();
        if (massExp > 0.0 && forceMass > 0.0) {
            // Heavier bodies get proportionally less force. Example: massExp 0.5 and mass 400 give
            // a factor of (1/400)^0.5 = 0.05, so a force of 1000 becomes 50.
            double massFactor = Math.pow(1.0 / forceMass, massExp);
            totalForce.mul(massFactor);
            totalTorque.mul(massFactor);
        }
        double multiplier = settings.sableForceMultiplier();
        if (multiplier != 1.0) {
            totalForce.mul(multiplier);
            totalTorque.mul(multiplier);
        }

        // Acceleration cap, applied through the soft knee of smoothMin instead of a hard min.
        boolean clamped = false;
        double maxAccelG = settings.sableMaxAccelerationG();
        if (maxAccelG > 0.0) {
            double accelMass = massData.getMass();
            if (accelMass > 0.0) {
                double mag = totalForce.length();
                // Example: mass 10 and maxAccelG 2 give a limit of 10·2·11 = 220. A magnitude of
                // 100 (u ≈ 0.45) passes unchanged. A magnitude of 440 (u = 2) becomes 220·(1.5 −
                // 0.5·e⁻³) ≈ 324.5, a scale of about 0.74.
                double softMag = smoothMin(mag, accelMass * maxAccelG * GRAVITY_MPS2);
                // smoothMin returns more than its input for part of its range (for example u =
                // 0.75 gives 0.875·limit), so this test only ever lets it reduce the force.
                // Between about 0.5 and just above 1.0 times the limit, the force is left
                // untouched.
                if (softMag < mag) {
                    double scale = softMag / mag;
                    totalForce.mul(scale);
                    totalTorque.mul(scale);
                    clamped = true;
                }
            }
        }

        scratch.diagAccelClamped = clamped;

        // forceMag is measured after the acceleration cap, and it is the value that the return
        // statement reports. Example: a cap of 50 and forceMag 200 give truncation 0.25, so the
        // queued force has magnitude 50.
        double cap = settings.sableMaxForcePerSubstep();
        double forceMag = totalForce.length();
        double truncation = 1.0;
        if (cap > 0.0 && forceMag > cap) {
            truncation = cap / forceMag;
            totalForce.mul(truncation);
            totalTorque.mul(truncation);
        }

        // Submitted as an impulse, so scale by this substep's timeStep.
        totalForce.mul(timeStep);
        // Example: a force of 120 over a substep of 1/60 becomes an impulse of 2.
        totalTorque.mul(timeStep);

        // Per-tick accumulators for diagnostics.
        if (scratch.diagTickSamples == 0) {
            // Only the first sample after a reset records the velocity, which is the state before
            // any wind impulse in this tick.
            scratch.diagTickStartVel.set(scratch.linearVelocity);
            scratch.diagTickStartSpeed = scratch.linearVelocity.length();
        }
        // The impulse is accumulated here and again in diagTickImpulse below, so the two sums hold
        // the same total.
        scratch.diagTickForce.add(totalForce);
        scratch.diagTickSamples++;

        QueuedForceGroup queued = subLevel.getOrCreateQueuedForceGroup(group);
        Vector3d worldForce = scratch.submitWorldForce;
        worldForce.set(totalForce);
        Vector3d worldTorque = scratch.submitWorldTorque;
        worldTorque.set(totalTorque);
        Vector3d localForce = scratch.submitLocalForce;
        Vector3d localTorque = scratch.submitLocalTorque;
        // Sable's queued group takes body-frame vectors. transformNormalInverse only rotates,
        // without translation, which suits force and torque.
        pose.transformNormalInverse(worldForce, localForce);
        pose.transformNormalInverse(worldTorque, localTorque);
        // Linear and angular parts go in as a single impulse. The torque was summed from per-block
        // lever arms, not from the point force recorded next.
        queued.getForceTotal().applyLinearAndAngularImpulse(localForce, localTorque);
        // The point force is recorded at the mass tracker's center of mass, the same point the
        // provider lever arms are measured from.
        queued.recordPointForce(scratch.centerOfMass, localForce);

        scratch.diagTickImpulse.add(totalForce);
        scratch.diagForceX = totalForce.x;
        scratch.diagForceY = totalForce.y;
        scratch.diagForceZ = totalForce.z;

        return (truncation < 1.0 || clamped) ? -forceMag : forceMag;
    }

    /**
     * Linear acceleration of {@code forceMag} on {@code mass}, in units of
     * {@link #GRAVITY_MPS2} (not clamped); 0 for non-positive mass.
     */
    public static double accelerationG(double forceMag, double mass) {
        if (mass <= 0.0) return 0.0;
        // Example: a force of 220 on mass 10 gives 220/10/11 = 2.0.
        return forceMag / mass / GRAVITY_MPS2;
    }

    /**
     * Soft upper bound on {@code x}; delegates to {@link WindForceMath#smoothMin}.
     */
    static double smoothMin(double x, double limit) {
        return WindForceMath.smoothMin(x, limit);
    }

    /**
     * Accumulates wind correction forces and torques from the sub-level's
     * {@link BlockSubLevelLiftProvider} blocks.
     *
     * @return how many provider contexts produced a nonzero force.
     */
    private static int accumulateProviders(
            ServerSubLevel subLevel,
            Pose3dc pose,
            WindSample wind,
            double pressure,
            double densityScale,
            Scratch scratch,
            Vector3d totalForce,
            Vector3d totalTorque
    ) {
        ServerLevelPlot plot = subLevel.getPlot();
        // A sub-level without a plot or without lift providers contributes 0, which lets the box
        // drag alone decide whether apply submits anything.
        if (plot == null) return 0;

        ObjectCollection<BlockSubLevelLiftProvider.LiftProviderContext> liftProviders = plot.getLiftProviders();
        if (liftProviders == null || liftProviders.isEmpty()) return 0;

        scratch.windWorld.set(wind.velocity().x, wind.velocity().y, wind.velocity().z);
        // The provider math works in the body frame, so the world-frame wind is rotated into it
        // once per call, not once per block.
        pose.transformNormalInverse(scratch.windWorld, scratch.windLocal);

        // Sable's air pressure scaled by the density factor.
        double coefficient = pressure * densityScale;
        int count = 0;
        for (var it = liftProviders.iterator(); it.hasNext(); ) {
            BlockSubLevelLiftProvider.LiftProviderContext ctx = it.next();
            // Skips contexts whose block state is no longer a lift provider.
            if (!(ctx.state().getBlock() instanceof BlockSubLevelLiftProvider provider)) continue;

            scratch.aero.normal.set(ctx.dir().x, ctx.dir().y, ctx.dir().z);
            // Block positions are corner coordinates, so +0.5 on each axis gives the block center.
            scratch.aero.blockCenter.set(ctx.pos().getX() + 0.5, ctx.pos().getY() + 0.5, ctx.pos().getZ() + 0.5);
            // Airflow velocity at the block center from the body's linear and angular motion.
            SableAerodynamics.localAirflowVelocity(scratch.aero.blockCenter, pose, scratch.linearVelocity, scratch.angularVelocity, scratch.aero.velo, scratch.aero.tmpVec);
            Vector3d extra = ForceMath.windCorrection(
                    scratch.aero.normal,
                    scratch.aero.velo,
                    scratch.windLocal,
                    coefficient,
                    provider.sable$getParallelDragScalar(),
                    provider.sable$getDirectionlessDragScalar(),
                    provider.sable$getLiftScalar(),
                    scratch.aero.delta,
                    scratch.aero.force,
                    scratch.aero.forceWind,
                    scratch.aero.drag,
                    scratch.aero.drag2,
                    scratch.aero.tmpVec,
                    scratch.aero.tmpVec2,
                    scratch.aero.veloWithWind
            );
            extra.negate();
            // A result shorter than 1e-9 (squared length below 1e-18) adds nothing and is not
            // counted. A sub-level whose providers all give negligible results therefore counts as
            // having none.
            if (extra.lengthSquared() < 1e-18) continue;

            scratch.aero.blockCenter.sub(scratch.centerOfMass, scratch.lever);
            // The torque is the lever arm (center of mass to block center) crossed with the force.
            // It is computed in the body frame before either vector is rotated, and it is held in
            // aero.tmpVec2, which the next iteration overwrites.
            scratch.lever.cross(extra, scratch.aero.tmpVec2);
            // The provider force is in the body frame; the totals are in the world frame.
            pose.transformNormal(extra, extra);
            pose.transformNormal(scratch.aero.tmpVec2, scratch.aero.tmpVec2);
            totalForce.add(extra);
            totalTorque.add(scratch.aero.tmpVec2);
            // This sums magnitudes, not vectors, so opposing blocks still raise diagSailForce.
            scratch.diagSailForce += extra.length();
            scratch.diagSailCount++;
            count++;
        }
        return count;
    }

    /**
     * Returns true only when it added a force to totalForce. It adds no torque, and every false
     * return leaves totalForce untouched.
     */
    private static boolean applyCoarseDrag(
            ServerSubLevel subLevel,
            Pose3dc pose,
            double densityScale,
            WindSample wind,
            WindSettings settings,
            Scratch scratch,
            Vector3d totalForce,
            double timeStep,
            double mass
    ) {
        BoundingBox3dc box = subLevel.boundingBox();
        if (box == null) return false;
        box.size(scratch.size);
        // A box that is flat along any axis has no usable projected area and is skipped.
        if (scratch.size.x <= 0 || scratch.size.y <= 0 || scratch.size.z <= 0) return false;

        Vector3d windVec = scratch.relVelo;
        windVec.set(wind.velocity().x, wind.velocity().y, wind.velocity().z);
        double windSpeed = windVec.length();
        if (windSpeed < 1e-3) return false;

        scratch.observedRelSpeed = windSpeed;

        double unitX = windVec.x / windSpeed;
        double unitY = windVec.y / windSpeed;
        double unitZ = windVec.z / windSpeed;
        // Drive velocity: the wind minus the body's velocity component along the wind direction.
        double alongWind = scratch.linearVelocity.x * unitX + scratch.linearVelocity.y * unitY + scratch.linearVelocity.z * unitZ;
        Vector3d drive = scratch.tmpRelVelo;
        // Removing the along-wind body speed leaves a vector that is always parallel to the wind:
        // (windSpeed − along)·unit. Example: wind (10,0,0) and body (4,3,0) give along = 4 and
        // drive (6,0,0); the sideways 3 is ignored. A body faster than the wind gets a drive
        // pointing against the wind.
        drive.set(windVec.x - alongWind * unitX, windVec.y - alongWind * unitY, windVec.z - alongWind * unitZ);
        double driveSpeed = drive.length();
        // A body moving with the wind at wind speed gets no drag.
        if (driveSpeed < 1e-3) {
            scratch.diagArea = 0.0;
            return false;
        }

        double nx = Math.abs(unitX);
        double ny = Math.abs(unitY);
        double nz = Math.abs(unitZ);
        // Projected area of the box across the wind, the sum of each |unit component| times its
        // face area. Example: a 2×3×4 box with wind along x gives 3·4 = 12; with wind
        // (0.707,0,0.707) it gives 0.707·12 + 0.707·6 ≈ 12.7.
        double area = nx * scratch.size.y * scratch.size.z
                + ny * scratch.size.x * scratch.size.z
                + nz * scratch.size.x * scratch.size.y;
        if (area <= 1e-9) return false;
        scratch.diagArea = area;

        double density = settings.airDensityReference() * densityScale;
        // k·drive equals ½·ρ·Cd·A·|v|·v, which is quadratic in drive speed. Example: density 1.2,
        // Cd 1, area 12 and drive speed 6 give k = 43.2 and a force of 259.2.
        double k = 0.5 * density * settings.windDragCoefficient() * area * driveSpeed;
        scratch.boxForce.set(drive).mul(k);

        // Optional exponent on the drive speed; 1 keeps the plain quadratic drag.
        double beta = settings.sableForceExponent();
        if (beta != 1.0 && driveSpeed > 1e-6) {
            // The magnitude becomes proportional to driveSpeed^(1+beta). Example: beta 0.5 at
            // drive speed 6 multiplies the force by 6^(−0.5) ≈ 0.41.
            scratch.boxForce.mul(Math.pow(driveSpeed, beta - 1.0));
        }

        totalForce.add(scratch.boxForce);
        return true;
    }
}
