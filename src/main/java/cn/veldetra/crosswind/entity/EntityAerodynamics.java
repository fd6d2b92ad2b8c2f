/*
 * Static helpers that turn a horizontal wind velocity into a per-tick velocity change for an
 * entity's bounding box. The chain runs as follows: `horizontalDrive` gives wind minus entity
 * velocity, `projectedArea` gives the box area facing the wind, `effectiveMassWithResistance`
 * scales mass by volume, and `acceleration` applies quadratic drag with an optional cap. Results
 * go into vectors the caller supplies. No state is shared, and `applyVisibilityFloor` stands apart
 * from this chain.
 */
package cn.veldetra.crosswind.entity;

import org.joml.Vector3d;

public final class EntityAerodynamics {

    /**
     * One game tick in seconds, since the game runs 20 ticks per second.
     */
    public static final double TICK_SECONDS = 0.05;

    public static final double SYNC_MIN_SPEED = 0.055242;

    private EntityAerodynamics() {
    }

    /**
     * Only x and z are kept and y is forced to 0, so vertical motion never feeds drag. Example:
     * wind x 0.3 and entity x 0.1 give a drive x of 0.2.
     */
    public static Vector3d horizontalDrive(double windX, double windZ, double entityX, double entityZ, Vector3d dest) {
        return dest.set(windX - entityX, 0.0, windZ - entityZ);
    }

    public static double projectedArea(double sizeX, double sizeY, double sizeZ, double windX, double windZ) {
        // A near-zero wind has no direction, and the 1e-9 guard also keeps the divisions below off
        // zero.
        double windLen = Math.sqrt(windX * windX + windZ * windZ);
        if (windLen < 1.0E-9) {
            return 0.0;
        }

        if (sizeX <= 0.0 || sizeY <= 0.0 || sizeZ <= 0.0) {
            return 0.0;
        }

        // Each box face is weighted by the wind's share along its normal. Example: for a 0.6 x 1.8
        // x 0.6 box with wind (3, 4), windLen is 5, nx 0.6 and nz 0.8, so the area is 0.6 * 1.08 +
        // 0.8 * 1.08 = 1.512.
        double nx = Math.abs(windX) / windLen;
        double nz = Math.abs(windZ) / windLen;
        return nx * sizeY * sizeZ + nz * sizeX * sizeY;
    }

    /**
     * Volume is floored at vMin so tiny boxes do not get near-zero mass. Example: kMass 2, volume
     * 0.1 and vMin 0.5 give 1.0.
     */
    public static double effectiveMass(double volume, double kMass, double vMin) {
        return kMass * Math.max(volume, vMin);
    }

    /** Dimensionless scale: {@code (V / V_ref)^k_resist} (1 when k_resist = 0 or V_ref is invalid). */
    public static double resistanceFactor(double volume, double vRef, double kResist) {
        // A non-positive volume also returns 1. Example: volume 2, vRef 1 and kResist 0.5 give
        // about 1.414.
        if (kResist == 0.0 || vRef <= 0.0 || volume <= 0.0) {
            return 1.0;
        }
        return Math.pow(volume / vRef, kResist);
    }

    public static double effectiveMassWithResistance(double volume, double kMass, double vMin, double vRef, double kResist) {
        return effectiveMass(volume, kMass, vMin) * resistanceFactor(volume, vRef, kResist);
    }

    public static Vector3d acceleration(Vector3d drive, double area, double effMass, double density, double cD, double maxAccel, Vector3d out) {
        // Any non-positive area, mass or density yields zero acceleration.
        if (area <= 0.0 || effMass <= 0.0 || density <= 0.0) {
            return out.set(0.0, 0.0, 0.0);
        }

        double driveSpeed = drive.length();
        if (driveSpeed < 1.0E-6) {
            return out.set(0.0, 0.0, 0.0);
        }

        // a = 0.5 * density * cD * area * speed * drive / effMass
        double k = 0.5 * density * cD * area * driveSpeed / effMass;
        out.set(drive).mul(k);

        // The cap keeps the direction and trims only the length. Example: a length of 10 with
        // maxAccel 4 is scaled by 0.4, and a maxAccel of 0 or below disables the cap.
        if (maxAccel > 0.0) {
            double mag = out.length();
            if (mag > maxAccel) {
                out.mul(maxAccel / mag);
            }
        }

        return out;
    }

    public static Vector3d deltaVelocity(Vector3d accel, double dt, Vector3d out) {
        return out.set(accel).mul(dt);
    }

    /**
     * Lifts horizontal speed to exactly boostMin when it is below that, leaving y alone, and
     * returns true only when it scaled. Example: speed 0.02 with boostMin 0.05 multiplies x and z
     * by 2.5. A zero speed has no direction and is left unchanged.
     */
    public static boolean applyVisibilityFloor(Vector3d vel, double boostMin) {
        if (boostMin <= 0.0) {
            return false;
        }

        double speed = Math.sqrt(vel.x * vel.x + vel.z * vel.z);
        if (speed < 1.0E-9) {
            return false;
        }

        if (speed >= boostMin) {
            return false;
        }

        double k = boostMin / speed;
        vel.x *= k;
        vel.z *= k;
        return true;
    }
}
