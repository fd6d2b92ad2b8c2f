/*
 * An immutable wind reading with helpers for bearings, speed and knots; speed and direction use
 * only horizontal velocity. CALM is the all-zero sample that WindFieldService returns when wind is
 * disabled.
 */
package cn.veldetra.crosswind.wind;

import net.minecraft.world.phys.Vec3;

/**
 * Immutable result of one wind sample.
 */
public record WindSample(
        Vec3 velocity, double gust,
        double temperatureC, double precipitation, double pressure,
        boolean terrainApplied, boolean climateAvailable
) {
    public static final double KNOTS_PER_MPS = 1.943_844_492_440_604_6;
    public static final WindSample CALM = new WindSample(Vec3.ZERO, 0.0, 0.0, 0.0, 0.0, false, false);
    public static final double DIRECTION_FLOOR_MPS = 0.1;

    /** Meteorological direction: the direction the wind comes from. */
    public double fromDegrees() {
        return WindMath.wrapDegrees(toDegrees() + 180.0);
    }

    /** Direction the air is moving toward. */
    public double toDegrees() {
        double x = velocity.x;
        double z = velocity.z;
        if (x == 0.0 && z == 0.0) return 0.0;
        // atan2(x, -z) puts 0° toward -z (north) and 90° toward +x (east); a zero vector reports
        // 0.
        return WindMath.wrapDegrees(Math.toDegrees(Math.atan2(x, -z)));
    }

    public double speed() {
        return velocity.horizontalDistance();
    }

    public double speedKnots() {
        return speed() * KNOTS_PER_MPS;
    }

    public double gustComponent() {
        return gust;
    }

    public double peakSpeed() {
        return GustMath.peakSpeed(speed(), gust);
    }

    public double gustKnots() {
        return gust * KNOTS_PER_MPS;
    }

    public boolean isCalm() {
        return speed() < 1.0e-6;
    }

    public boolean hasDirection() {
        // Speeds under 0.1 m/s count as having no direction, even though toDegrees still returns a
        // bearing.
        return speed() >= DIRECTION_FLOOR_MPS;
    }
}
