/*
 * Records every intermediate result of one wind evaluation next to its final velocity: the terrain
 * and gust stages, the temperature and precipitation parts, pressure and biome data.
 */
package cn.veldetra.crosswind.wind;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

public record WindStages(
        Vector3d baseVelocity,
        double terrainFactor,
        boolean terrainApplied,
        double terrainReferenceHeight,
        double gustSpeed,
        Vector3d finalVelocity,
        double temperatureC,
        double temperatureBiomeBaseC,
        double temperatureDiurnalC,
        double temperatureFluctuationC,
        double precipitation,
        double precipitationBase,
        double pressure,
        double pressureForceScale,
        String biomeId,
        double rawBiomeTemperature,
        boolean isOcean,
        boolean climateAvailable
) {
    /**
     * Keeps only the final values: the JOML velocity becomes a Vec3, and a negative gust speed
     * becomes 0.
     */
    public WindSample toSample() {
        return new WindSample(new Vec3(finalVelocity.x, finalVelocity.y, finalVelocity.z), Math.max(0.0, gustSpeed), temperatureC, precipitation, pressure, terrainApplied, climateAvailable);
    }
}
