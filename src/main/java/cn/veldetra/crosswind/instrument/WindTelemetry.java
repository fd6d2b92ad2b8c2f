/*
 * Formats a wind reading as one line of space-separated key:value pairs in a fixed order: speed,
 * peak, from, to, temperature, precipitation. Directions become "?" when speed is below the
 * direction floor, the two climate fields become "?" when climate data is unavailable, and any
 * non-finite number also becomes "?". All numbers use the root locale, so the decimal separator is
 * always a dot.
 */
package cn.veldetra.crosswind.instrument;

import cn.veldetra.crosswind.wind.WindSample;

/** Compact ASCII wind summary as space-separated {@code key:value} pairs. */
public final class WindTelemetry {
    public static final String KEY_SPEED = "S";
    public static final String KEY_PEAK = "G";
    public static final String KEY_FROM = "F";
    public static final String KEY_TO = "T";
    public static final String KEY_TEMPERATURE = "C";
    public static final String KEY_PRECIPITATION = "P";
    public static final String UNKNOWN = "?";

    private WindTelemetry() {}

    /**
     * For example speed 4.26, peak 6.0, from 359.6, to 179.6 with climate unavailable gives "S:4.3
     * G:6.0 F:000 T:180 C:? P:?", provided 4.26 m/s reaches the direction floor.
     */
    public static String windCondition(double speedMps, double peakSpeedMps,
            double fromDegrees, double toDegrees, double temperatureC,
            double precipitation, boolean climateAvailable) {
        boolean hasDirection = speedMps >= WindSample.DIRECTION_FLOOR_MPS;
        StringBuilder sb = new StringBuilder(48);
        append(sb, KEY_SPEED, oneDecimal(speedMps));
        append(sb, KEY_PEAK, oneDecimal(peakSpeedMps));
        append(sb, KEY_FROM, hasDirection ? degrees(fromDegrees) : UNKNOWN);
        append(sb, KEY_TO, hasDirection ? degrees(toDegrees) : UNKNOWN);
        append(sb, KEY_TEMPERATURE, climateAvailable ? oneDecimal(temperatureC) : UNKNOWN);
        append(sb, KEY_PRECIPITATION, climateAvailable ? twoDecimals(precipitation) : UNKNOWN);
        return sb.toString();
    }

    private static void append(StringBuilder sb, String key, String value) {
        // The space goes only between pairs, so there is never a leading or trailing one.
        if (!sb.isEmpty()) sb.append(' ');
        sb.append(key).append(':').append(value);
    }

    private static String oneDecimal(double v) {
        return Double.isFinite(v) ? String.format(java.util.Locale.ROOT, "%.1f", v) : UNKNOWN;
    }

    private static String twoDecimals(double v) {
        return Double.isFinite(v) ? String.format(java.util.Locale.ROOT, "%.2f", v) : UNKNOWN;
    }

    private static String degrees(double v) {
        if (!Double.isFinite(v)) return UNKNOWN;
        // Rounding first and then wrapping maps 359.6 to 0 and -10.4 to 350; the %03d format pads
        // 5 to "005".
        int d = (int) Math.round(v) % 360;
        if (d < 0) d += 360;
        return String.format(java.util.Locale.ROOT, "%03d", d);
    }
}
