package cn.veldetra.crosswind.instrument;

import cn.veldetra.crosswind.wind.GustMath;
import cn.veldetra.crosswind.wind.WindMath;
import cn.veldetra.crosswind.wind.WindSample;

/**
 * Everything an instrument can show, carried as one value.
 */
public record WindReadout(
        float toDegrees,
        float fromDegrees,
        float speedMps,
        float gustMps,
        float cupSpeedMps,
        float temperatureC,
        float precipitation,
        boolean climateAvailable
) {
    /**
     * Zero speed means directionAvailable() is false, and climateAvailable is false, so the empty
     * readout shows no heading or climate.
     */
    public static final WindReadout NONE = new WindReadout(0, 0, 0, 0, 0, 0, 0, false);

    /**
     * Doubles are narrowed to float, so values are kept to about seven significant digits.
     */
    public static WindReadout of(WindSample sample, float cupSpeedMps) {
        return new WindReadout(
                (float) sample.toDegrees(),
                (float) sample.fromDegrees(),
                (float) sample.speed(),
                (float) sample.gustComponent(),
                cupSpeedMps,
                (float) sample.temperatureC(),
                (float) sample.precipitation(),
                sample.climateAvailable());
    }

    /** Which fields a given mount shows. */
    public record Fields(
            boolean fromDirection,
            boolean toDirection,
            boolean speed,
            boolean gust,
            boolean temperature,
            boolean precipitation
    ) {
        /** Wind vane: directions only. */
        public static final Fields DIRECTIONS_ONLY = new Fields(true, true, false, false, false, false);
        /** Anemometer: speed only. */
        public static final Fields SPEED_ONLY = new Fields(false, false, true, false, false, false);
        /** Weather station: everything. */
        public static final Fields ALL = new Fields(true, true, true, true, true, true);

        public boolean any() {
            return fromDirection || toDirection || speed || gust || temperature || precipitation;
        }
    }

    /**
     * {@link WindSample#KNOTS_PER_MPS} is knots per m/s (3600 / 1852); for example, 10 m/s is about 19.44 kn.
     */
    public double speedKnots() { return speedMps * WindSample.KNOTS_PER_MPS; }
    public double cupSpeedKnots() { return cupSpeedMps * WindSample.KNOTS_PER_MPS; }
    public double gustKnots() { return gustMps * WindSample.KNOTS_PER_MPS; }
    /** Peak speed from the mean speed and the gust component. */
    public double peakSpeedMps() { return GustMath.peakSpeed(speedMps, gustMps); }
    /** Below 0.1 m/s the wind has no reliable heading. */
    public boolean directionAvailable() { return speedMps >= WindSample.DIRECTION_FLOOR_MPS; }
    public double peakSpeedKnots() { return peakSpeedMps() * WindSample.KNOTS_PER_MPS; }

    /**
     * Whether {@code other} differs from this readout by more than any of the
     * given tolerances.
     */
    public boolean differsFrom(WindReadout other, double angleToleranceDeg, double speedToleranceMps,
                               double tempToleranceC, double precipTolerance) {
        // The angle comparison goes through deltaDegrees, so headings on either side of north,
        // such as 359 and 1, count as close rather than 358 apart.
        return Math.abs(WindMath.deltaDegrees(toDegrees, other.toDegrees)) > angleToleranceDeg
                || Math.abs(this.speedMps - other.speedMps) > speedToleranceMps
                || Math.abs(this.gustMps - other.gustMps) > speedToleranceMps
                || Math.abs(this.temperatureC - other.temperatureC) > tempToleranceC
                || Math.abs(this.precipitation - other.precipitation) > precipTolerance;
    }
}
