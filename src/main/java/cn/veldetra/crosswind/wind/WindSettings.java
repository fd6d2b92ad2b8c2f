/*
 * Holds one immutable snapshot of every wind, terrain, gust, climate, pressure and sable tuning
 * value. fromConfig fills it from CrosswindConfig, and DISABLED gives a fixed all-off instance.
 * The two predicates join the master enabled flag with a per-feature flag, so callers test a
 * single condition.
 */
package cn.veldetra.crosswind.wind;

import cn.veldetra.crosswind.CrosswindConfig;

public record WindSettings(
        boolean enabled,
        double baseSpeed,
        double maxSpeed,
        long transitionTicks,
        int gridSize,
        int cacheLimit,
        boolean terrainEnabled,
        double ridgeAccel,
        double leeDecel,
        double leeRange,
        double valleyDeflectionDeg,
        boolean gustEnabled,
        double gustStrength,
        boolean useBiomeTemperature,
        double temperatureDayOffset,
        double temperatureNightOffset,
        double temperatureFluctuation,
        double precipitationFluctuation,
        boolean pressureAffectsForce,
        boolean pressureAffectsWind,
        double pressureReference,
        double pressureExponent,
        double pressureMinFactor,
        double pressureMaxFactor,
        boolean sableEnabled,
        double sableMaxForcePerSubstep,
        double sableMassExponent,
        double sableMaxAccelerationG,
        double sableForceExponent,
        double sableForceMultiplier,
        boolean sableCoarseWind,
        double windDragCoefficient,
        double airDensityReference,
        boolean sableLogging
) {
    /**
     * Every feature flag is false and the speeds and strengths are zero. Structural values stay
     * non-zero: transitionTicks 600, gridSize 16, cacheLimit 65536, leeRange 64, pressure
     * reference and exponent 1, and a factor range of 0.25 to 4.
     */
    public static final WindSettings DISABLED = new WindSettings(
            false,
            0.0,
            0.0,
            600L,
            16,
            65536,
            false,
            0.0,
            0.0,
            64.0,
            0.0,
            false,
            0.0,
            false,
            0.0,
            0.0,
            0.0,
            0.0,
            false,
            false,
            1.0,
            1.0,
            0.25,
            4.0,
            false,
            0.0,
            0.0,
            0.0,
            0.0,
            0.0,
            false,
            0.0,
            0.0,
            false
    );

    /**
     * Arguments are positional and must follow the component order exactly. Adding a component
     * means adding its value at the same position both here and in DISABLED. windDragCoefficient
     * and airDensityReference take the SABLE_DRAG_COEFFICIENT and SABLE_AIR_DENSITY entries, and
     * every value is read again on each call.
     */
    public static WindSettings fromConfig() {
        return new WindSettings(
                CrosswindConfig.WIND_ENABLED.get(),
                CrosswindConfig.BASE_SPEED.get(),
                CrosswindConfig.MAX_SPEED.get(),
                CrosswindConfig.TRANSITION_TICKS.get(),
                CrosswindConfig.GRID_SIZE.get(),
                CrosswindConfig.CACHE_LIMIT.get(),
                CrosswindConfig.TERRAIN_ENABLED.get(),
                CrosswindConfig.RIDGE_ACCEL.get(),
                CrosswindConfig.LEE_DECEL.get(),
                CrosswindConfig.LEE_RANGE.get(),
                CrosswindConfig.VALLEY_DEFLECTION_DEG.get(),
                CrosswindConfig.GUST_ENABLED.get(),
                CrosswindConfig.GUST_STRENGTH.get(),
                CrosswindConfig.USE_BIOME_TEMPERATURE.get(),
                CrosswindConfig.TEMPERATURE_DAY_OFFSET.get(),
                CrosswindConfig.TEMPERATURE_NIGHT_OFFSET.get(),
                CrosswindConfig.TEMPERATURE_FLUCTUATION.get(),
                CrosswindConfig.PRECIPITATION_FLUCTUATION.get(),
                CrosswindConfig.PRESSURE_AFFECTS_FORCE.get(),
                CrosswindConfig.PRESSURE_AFFECTS_WIND.get(),
                CrosswindConfig.PRESSURE_REFERENCE.get(),
                CrosswindConfig.PRESSURE_EXPONENT.get(),
                CrosswindConfig.PRESSURE_MIN_FACTOR.get(),
                CrosswindConfig.PRESSURE_MAX_FACTOR.get(),
                CrosswindConfig.SABLE_ENABLED.get(),
                CrosswindConfig.SABLE_MAX_FORCE_PER_SUBSTEP.get(),
                CrosswindConfig.SABLE_MASS_EXPONENT.get(),
                CrosswindConfig.SABLE_MAX_ACCEL_G.get(),
                CrosswindConfig.SABLE_FORCE_EXPONENT.get(),
                CrosswindConfig.SABLE_FORCE_MULTIPLIER.get(),
                CrosswindConfig.SABLE_COARSE_WIND.get(),
                CrosswindConfig.SABLE_DRAG_COEFFICIENT.get(),
                CrosswindConfig.SABLE_AIR_DENSITY.get(),
                CrosswindConfig.SABLE_LOGGING.get()
        );
    }

    /**
     * Returns false whenever enabled is false, whatever terrainEnabled holds.
     */
    public boolean terrainActive() {
        return enabled && terrainEnabled;
    }

    /**
     * Also needs a positive strength, so gustEnabled true with gustStrength 0.0 still yields
     * false.
     */
    public boolean gustActive() {
        return enabled && gustEnabled && gustStrength > 0.0;
    }
}
