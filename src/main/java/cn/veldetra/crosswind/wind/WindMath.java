/*
 * Deterministic hashing, smoothed lattice value noise, and the interpolation and angle helpers for
 * the wind code. mix folds longs into a 64-bit hash, and hashToUnit turns a hash into a value in
 * [-1, 1). valueNoise blends the hashed corners of its grid cell, and the degree helpers wrap
 * angles at 360.
 */
package cn.veldetra.crosswind.wind;

public final class WindMath {
    private static final long MIX_A = 0x9e3779b97f4a7c15L;
    private static final long MIX_B = 0xbf58476d1ce4e5b9L;
    private static final long MIX_C = 0x94d049bb133111ebL;
    private static final long MIX_D = 0x2545F4914F6CDD1DL;

    private WindMath() {
    }

    /**
     * Combines a and b through xor-shift and multiply rounds; the result depends only on the
     * inputs.
     */
    public static long mix(long a, long b) {
        long h = a + MIX_A;
        h = (h ^ (h >>> 30)) * MIX_B;
        h ^= b + MIX_C + (h << 6) + (h >>> 2);
        h = (h ^ (h >>> 27)) * MIX_C;
        h ^= h >>> 31;
        h *= MIX_D;
        h ^= h >>> 33;
        return h;
    }

    public static long mix(long a, long b, long c) {
        return mix(mix(a, b), c);
    }

    public static long mix(long a, long b, long c, long d) {
        return mix(mix(a, b), mix(c, d));
    }

    public static double hashToUnit(long a, long b) {
        long h = mix(a, b);
        // The top 53 bits map to [0, 1) in steps of 2^-53, then are scaled to [-1, 1).
        return ((h >>> 11) * (1.0 / (1L << 53))) * 2.0 - 1.0;
    }

    public static double hashToUnit(long a, long b, long c) {
        return hashToUnit(mix(a, b), c);
    }

    public static double fade(double t) {
        // Quintic 6t^5 - 15t^4 + 10t^3 is 0 at 0 and 1 at 1, with flat first and second
        // derivatives at both ends; fade(0.5) = 0.5.
        return t * t * t * (t * (t * 6.0 - 15.0) + 10.0);
    }

    public static double lerp(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    public static double biLerp(double u, double v, double v00, double v10, double v01, double v11) {
        return lerp(v, lerp(u, v00, v10), lerp(u, v01, v11));
    }

    public static double triLerp(double u, double v, double w,
                                 double v000, double v100, double v010, double v110,
                                 double v001, double v101, double v011, double v111) {
        return lerp(w,
                biLerp(u, v, v000, v100, v010, v110),
                biLerp(u, v, v001, v101, v011, v111));
    }

    /**
     * Gives values in [-1, 1); gridSize must be non-zero, and the callers shown pass at least 1.
     * Example: x = 40 with gridSize 16 gives cell 2 and fraction 0.5, which fades to 0.5, halfway
     * between corners 2 and 3.
     */
    public static double valueNoise(long seed, long salt, int component, double x, double y, double z, double gridSize) {
        double gx = x / gridSize;
        double gy = y / gridSize;
        double gz = z / gridSize;
        long i = (long) Math.floor(gx);
        long j = (long) Math.floor(gy);
        long k = (long) Math.floor(gz);

        double u = fade(gx - i);
        double v = fade(gy - j);
        double w = fade(gz - k);
        long base = mix(seed, salt, component);

        return triLerp(u, v, w,
                hashToUnit(base, mix(i, j, k)),
                hashToUnit(base, mix(i + 1L, j, k)),
                hashToUnit(base, mix(i, j + 1L, k)),
                hashToUnit(base, mix(i + 1L, j + 1L, k)),
                hashToUnit(base, mix(i, j, k + 1L)),
                hashToUnit(base, mix(i + 1L, j, k + 1L)),
                hashToUnit(base, mix(i, j + 1L, k + 1L)),
                hashToUnit(base, mix(i + 1L, j + 1L, k + 1L)));
    }

    public static double wrapDegrees(double degrees) {
        // Java % keeps the dividend's sign, so -30 % 360 is -30, shifted to 330.
        double d = degrees % 360.0;
        return d < 0.0 ? d + 360.0 : d;
    }

    public static double deltaDegrees(double from, double to) {
        // Gives the signed shortest turn in (-180, 180]: from 350 to 10, -340 wraps to 20.
        double d = wrapDegrees(to - from);
        return d > 180.0 ? d - 360.0 : d;
    }

    public static double lerpDegrees(double delta, double start, double end) {
        return wrapDegrees(start + delta * deltaDegrees(start, end));
    }

    public static double rotateX(double x, double z, double degrees) {
        double r = Math.toRadians(degrees);
        double c = Math.cos(r);
        double s = Math.sin(r);
        return x * c - z * s;
    }

    public static double rotateZ(double x, double z, double degrees) {
        double r = Math.toRadians(degrees);
        double c = Math.cos(r);
        double s = Math.sin(r);
        return x * s + z * c;
    }

    public static double smoothStep(double edge0, double edge1, double t) {
        // Equal edges give a hard step at edge0 rather than a division by zero.
        if (edge0 == edge1) {
            return t < edge0 ? 0.0 : 1.0;
        }

        double x = clamp((t - edge0) / (edge1 - edge0), 0.0, 1.0);
        return fade(x);
    }

    public static double clamp(double v, double min, double max) {
        return v < min ? min : v > max ? max : v;
    }

    public static int clamp(int v, int min, int max) {
        return v < min ? min : v > max ? max : v;
    }
}
