/*
 * Computes a force scale as (pressure / reference) raised to an exponent, with an optional clamp.
 * It falls back to 1 when either input is not positive.
 */
package cn.veldetra.crosswind.wind;

public final class PressureMath {
    private PressureMath() {
    }

    public static double forceScale(double pressure, double reference, double exponent) {
        if (!(pressure > 0.0 && reference > 0.0)) {
            return 1.0;
        }

        double ratio = pressure / reference;
        // Exponent 1 skips exp/log. Otherwise, for example, ratio 0.9 with exponent 2 gives 0.81.
        if (exponent == 1.0) {
            return ratio;
        }
        return Math.exp(exponent * Math.log(ratio));
    }

    public static double clampedForceScale(double pressure, double reference, double exponent, double min, double max) {
        return WindMath.clamp(forceScale(pressure, reference, exponent), min, max);
    }
}
