package cn.veldetra.crosswind.instrument;

import cn.veldetra.crosswind.wind.WindMath;

/**
 * Shared physics/render-easing helpers for the wind instruments.
 *
 * <p><b>Weathervane (wind vane)</b> — the needle steps toward the target angle at a clamped
 * step size along the shortest arc, landing exactly on the target once within one step.
 *
 * <p><b>Anemometer (cup prop)</b> — the spin rate follows a fixed non-linear
 * {@link #anemometerDegreesPerSecond(float) curve} ({@code dps = 8·mps^1.5}, capped), so a breeze
 * spins gently and a gale spins it fast.
 *
 * <p>Pure, side-effect-free static helpers.
 */
public final class WindInstrumentAngles {

    public static final double ANEMOMETER_DPS_COEFFICIENT = 8.0;
    public static final double ANEMOMETER_DPS_EXPONENT = 1.5;
    /** Spin rate ceiling in degrees per second. */
    public static final float ANEMOMETER_MAX_DPS = 2400f;

    /** Wind speed (m/s) at which the warning starts to fade in. */
    public static final float ANEMOMETER_WARN_START_MPS = 14f;
    /** Wind speed (m/s) at which the warning saturates. */
    public static final float ANEMOMETER_WARN_FULL_MPS = 25f;

    private WindInstrumentAngles() {}

    /**
     * Rotate {@code current} toward {@code target} (degrees) by at most {@code maxStep} along the
     * shortest arc, and return the wrapped new angle. When the shortest-arc distance is already
     * within the step, or {@code maxStep <= 0}, the result is exactly the wrapped target.
     *
     * @param current   current needle angle in degrees (any range; wrapped)
     * @param target    target angle in degrees
     * @param maxStep   max rotation in degrees
     */
    public static float approach(float current, float target, float maxStep) {
        float delta = (float) WindMath.deltaDegrees(current, target);
        // A non-positive step snaps straight to the target instead of stalling or moving
        // backwards.
        if (maxStep <= 0f || Math.abs(delta) <= maxStep) {
            // Short arc fits in one step: snap exactly onto the target (no jitter once settled).
            return (float) WindMath.wrapDegrees(target);
        }
        // The step is applied along the sign of the shortest-arc delta, so the needle crosses
        // 0°/360° instead of going the long way round.
        float next = current + Math.signum(delta) * maxStep;
        return (float) WindMath.wrapDegrees(next);
    }

    /** Absolute shortest-arc distance between two angles, in degrees. */
    public static float shortestDistance(float a, float b) {
        // Uses the same signed delta as approach, so this distance agrees with approach's "within
        // one step" test.
        return (float) Math.abs(WindMath.deltaDegrees(a, b));
    }

    // ---- Anemometer (cup prop) ----

    /**
     * Non-linear wind-speed → anemometer spin rate (degrees/second) — the {@code dps = 8·mps^1.5} curve,
     * capped at {@link #ANEMOMETER_MAX_DPS}. A calm wind ({@code <= 0} mps) stops the spin.
     *
     * @param windSpeedMps wind speed in m/s
     * @return the spin rate in degrees per second, in {@code [0, cap]}
     */
    public static float anemometerDegreesPerSecond(float windSpeedMps) {
        // Non-positive speeds give 0. NaN fails this test and goes on to the formula below.
        if (windSpeedMps <= 0) return 0f;
        // For example, 4 m/s gives 8·4^1.5 = 64°/s. The 2400°/s cap is reached at 50 m/s.
        double dps = ANEMOMETER_DPS_COEFFICIENT * Math.pow(windSpeedMps, ANEMOMETER_DPS_EXPONENT);
        return (float) Math.min(dps, ANEMOMETER_MAX_DPS);
    }

    /** Dangerous-wind warning intensity in {@code [0, 1]}: {@code 0} up to
     *  {@link #ANEMOMETER_WARN_START_MPS}, then a linear ramp to {@code 1} at
     *  {@link #ANEMOMETER_WARN_FULL_MPS}. */
    public static float anemometerWarnIntensity(float windSpeedMps) {
        if (windSpeedMps <= ANEMOMETER_WARN_START_MPS) return 0f;
        if (windSpeedMps >= ANEMOMETER_WARN_FULL_MPS) return 1f;
        // Linear between 14 and 25 m/s. For example, 19.5 m/s gives 0.5.
        return (windSpeedMps - ANEMOMETER_WARN_START_MPS)
                / (ANEMOMETER_WARN_FULL_MPS - ANEMOMETER_WARN_START_MPS);
    }

    /** Warning tint (RGB, each in {@code [0,1]}): red stays at 1 while green and blue fall to
     *  {@code 1 - i}, with {@code i} the intensity clamped to {@code [0, 1]} (NaN counts as 0). */
    public static float[] warnTint(float intensity) {
        // NaN is mapped to 0 first, because Math.max and Math.min would otherwise pass NaN through
        // to the tint.
        float i = Float.isNaN(intensity) ? 0f : Math.max(0f, Math.min(1f, intensity));
        return new float[] { 1f, 1f - i, 1f - i };
    }
}
