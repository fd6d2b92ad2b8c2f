/*
 * Converts between sustained speed, gust component and peak speed, treating negative inputs as
 * zero, so that peak equals sustained plus component and the component never drops below zero.
 */
package cn.veldetra.crosswind.wind;

public final class GustMath {
    private GustMath() {
    }

    public static double peakSpeed(double sustainedSpeedMps, double gustComponentMps) {
        double sustained = Math.max(0.0, sustainedSpeedMps);
        return sustained + Math.max(0.0, gustComponentMps);
    }

    public static double componentFromPeak(double sustainedSpeedMps, double peakSpeedMps) {
        double sustained = Math.max(0.0, sustainedSpeedMps);
        return Math.max(0.0, peakSpeedMps - sustained);
    }
}
