/*
 * Holds the position of a wind sample together with its climate reading and the terrain
 * signatures, keyed by packed chunk coordinates, that the calculator may look up.
 */
package cn.veldetra.crosswind.wind;

import java.util.Map;

public record WindEnvironment(double x,
                              double y,
                              double z,
                              ClimateSample climate,
                              Map<Long, TerrainSignature> terrainSignatures) {

    public WindEnvironment {
        // Map.copyOf gives an unmodifiable map and rejects null keys and values, so the
        // calculator's lookups do not see later changes to the caller's map.
        terrainSignatures = Map.copyOf(terrainSignatures);
    }

    public record ClimateSample(String biomeId,
                                double rawBiomeTemperature,
                                double convertedC,
                                boolean isOcean) {
    }
}
