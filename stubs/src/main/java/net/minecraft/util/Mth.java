// Stand-in for Minecraft's net.minecraft.util.Mth: small math helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static int clamp(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
    public static long clamp(long v, long min, long max) { return Math.min(Math.max(v, min), max); }
    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static double clamp(double v, double min, double max) { return v < min ? min : Math.min(v, max); }

    public static int floor(double v) { return (int) Math.floor(v); }
    public static int floor(float v) { return (int) Math.floor(v); }
    public static float sqrt(float v) { return (float) Math.sqrt(v); }
    /**
     * This uses exact Math.sin and Math.cos, while Minecraft's Mth.sin and Mth.cos read a
     * 65536-entry lookup table, so results differ slightly.
     */
    public static float sin(float rad) { return (float) Math.sin(rad); }
    public static float cos(float rad) { return (float) Math.cos(rad); }
    public static double atan2(double y, double x) { return Math.atan2(y, x); }

    public static float lerp(float t, float a, float b) { return a + t * (b - a); }
    public static double lerp(double t, double a, double b) { return a + t * (b - a); }

    /** Wraps an angle in degrees into [-180, 180). */
    public static float wrapDegrees(float deg) {
        float f = deg % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    public static double wrapDegrees(double deg) {
        double d = deg % 360.0;
        if (d >= 180.0) d -= 360.0;
        if (d < -180.0) d += 360.0;
        return d;
    }
}
