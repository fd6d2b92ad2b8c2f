/*
 * Shapes the simulated wind: the base wind field, diurnal, temperature and precipitation offsets,
 * gusts, terrain effects, and scaling for strong wind, height and pressure. Random targets come
 * from WindMath value noise keyed by seed, a time bucket and a component number. Every method is
 * static; applyTerrain and baseWind write into the caller's Vector3d.
 */
package cn.veldetra.crosswind.wind;

import org.joml.Vector3d;

public final class WindModifiers {
    private static final double TICKS_PER_DAY = 24000.0;
    /** Reference speed; speed targets are shaped so that roughly TARGET_TAIL of them exceed it. */
    static final double FRESH_BREEZE_MPS = 10.7;
    static final double TARGET_TAIL = 0.22;
    /** Speeds above this are compressed by STRONG_WIND_TAIL. */
    static final double STRONG_WIND_KNEE_MPS = 15.0;
    static final double STRONG_WIND_TAIL = 0.55;
    /** Terrain modifiers are at full strength up to this height above terrain and fade out by TERRAIN_FADE_END. */
    public static final double TERRAIN_FADE_START = 48.0;
    public static final double TERRAIN_FADE_END = 192.0;
    /** Pressure modifier starts below this normalized altitude-pressure ratio. */
    public static final double PRESSURE_WIND_ONSET = 0.5;
    /** Maximum multiplier is 1 + strength as pressure approaches zero. */
    public static final double PRESSURE_WIND_STRENGTH = 6.0;
    /** Curvature of the pressure response. */
    public static final double PRESSURE_WIND_EXPONENT = 2.0;

    private WindModifiers() {
    }

    static double diurnalOffset(
            long dayTime,
            double dayOffset,
            double nightOffset,
            boolean flipForOcean
    ) {
        if (dayOffset == 0.0 && nightOffset == 0.0) return 0.0;

        double phase = (dayTime % 24000L) / TICKS_PER_DAY;
        double peakPhase = 1.0 / 3.0;
        // The cosine peaks at day time 8000 with dayOffset and bottoms at 20000 with nightOffset.
        // Example: day 3 and night -1 give mid 1 and amp 2, so 3 at 8000 and -1 at 20000.
        double swing = Math.cos(2.0 * Math.PI * (phase - peakPhase));
        double mid = 0.5 * (dayOffset + nightOffset);
        double amp = 0.5 * (dayOffset - nightOffset);
        double offset = mid + amp * swing;
        return flipForOcean ? -offset : offset;
    }

    static double temperatureFluctuation(
            long seed,
            long gameTime,
            double x,
            double y,
            double z,
            double gridSize,
            double amplitude
    ) {
        if (amplitude <= 0.0) return 0.0;

        // Salted by the 200-tick bucket, the pattern holds for 200 ticks and then jumps to an
        // unrelated one; precipitation does the same on 400-tick buckets.
        long shortBucket = Math.floorDiv(gameTime, 200L);
        double tempGrid = Math.max(1.0, gridSize * 4.0);
        double n = WindMath.valueNoise(seed ^ 0x5DEECE66DL, shortBucket, 20, x, y, z, tempGrid);
        return amplitude * WindMath.clamp(n, -1.0, 1.0);
    }

    static double precipitationFluctuation(
            long seed,
            long gameTime,
            double x,
            double z,
            double gridSize,
            double amplitude
    ) {
        if (amplitude <= 0.0) return 0.0;

        long bucket = Math.floorDiv(gameTime, 400L);
        double grid = Math.max(1.0, gridSize * 8.0);
        double n = WindMath.valueNoise(seed ^ 0x27D4EB2F165667C5L, bucket, 21, x, 0.0, z, grid);
        return amplitude * WindMath.clamp(n, -1.0, 1.0);
    }

    static double gustStrength(
            long seed,
            long timeBucket,
            double timeFrac,
            double x,
            double y,
            double z,
            double gridSize,
            double baseSpeed,
            double strength,
            boolean enabled
    ) {
        if (!enabled || strength <= 0.0) return 0.0;

        double gustGrid = Math.max(1.0, gridSize * 0.25);
        long gustSalt = timeBucket * 7919L + (long) (timeFrac * 8192.0);
        double n = WindMath.valueNoise(seed ^ 0x9E3779B9L, gustSalt, 3, x, y, z, gustGrid);
        // Maps noise to [0, 1) and squares it, favouring weak gusts: noise 0 gives t = 0.5 and a
        // gust of 0.25 × baseSpeed × strength.
        double t = (n + 1.0) * 0.5;
        return baseSpeed * strength * t * t;
    }

    static void applyTerrain(
            Vector3d v,
            TerrainSignature sig,
            TerrainSignature leeSig,
            double ridgeAccel,
            double leeDecel,
            double leeRange,
            double valleyDeflectionDeg,
            double maxSpeed
    ) {
        if (sig.isEmpty()) return;

        double speed = Math.sqrt(v.x * v.x + v.z * v.z);
        if (speed < 1e-6) return;

        double relief = sig.relief();
        // Only v.x and v.z change. Terrain with relief under 2 and mean slope under 0.5 leaves v
        // untouched.
        if (relief < 2.0 && sig.meanSlope() < 0.5) return;

        double nx = v.x / speed;
        double nz = v.z / speed;

        double factor = 1.0;

        if (ridgeAccel > 0.0) {
            // Example: slope 2 and roughness 16 give 0.3 + 0.25 = 0.55, so ridgeAccel 1 adds 0.275
            // to the factor.
            double terrainStrength = WindMath.clamp(
                    sig.meanSlope() * 0.15 + sig.roughness() / 64.0,
                    0.0,
                    1.0
            );
            factor += ridgeAccel * terrainStrength * 0.5;
        }

        if (leeDecel > 0.0 && leeSig != null && !leeSig.isEmpty()) {
            double upwindHeight = leeSig.meanHeight();
            double hereHeight = sig.meanHeight();

            double drop = upwindHeight - hereHeight;
            // Applies only when upwind terrain is over 1 block higher. Drop 10 with range 10
            // subtracts exp(-1) ≈ 0.368 × leeDecel, before the factor is clamped to 0.35..1.6.
            if (drop > 1.0) {
                double decay = Math.exp(-Math.max(0.0, drop) / Math.max(1.0, leeRange));
                factor -= leeDecel * WindMath.clamp(decay, 0.0, 1.0);
            }
        }
        factor = WindMath.clamp(factor, 0.35, 1.6);

        double deflection = 0.0;
        if (valleyDeflectionDeg > 0.0 && relief >= 2.0) {
            double windBearing = WindMath.wrapDegrees(Math.toDegrees(Math.atan2(nx, nz)));
            double axis = sig.ridgeAxisDeg();
            // Bearings here use atan2(x, z), where 0° is +z. Folding treats the axis as a line, so
            // alignment is 1 when parallel and 0 when perpendicular. Example: wind 10° and axis
            // 40° give diff 30, alignment 2/3, and 4/9 of the maximum turn, positive.
            double diff = Math.abs(WindMath.deltaDegrees(windBearing, axis)) % 180.0;
            if (diff > 90.0) diff = 180.0 - diff;
            double alignment = 1.0 - WindMath.clamp(diff / 90.0, 0.0, 1.0);
            deflection = valleyDeflectionDeg * alignment * alignment;

            double toward = WindMath.deltaDegrees(windBearing, axis);
            // The axis is a line: past 90 degrees its other end, on the opposite side, is nearer.
            if (Math.abs(toward) > 90.0) toward = -toward;
            deflection *= toward < 0.0 ? -1.0 : 1.0;
        }

        // Speed is capped at maxSpeed, or 0 if maxSpeed is negative, then rebuilt along the turned
        // bearing.
        double scaled = Math.min(speed * factor, Math.max(0.0, maxSpeed));
        double newBearing = Math.toDegrees(Math.atan2(nx, nz)) + deflection;
        double rad = Math.toRadians(newBearing);
        v.x = Math.sin(rad) * scaled;
        v.z = Math.cos(rad) * scaled;
    }

    /**
     * Direction and speed blend from the random target of the current transition interval
     * toward the target of the next one.
     */
    static Vector3d baseWind(
            long seed,
            int dimensionSalt,
            long gameTime,
            long transitionTicks,
            double baseSpeed,
            double maxSpeed,
            double gridSize,
            double x,
            double z,
            Vector3d out
    ) {
        long bucket = Math.floorDiv(gameTime, Math.max(1L, transitionTicks));
        double frac = (gameTime - bucket * Math.max(1L, transitionTicks)) / (double) Math.max(1L, transitionTicks);

        double dirA = directionFor(seed, dimensionSalt, bucket, x, z, gridSize);
        double dirB = directionFor(seed, dimensionSalt, bucket + 1L, x, z, gridSize);
        // Blending ends halfway through the interval, and the next target then holds, so each
        // interval ends where the next begins. Example: transitionTicks 1200 and gameTime 1500
        // give frac 0.25 and blend 0.5; at 1900 the blend is 1.
        double blend = WindMath.smoothStep(0.0, 0.5, frac);
        double dir = WindMath.lerpDegrees(blend, dirA, dirB);

        double speedA = speedFor(seed, dimensionSalt, bucket, baseSpeed, maxSpeed);
        double speedB = speedFor(seed, dimensionSalt, bucket + 1L, baseSpeed, maxSpeed);
        double speed = WindMath.lerp(blend, speedA, speedB);

        double rad = Math.toRadians(dir);
        out.set(Math.sin(rad) * speed, 0.0, Math.cos(rad) * speed);
        return out;
    }

    private static double directionFor(
            long seed,
            int dimensionSalt,
            long bucket,
            double x,
            double z,
            double gridSize
    ) {
        // The 75% global part is read at a fixed point set by the dimension salt, so it is shared
        // by every position in the dimension. The local part varies over x and z, and the sum
        // times 180 becomes a bearing.
        double n = WindMath.valueNoise(seed, bucket, 10, dimensionSalt * 1024.0, 0.0, 0.0, Math.max(1.0, gridSize * 8.0));
        double local = WindMath.valueNoise(seed, bucket, 11, x, 0.0, z, Math.max(1.0, gridSize * 16.0));
        double combined = WindMath.clamp(n * 0.75 + local * 0.25, -1.0, 1.0);
        return WindMath.wrapDegrees(combined * 180.0);
    }

    private static double speedFor(long seed, int dimensionSalt, long bucket, double baseSpeed, double maxSpeed) {
        double lo = Math.min(baseSpeed, maxSpeed);
        double hi = Math.max(baseSpeed, maxSpeed);
        // With a unit grid and an integer x, the noise returns one corner's hash, so s depends on
        // dimension and bucket only, not on position.
        double n = WindMath.valueNoise(seed, bucket, 12, dimensionSalt * 2048.0, 0.0, 0.0, 1.0);
        double s = WindMath.clamp((n + 1.0) * 0.5, 0.0, 1.0);

        double span = hi - lo;
        if (span <= 1e-9) return lo;

        // p is chosen so that, for uniform s, speed exceeds 10.7 with chance TARGET_TAIL: 1 -
        // r^(1/p) = 0.22 gives p = ln r / ln 0.78. Example: lo 2 and hi 20 give r ≈ 0.483 and p ≈
        // 2.93.
        double r = (FRESH_BREEZE_MPS - lo) / span;
        double p;
        if (r <= 1e-6) {
            p = 1.0;
        } else if (r >= 1.0) {
            p = 3.0;
        } else {
            p = WindMath.clamp(Math.log(r) / Math.log(1.0 - TARGET_TAIL), 1.0, 40.0);
        }
        return lo + span * Math.pow(s, p);
    }

    /**
     * Post-sample compression for strong systems: the first 15 m/s remains uncut, while the
     * remainder is scaled to 55%.
     */
    static double compressStrongWind(double speedMps) {
        if (speedMps <= STRONG_WIND_KNEE_MPS) return speedMps;
        // Example: 25 m/s becomes 15 + 10 × 0.55 = 20.5.
        return STRONG_WIND_KNEE_MPS + (speedMps - STRONG_WIND_KNEE_MPS) * STRONG_WIND_TAIL;
    }

    public static double terrainAltitudeWeight(double heightAboveTerrain) {
        double h = Math.max(0.0, heightAboveTerrain);
        if (h <= TERRAIN_FADE_START) return 1.0;

        // Example: 120 above terrain gives t = 0.5 and weight 0.5; heights of 192 and up give 0,
        // and heights below terrain count as 0.
        double t = (h - TERRAIN_FADE_START) / (TERRAIN_FADE_END - TERRAIN_FADE_START);
        return WindMath.clamp(1.0 - t, 0.0, 1.0);
    }

    public static double fadeTerrainFactor(double terrainFactor, double weight) {
        double w = WindMath.clamp(weight, 0.0, 1.0);
        // Pulls the factor toward 1 as weight drops: 1.4 at weight 0.5 becomes 1.2.
        return 1.0 + (terrainFactor - 1.0) * w;
    }

    public static double pressureWindMultiplier(double pressureRatio) {
        // Non-finite or negative ratios leave wind unchanged, exactly 0 stops it, and 0.5 or more
        // has no effect.
        if (Double.isNaN(pressureRatio) || Double.isInfinite(pressureRatio) || pressureRatio < 0.0) return 1.0;
        if (pressureRatio == 0.0) return 0.0;
        if (pressureRatio >= PRESSURE_WIND_ONSET) return 1.0;

        // Example: ratio 0.25 gives t = 0.5 and a multiplier of 2.5; near zero it approaches 7.
        double t = (PRESSURE_WIND_ONSET - pressureRatio) / PRESSURE_WIND_ONSET;
        return 1.0 + PRESSURE_WIND_STRENGTH * Math.pow(t, PRESSURE_WIND_EXPONENT);
    }

}
