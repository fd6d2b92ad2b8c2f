package cn.veldetra.crosswind.wind;

/**
 * Compass points for wind bearings, as translation keys.
 */
public final class WindDirection {

    private static final String[] POINTS = {
            "n", "nne", "ne", "ene", "e", "ese", "se", "sse",
            "s", "ssw", "sw", "wsw", "w", "wnw", "nw", "nnw"
    };

    private WindDirection() {
    }

    /**
     * Translation key of the compass point for a bearing in degrees (0 = north, clockwise), in
     * sixteen 22.5° sectors centred on their names, the same sectors as the command's cardinal.
     */
    public static String cardinalKey(float degrees) {
        // Rounding centres each sector on its point: 11.2 gives index 0 (n) and 11.3 gives 1
        // (nne). The % 16 folds an index of 16 back to n.
        int idx = (int) Math.round(WindMath.wrapDegrees(degrees) / 22.5) % 16;
        return "gui.crosswind.direction." + POINTS[idx];
    }
}
