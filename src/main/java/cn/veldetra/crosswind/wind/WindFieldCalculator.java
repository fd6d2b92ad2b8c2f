/*
 * Computes wind, temperature, precipitation and pressure values at one point for one tick from a
 * position snapshot and a dynamics snapshot, without touching the world. sampleDetailed fetches
 * the chunk's terrain signature once and runs computeForSeed for the current seed. While a seed
 * crossfade is under way it also runs the previous seed and blends the two results. computeForSeed
 * applies its stages in a fixed order: base wind, terrain, gusts, pressure scaling, strong-wind
 * compression, then the climate readings. Terrain lookups use only the signatures already present
 * in the environment's map.
 */
package cn.veldetra.crosswind.wind;

import org.joml.Vector3d;

public final class WindFieldCalculator {

    /**
     * Biome temperature 0.5 maps to 13 °C. Warmer values rise linearly from there, and colder ones
     * fall along a power curve, as used by biomeToCelsius.
     */
    private static final double BASE_BIOME_TEMPERATURE = 0.5;
    private static final double BASE_TEMPERATURE_C = 13.0;
    private static final double MIN_TEMPERATURE_C = -25.0;
    private static final double MAX_TEMPERATURE_C = 35.0;
    private static final double WARM_SCALE = 12.5;
    private static final double COLD_GAIN = 20.8;
    private static final double COLD_POWER = 0.55;
    /**
     * Rain and thunder each contribute up to half of the precipitation.
     */
    private static final double RAIN_PRECIPITATION = 0.5;
    private static final double THUNDER_PRECIPITATION = 0.5;

    private WindFieldCalculator() {
    }

    public static WindSample sample(WindEnvironment environment, WindDynamics dynamics) {
        if (!dynamics.settings().enabled()) {
            return WindSample.CALM;
        }
        return sampleDetailed(environment, dynamics).toSample();
    }

    public static WindStages sampleDetailed(WindEnvironment environment, WindDynamics dynamics) {
        if (!dynamics.settings().enabled()) {
            // Disabled wind yields zero velocities with neutral factors (terrainFactor and
            // pressureForceScale both 1) and no climate data.
            return new WindStages(new Vector3d(), 1.0, false, 0.0, 0.0, new Vector3d(),
                0.0, 0.0, 0.0, 0.0,
                0.0, 0.0, 0.0, 1.0,
                "", 0.0, false, false);
        }

        // A single signature serves both seeds. With terrain off, the empty signature makes
        // computeForSeed skip the terrain stage.
        TerrainSignature sig = dynamics.settings().terrainActive()
            ? signature(environment, chunkKey(environment.x(), environment.z()))
            : TerrainSignature.empty(0L);

        WindStages stageSeed = computeForSeed(environment, dynamics, dynamics.seed(), sig);
        // A ratio of 1 or more, or NaN, means no fade is running, so the previous seed is never
        // evaluated.
        if (!(dynamics.transitionRatio() < 1.0)) {
            return stageSeed;
        }

        WindStages stagePrev = computeForSeed(environment, dynamics, dynamics.previousSeed(), sig);
        // Only the velocities, terrain factor and gust speed are blended, using the ratio eased by
        // WindMath.fade. Every climate and pressure field comes from the current seed alone.
        double t = WindMath.fade(dynamics.transitionRatio());

        Vector3d mixedBase = new Vector3d(stagePrev.baseVelocity()).lerp(stageSeed.baseVelocity(), t);
        Vector3d mixedFinal = new Vector3d(stagePrev.finalVelocity()).lerp(stageSeed.finalVelocity(), t);

        return new WindStages(
            mixedBase,
            WindMath.lerp(t, stagePrev.terrainFactor(), stageSeed.terrainFactor()),
            stageSeed.terrainApplied(),
            stageSeed.terrainReferenceHeight(),
            WindMath.lerp(t, stagePrev.gustSpeed(), stageSeed.gustSpeed()),
            mixedFinal,
            stageSeed.temperatureC(),
            stageSeed.temperatureBiomeBaseC(),
            stageSeed.temperatureDiurnalC(),
            stageSeed.temperatureFluctuationC(),
            stageSeed.precipitation(),
            stageSeed.precipitationBase(),
            stageSeed.pressure(),
            stageSeed.pressureForceScale(),
            stageSeed.biomeId(),
            stageSeed.rawBiomeTemperature(),
            stageSeed.isOcean(),
            stageSeed.climateAvailable()
        );
    }

    private static WindStages computeForSeed(WindEnvironment environment, WindDynamics dynamics, long seed, TerrainSignature sig) {
        WindSettings settings = dynamics.settings();
        double x = environment.x();
        double y = environment.y();
        double z = environment.z();
        long gameTime = dynamics.gameTime();
        // Time is cut into buckets of transitionTicks, forced to at least 1, and frac is the
        // position inside the bucket. floorDiv keeps frac in [0,1) even for negative times. With
        // 1200 ticks, 3000 gives bucket 2 and frac 0.5, and -300 gives bucket -1 and frac 0.75.
        long transitionTicks = Math.max(1L, settings.transitionTicks());
        long bucket = Math.floorDiv(gameTime, transitionTicks);
        double frac = (double) (gameTime - bucket * transitionTicks) / transitionTicks;

        double temperatureC = 0.0;
        double temperatureBiomeBaseC = 0.0;
        double temperatureDiurnalC = 0.0;
        double temperatureFluctuationC = 0.0;
        double precipitation = 0.0;
        double precipitationBase = 0.0;
        double pressure = 0.0;
        double pressureForceScale = 1.0;

        Vector3d baseVelocity = baseWind(environment, dynamics, seed);
        // Speed before any modifier, which is passed to the gust calculation below.
        double baseSpeed = baseVelocity.length();

        Vector3d velocity = new Vector3d(baseVelocity);

        double terrainFactor = 1.0;
        boolean terrainApplied = false;
        if (settings.terrainActive() && !sig.isEmpty()) {
            // Terrain influence depends on height above the chunk's mean height, the midpoint of
            // its minimum and maximum surface.
            double terrainWeight = WindModifiers.terrainAltitudeWeight(y - sig.meanHeight());
            if (terrainWeight > 1.0E-6) {
                terrainApplied = true;
                double speedBefore = velocity.length();
                // Lee data is looked up only when lee deceleration is on. The upwind chunk is
                // found from the wind as it was before terrain was applied.
                TerrainSignature leeSig = settings.leeDecel() > 0 ? upwindSignature(environment, velocity) : null;
                WindModifiers.applyTerrain(velocity, sig, leeSig,
                    settings.ridgeAccel(), settings.leeDecel(),
                    settings.leeRange(), settings.valleyDeflectionDeg(),
                    settings.maxSpeed());
                double speedAfter = velocity.length();
                // rawFactor is the speed change terrain caused, and the velocity is then rescaled
                // so that the net change equals the faded factor. Example: going from 10 to 14
                // gives 1.4, and if the fade returns 1.2 the velocity is scaled by 1.2/1.4 down to
                // 12.
                double rawFactor = speedBefore < 1.0E-9 ? 1.0 : speedAfter / speedBefore;
                terrainFactor = WindModifiers.fadeTerrainFactor(rawFactor, terrainWeight);
                if (rawFactor > 1.0E-9 && terrainFactor != rawFactor) {
                    velocity.mul(terrainFactor / rawFactor);
                }
            }
        }

        double gustSpeed = 0.0;
        if (settings.gustActive()) {
            double currentSpeed = velocity.length();
            double gustDelta = WindModifiers.gustStrength(
                seed, bucket, frac, x, y, z, settings.gridSize(), baseSpeed, settings.gustStrength(), true
            );
            // The gust lengthens the velocity without turning it. The reported gust is the gap
            // between the compressed peak and the compressed sustained speed, not the raw delta.
            if (currentSpeed > 1.0E-9 && gustDelta > 0.0) {
                velocity.mul((currentSpeed + gustDelta) / currentSpeed);
                double cappedPeak = WindModifiers.compressStrongWind(currentSpeed + gustDelta);
                double cappedSustained = WindModifiers.compressStrongWind(currentSpeed);
                gustSpeed = Math.max(0.0, cappedPeak - cappedSustained);
            } else if (currentSpeed <= 1.0E-9) {
                gustSpeed = 0.0;
            }
        }

        if (settings.pressureAffectsWind()) {
            // The ratio of pressure to reference, or 1 when no positive reference is set, scales
            // both the velocity and the reported gust.
            double ratio = settings.pressureReference() > 0.0 ? dynamics.pressure() / settings.pressureReference() : 1.0;
            double windScale = WindModifiers.pressureWindMultiplier(ratio);
            if (windScale != 1.0) {
                if (velocity.lengthSquared() > 1.0E-18) {
                    velocity.mul(windScale);
                }
                gustSpeed *= windScale;
            }
        }

        double rawFinal = velocity.length();
        double cappedFinal = WindModifiers.compressStrongWind(rawFinal);
        // Compression is applied only when it shortens the vector, and the direction is kept.
        if (rawFinal > 1.0E-9 && cappedFinal < rawFinal) {
            velocity.mul(cappedFinal / rawFinal);
        }

        String biomeId = "";
        double rawBiomeTemperature = 0.0;
        boolean isOcean = false;
        // With biome temperature off, the temperatures stay 0 and the biome id stays empty, which
        // makes climateAvailable false.
        if (settings.useBiomeTemperature()) {
            WindEnvironment.ClimateSample climate = environment.climate();
            temperatureBiomeBaseC = climate.convertedC();
            temperatureDiurnalC = WindModifiers.diurnalOffset(dynamics.dayTime(),
                settings.temperatureDayOffset(), settings.temperatureNightOffset(),
                climate.isOcean());
            temperatureFluctuationC = WindModifiers.temperatureFluctuation(
                seed, gameTime, x, y, z, settings.gridSize(),
                settings.temperatureFluctuation());
            // The sum of biome base, day-night offset and noise is held to -25..35 °C.
            temperatureC = WindMath.clamp(
                temperatureBiomeBaseC + temperatureDiurnalC + temperatureFluctuationC,
                MIN_TEMPERATURE_C, MAX_TEMPERATURE_C);
            biomeId = climate.biomeId();
            rawBiomeTemperature = climate.rawBiomeTemperature();
            isOcean = climate.isOcean();
        }

        precipitationBase = precipitationFrom(dynamics.rainLevel(), dynamics.thunderLevel());
        precipitation = precipitationBase;
        // The noise deviation is proportional to the current precipitation, so dry weather stays
        // exactly 0. The result is clamped to 0..1.
        if (precipitation > 0.0 && settings.precipitationFluctuation() > 0.0) {
            double pf = WindModifiers.precipitationFluctuation(seed, gameTime, x, z, settings.gridSize(), settings.precipitationFluctuation());
            double deviation = pf * precipitation;
            precipitation = WindMath.clamp(precipitation + deviation, 0.0, 1.0);
        }

        // With force effects off, pressure is reported as 0 and the force scale as 1.
        pressure = settings.pressureAffectsForce() ? dynamics.pressure() : 0.0;
        pressureForceScale = settings.pressureAffectsForce()
            ? PressureMath.clampedForceScale(pressure, settings.pressureReference(),
            settings.pressureExponent(), settings.pressureMinFactor(), settings.pressureMaxFactor())
            : 1.0;

        // The reference height is 0 when no terrain signature was found.
        return new WindStages(baseVelocity, terrainFactor, terrainApplied, sig.isEmpty() ? 0.0 : sig.meanHeight(),
            gustSpeed, velocity, temperatureC,
            temperatureBiomeBaseC, temperatureDiurnalC,
            temperatureFluctuationC, precipitation, precipitationBase, pressure, pressureForceScale,
            biomeId, rawBiomeTemperature, isOcean, !biomeId.isEmpty());
    }

    static Vector3d baseWind(WindEnvironment environment, WindDynamics dynamics, long seed) {
        WindSettings settings = dynamics.settings();
        return WindModifiers.baseWind(
            seed,
            dynamics.dimensionSalt(),
            dynamics.gameTime(),
            Math.max(1L, settings.transitionTicks()),
            settings.baseSpeed(),
            settings.maxSpeed(),
            settings.gridSize(),
            environment.x(),
            environment.z(),
            new Vector3d()
        );
    }

    /**
     * Returns the key of the chunk 48 blocks upwind horizontally, or null when the horizontal wind
     * is below 1e-6. Example: wind (3, 0, 4) at x 0, z 0 points back to (-28.8, -38.4), which is
     * chunk (-2, -3).
     */
    static Long upwindKey(double x, double z, Vector3d wind) {
        double speed = Math.sqrt(wind.x * wind.x + wind.z * wind.z);
        if (speed < 1.0E-6) {
            return null;
        }
        double upX = x - (wind.x / speed * 48.0);
        double upZ = z - (wind.z / speed * 48.0);
        return chunkKey(upX, upZ);
    }

    private static TerrainSignature upwindSignature(WindEnvironment environment, Vector3d wind) {
        Long key = upwindKey(environment.x(), environment.z(), wind);
        if (key == null) {
            return null;
        }
        TerrainSignature sig = signature(environment, key);
        // An empty or missing upwind signature becomes null, so no lee signature is passed on.
        return sig.isEmpty() ? null : sig;
    }

    /**
     * Floors to the block and shifts right by 4 to get the 16-block chunk, so x -1 gives chunk -1
     * and x 15.9 gives chunk 0. It then packs x into the low 32 bits and z into the high 32 bits,
     * the same layout as the ChunkPos.asLong used by TerrainCache.
     */
    static long chunkKey(double x, double z) {
        int chunkX = ((int) Math.floor(x)) >> 4;
        int chunkZ = ((int) Math.floor(z)) >> 4;
        return (chunkX & 0xFFFFFFFFL) | ((chunkZ & 0xFFFFFFFFL) << 32);
    }

    private static TerrainSignature signature(WindEnvironment environment, long key) {
        // A chunk missing from the map reads as empty, which turns off terrain effects for it.
        return environment.terrainSignatures().getOrDefault(key, TerrainSignature.empty(0L));
    }

    // 生物群系温度 -> 摄氏度: 暖侧线性, 冷侧幂曲线.
    static double biomeToCelsius(double rawBiomeTemperature) {
        // Both branches meet at 13 when raw is 0.5. Other examples: 0.8 gives 16.75, 1.2 gives
        // 21.75, and -0.5 (coldness 1) gives 13 - 20.8 = -7.8.
        double raw = WindMath.clamp(rawBiomeTemperature, -0.8, 1.2);
        double celsius;
        if (raw >= BASE_BIOME_TEMPERATURE) {
            celsius = BASE_TEMPERATURE_C + (raw - BASE_BIOME_TEMPERATURE) * WARM_SCALE;
        } else {
            double coldness = BASE_BIOME_TEMPERATURE - raw;
            celsius = BASE_TEMPERATURE_C - COLD_GAIN * Math.pow(coldness, COLD_POWER);
        }
        return WindMath.clamp(celsius, MIN_TEMPERATURE_C, MAX_TEMPERATURE_C);
    }

    static double precipitationFrom(double rainLevel, double thunderLevel) {
        // Example: full rain alone gives 0.5, and full rain plus full thunder gives 1.0.
        double rain = WindMath.clamp(rainLevel, 0.0, 1.0);
        double thunder = WindMath.clamp(thunderLevel, 0.0, 1.0);
        return WindMath.clamp(rain * RAIN_PRECIPITATION + thunder * THUNDER_PRECIPITATION, 0.0, 1.0);
    }

}
