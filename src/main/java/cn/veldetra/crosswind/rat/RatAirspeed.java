package cn.veldetra.crosswind.rat;

import java.util.Arrays;

/**
 * Pure math for the RAT.
 *
 * <p>The input is always the component of the fan's airflow along its axis:
 * the block's world-space velocity minus the air velocity at the same point,
 * projected on the blade normal.
 *
 * <p>RPM rises from 10 m/s to 150 m/s of airspeed magnitude, up to 256 RPM;
 * the sign follows the direction of the airflow.
 */
public final class RatAirspeed {
    public static final double MIN_AIRSPEED_MPS = 10.0;
    public static final double FULL_AIRSPEED_MPS = 150.0;
    public static final float MAX_RPM = 256.0F;
    public static final float STRESS_PER_RPM = 4.0F;

    /** One second of server ticks. */
    public static final int WINDOW_TICKS = 20;

    private RatAirspeed() {
    }

    /**
     * Returns 0 at or below 10 m/s, then rises linearly to 256 at 150 m/s and holds there; the
     * sign follows the input. Example: 80 m/s gives progress 0.5 and 128 RPM.
     */
    public static float rpmFor(double meanAxialAirspeedMps) {
        double airspeed = Math.abs(meanAxialAirspeedMps);
        if (airspeed <= MIN_AIRSPEED_MPS) {
            return 0.0F;
        }

        double progress = Math.min(
                1.0,
                (airspeed - MIN_AIRSPEED_MPS) / (FULL_AIRSPEED_MPS - MIN_AIRSPEED_MPS)
        );
        // Rounding up means any airspeed just past the deadband yields at least 1 RPM, never a
        // fraction.
        float magnitude = (float) Math.ceil(MAX_RPM * progress);

        return meanAxialAirspeedMps < 0.0 ? -magnitude : magnitude;
    }

    /**
     * Linear mapping through the origin. Unlike {@link #rpmFor}, there is no
     * +10 m/s deadband and no cap here.
     */
    public static float fanRpmFor(double axialAirspeedMps) {
        // Example: 75 m/s gives 128 RPM and 300 m/s gives 512, because nothing clamps the result.
        float magnitude = (float) (MAX_RPM * Math.abs(axialAirspeedMps) / FULL_AIRSPEED_MPS);

        return axialAirspeedMps < 0.0 ? -magnitude : magnitude;
    }

    /** Ring buffer whose average is O(1) on every server tick. */
    public static final class Window {
        private final double[] samples;
        private int cursor;
        private int filled;
        private double sum;

        /**
         * A length of zero or less still allocates one slot, so the modulo in push never divides
         * by zero.
         */
        public Window(int windowTicks) {
            this.samples = new double[Math.max(1, windowTicks)];
        }

        public double push(double sample) {
            // NaN or infinite samples are dropped whole, so one bad reading cannot poison the
            // running sum.
            if (!Double.isFinite(sample)) {
                return average();
            }

            // Once full, the oldest sample under the cursor leaves the sum before its slot is
            // overwritten.
            if (this.filled == this.samples.length) {
                this.sum -= this.samples[this.cursor];
            } else {
                this.filled++;
            }

            this.samples[this.cursor] = sample;
            this.sum += sample;
            this.cursor = (this.cursor + 1) % this.samples.length;

            return average();
        }

        public double average() {
            // Divides by the count pushed so far, so a window that is still filling averages only
            // real samples.
            return this.filled == 0 ? 0.0 : this.sum / this.filled;
        }

        public void clear() {
            Arrays.fill(this.samples, 0.0);
            this.cursor = 0;
            this.filled = 0;
            this.sum = 0.0;
        }
    }
}
