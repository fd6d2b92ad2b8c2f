/*
 * Converts air pressure and a Celsius temperature into a density ratio against a reference. The
 * result is the pressure ratio multiplied by reference temperature over actual temperature, and
 * that temperature factor is clamped to 0.5..2.
 */
package cn.veldetra.crosswind.wind;

public final class DensityMath {
    public static final double REFERENCE_TEMPERATURE_K = 288.15;
    public static final double MIN_TEMPERATURE_RATIO = 0.5;
    public static final double MAX_TEMPERATURE_RATIO = 2.0;

    private DensityMath() {
    }

    public static double temperatureRatio(double temperatureC) {
        double kelvin = temperatureC + 273.15;
        // Non-positive or NaN kelvin gives the neutral ratio 1. Example: 15 °C is 288.15 K, giving
        // ratio 1, while -50 °C gives about 1.29.
        if (!(kelvin > 1.0)) {
            return 1.0;
        }
        return WindMath.clamp(REFERENCE_TEMPERATURE_K / kelvin, MIN_TEMPERATURE_RATIO, MAX_TEMPERATURE_RATIO);
    }

    public static double densityRatio(double pressure, double reference, double temperatureC) {
        if (!(pressure > 0.0 && reference > 0.0)) {
            return 1.0;
        }
        return pressure / reference * temperatureRatio(temperatureC);
    }
}
