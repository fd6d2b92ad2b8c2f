/*
 * Builds the inputs for the wind simulation at a point and hands them to WindFieldCalculator. A
 * sample first captures a WindDynamics snapshot: times, the weather seed pair and its transition
 * ratio, rain, thunder, optional pressure and the settings. It then builds a WindEnvironment
 * holding the biome climate and terrain signatures. Settings come from config unless passed in,
 * and disabled settings short-circuit before any world lookup. Signatures come from the single
 * TerrainCache this instance owns.
 */
package cn.veldetra.crosswind.wind;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;

/** Convenience entry point for sampling the shared wind simulation. */
public final class WindFieldService {
    private final TerrainCache terrainCache = new TerrainCache();

    public TerrainCache terrainCache() {
        return terrainCache;
    }

    public WindSample sample(Level level, double x, double y, double z) {
        return sample(level, x, y, z, WindSettings.fromConfig());
    }

    public WindSample sample(Level level, Vec3 pos) {
        return sample(level, pos.x, pos.y, pos.z);
    }

    public WindSample sample(Level level, Vec3 pos, WindSettings settings) {
        return sample(level, pos.x, pos.y, pos.z, settings);
    }

    public WindSample sample(Level level, BlockPos pos) {
        return sample(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
    }

    public WindSample sample(Level level, double x, double y, double z, WindSettings settings) {
        if (!settings.enabled()) return WindSample.CALM;
        WindDynamics dynamics = captureDynamics(level, x, y, z, settings);
        // Dynamics come first because the sampling environment reads the settings from them and
        // uses their seeds to locate upwind chunks.
        return WindFieldCalculator.sample(captureSamplingEnvironment(level, x, y, z, dynamics), dynamics);
    }

    public WindStages sampleDetailed(Level level, double x, double y, double z, WindSettings settings) {
        if (!settings.enabled()) {
            // With wind disabled the calculator still gets a detailed call, but with no
            // environment and a dynamics of zero times and seeds, transition ratio 1.0, and no
            // rain, thunder or pressure.
            return WindFieldCalculator.sampleDetailed(null,
                    new WindDynamics(0L, 0L, 0, 0L, 0L, 1.0, 0.0, 0.0, 0.0, settings));
        }
        WindDynamics dynamics = captureDynamics(level, x, y, z, settings);
        return WindFieldCalculator.sampleDetailed(captureSamplingEnvironment(level, x, y, z, dynamics), dynamics);
    }

    public WindDynamics captureDynamics(Level level, double x, double y, double z) {
        return captureDynamics(level, x, y, z, WindSettings.fromConfig());
    }

    public WindDynamics captureDynamics(Level level, double x, double y, double z, WindSettings settings) {
        long gameTime = level.getGameTime();
        WeatherSeedState state = WeatherSeedState.get(level);
        // Pressure is looked up only when wind is enabled and a pressure option uses it; otherwise
        // it stays 0.0.
        double pressure = settings.enabled()
                && (settings.pressureAffectsWind() || settings.pressureAffectsForce())
                ? WindPressure.sample(level, x, y, z) : 0.0;
        return new WindDynamics(
                gameTime,
                level.getDayTime(),
                dimensionSalt(level),
                state.seed(),
                state.previousSeed(),
                state.transitionRatio(gameTime),
                WindMath.clamp(level.getRainLevel(1.0F), 0.0, 1.0),
                WindMath.clamp(level.getThunderLevel(1.0F), 0.0, 1.0),
                pressure,
                settings
        );
    }

    /**
     * Collects the 7×7 block of chunks centred on the chunk holding (x, z), which is 49 signatures
     * keyed by ChunkPos.asLong, plus the climate, whatever the settings.
     */
    public WindEnvironment captureEnvironment(Level level, double x, double y, double z) {
        // Flooring before the arithmetic shift rounds negatives down: x = -0.5 floors to -1, and
        // -1 >> 4 is chunk -1, where a plain cast would give chunk 0.
        int chunkX = ((int) Math.floor(x)) >> 4;
        int chunkZ = ((int) Math.floor(z)) >> 4;
        Map<Long, TerrainSignature> signatures = new HashMap<>();
        for (int dz = -3; dz <= 3; dz++) {
            for (int dx = -3; dx <= 3; dx++) {
                int cx = chunkX + dx;
                int cz = chunkZ + dz;
                signatures.put(ChunkPos.asLong(cx, cz), terrainCache.get(level, cx, cz));
            }
        }
        return new WindEnvironment(x, y, z, captureClimate(level, x, y, z), signatures);
    }

    private WindEnvironment captureSamplingEnvironment(Level level, double x, double y, double z, WindDynamics dynamics) {
        WindSettings settings = dynamics.settings();
        // The placeholder used when biome temperature is off has an empty id, zero temperatures
        // and isOcean false, the same as for an unloaded chunk.
        WindEnvironment.ClimateSample climate = settings.useBiomeTemperature()
                ? captureClimate(level, x, y, z)
                : new WindEnvironment.ClimateSample("", 0.0, 0.0, false);
        Map<Long, TerrainSignature> signatures = new HashMap<>();
        // Holds only position and climate, with no signatures; it is the input to the base-wind
        // call that locates upwind chunks.
        WindEnvironment position = new WindEnvironment(x, y, z, climate, Map.of());
        if (settings.terrainActive()) {
            long localKey = WindFieldCalculator.chunkKey(x, z);
            // The key is unpacked as chunk x in the low 32 bits and chunk z in the high 32 bits,
            // the layout ChunkPos.asLong uses.
            TerrainSignature sig = terrainCache.get(level, (int) localKey, (int) (localKey >> 32));
            signatures.put(localKey, sig);
            // The upwind chunk is fetched only when lee slowdown can apply: there is terrain here,
            // leeDecel is positive, and terrainAltitudeWeight is still above zero. Example: mean
            // height 64 and y 300 put the point 236 above terrain, giving weight 0, so no upwind
            // lookup happens.
            if (!sig.isEmpty() && settings.leeDecel() > 0.0
                    && WindModifiers.terrainAltitudeWeight(y - sig.meanHeight()) > 1e-6) {
                captureUpwind(level, position, dynamics, dynamics.seed(), signatures);
                // While the seed transition is incomplete, the previous seed gives its own base
                // wind and possibly a different upwind chunk, so that chunk is fetched too.
                if (dynamics.transitionRatio() < 1.0) {
                    captureUpwind(level, position, dynamics, dynamics.previousSeed(), signatures);
                }
            }
        }
        return new WindEnvironment(x, y, z, climate, signatures);
    }

    private void captureUpwind(Level level, WindEnvironment position, WindDynamics dynamics, long seed,
                               Map<Long, TerrainSignature> signatures) {
        Long key = WindFieldCalculator.upwindKey(position.x(), position.z(),
                WindFieldCalculator.baseWind(position, dynamics, seed));
        // A null key means there is no upwind chunk. Keys already present, such as the local
        // chunk, are skipped so each chunk is looked up once per sample.
        if (key != null && !signatures.containsKey(key)) {
            signatures.put(key, terrainCache.get(level, (int) key.longValue(), (int) (key.longValue() >> 32)));
        }
    }

    private static WindEnvironment.ClimateSample captureClimate(Level level, double x, double y, double z) {
        // getChunkNow returns only loaded chunks and does not load them, so an unloaded chunk
        // yields the placeholder climate.
        LevelChunk chunk = level.getChunkSource().getChunkNow(
                ((int) Math.floor(x)) >> 4, ((int) Math.floor(z)) >> 4);
        if (chunk == null) return new WindEnvironment.ClimateSample("", 0.0, 0.0, false);
        // Quart coordinates address 4-block biome cells; flooring then shifting by 2 gives y =
        // -0.5 quart -1.
        int qx = ((int) Math.floor(x)) >> 2;
        int qy = ((int) Math.floor(y)) >> 2;
        int qz = ((int) Math.floor(z)) >> 2;
        // Absolute quart coordinates: the chunk picks the section from y and masks x/z itself.
        Holder<Biome> biome = chunk.getNoiseBiome(qx, qy, qz);
        float raw = biome.value().getBaseTemperature();
        String id = biome.unwrapKey().map(key -> key.location().toString()).orElse("(inline)");
        boolean ocean = biome.is(BiomeTags.IS_OCEAN);
        return new WindEnvironment.ClimateSample(id, raw, biomeToCelsius(raw), ocean);
    }

    static double biomeToCelsius(double rawBiomeTemperature) {
        return WindFieldCalculator.biomeToCelsius(rawBiomeTemperature);
    }

    static double precipitationFrom(double rainLevel, double thunderLevel) {
        return WindFieldCalculator.precipitationFrom(rainLevel, thunderLevel);
    }

    public record ClimateSample(
            String biomeId,
            double rawBiomeTemperature,
            double convertedC,
            boolean isOcean
    ) {}

    /**
     * String.hashCode is fixed by the Java spec, so each dimension id gives the same salt on every
     * run.
     */
    private static int dimensionSalt(Level level) {
        return level.dimension().location().toString().hashCode();
    }

}
