// Stand-in only (no Minecraft counterpart of this shape): the deterministic terrain of the stand-in worlds.
// Ground height is seeded value noise of x and z (hills, valleys, a few mountains); water fills up to sea
// level 63; the biome follows the ground (ocean under water, colder higher up).
package net.minecraft.world.level.levelgen;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class StandInTerrain {
    public static final int SEA_LEVEL = 63, MIN_Y = -64, MAX_Y = 320;

    private final long seed;

    public StandInTerrain(long seed) { this.seed = seed; }

    /** The y of the highest solid block of the column. */
    public int surfaceHeight(int x, int z) {
        double h = 66 + 18 * noise(x, z, 160, 1) + 7 * noise(x, z, 48, 2) + 2.5 * noise(x, z, 14, 3);
        double m = noise(x, z, 400, 4) - 0.15;
        if (m > 0) h += 220 * m * m;
        return (int) Math.max(MIN_Y + 1, Math.min(MAX_Y - 20, Math.floor(h)));
    }

    public BlockState blockAt(int x, int y, int z) {
        if (y < MIN_Y || y >= MAX_Y) return Blocks.AIR.defaultBlockState();
        if (y == MIN_Y) return Blocks.BEDROCK.defaultBlockState();
        int h = surfaceHeight(x, z);
        if (y > h) return y < SEA_LEVEL ? Blocks.WATER.defaultBlockState() : Blocks.AIR.defaultBlockState();
        if (y <= h - 4) return Blocks.STONE.defaultBlockState();
        ResourceKey<Biome> biome = biomeAt(x, z, h);
        boolean sandy = biome == Biomes.OCEAN || biome == Biomes.DEEP_OCEAN || biome == Biomes.BEACH || biome == Biomes.DESERT;
        if (sandy) return Blocks.SAND.defaultBlockState();
        if (y < h) return Blocks.DIRT.defaultBlockState();
        return h >= 120 ? Blocks.SNOW_BLOCK.defaultBlockState() : Blocks.GRASS_BLOCK.defaultBlockState();
    }

    public ResourceKey<Biome> biomeAt(int x, int z) { return biomeAt(x, z, surfaceHeight(x, z)); }

    private ResourceKey<Biome> biomeAt(int x, int z, int h) {
        if (h < SEA_LEVEL - 1) return h < 45 ? Biomes.DEEP_OCEAN : Biomes.OCEAN;
        if (h <= SEA_LEVEL + 1) return Biomes.BEACH;
        if (h >= 150) return Biomes.FROZEN_PEAKS;
        if (h >= 120) return Biomes.SNOWY_SLOPES;
        if (h >= 95) return Biomes.WINDSWEPT_HILLS;
        double t = noise(x, z, 600, 5);
        return t > 0.35 ? Biomes.DESERT : t < -0.35 ? Biomes.TAIGA : t < 0 ? Biomes.FOREST : Biomes.PLAINS;
    }

    /** Smooth value noise in [-1, 1] with the given feature size. */
    private double noise(int x, int z, double scale, int salt) {
        double fx = x / scale, fz = z / scale;
        long ix = (long) Math.floor(fx), iz = (long) Math.floor(fz);
        double tx = fade(fx - ix), tz = fade(fz - iz);
        double a = lattice(ix, iz, salt), b = lattice(ix + 1, iz, salt);
        double c = lattice(ix, iz + 1, salt), d = lattice(ix + 1, iz + 1, salt);
        return (a + (b - a) * tx) + ((c + (d - c) * tx) - (a + (b - a) * tx)) * tz;
    }

    private static double fade(double t) { return t * t * (3 - 2 * t); }

    private double lattice(long ix, long iz, int salt) {
        long h = seed * 0x9E3779B97F4A7C15L + ix * 0xC2B2AE3D27D4EB4FL + iz * 0x165667B19E3779F9L + salt * 0x27D4EB2F165667C5L;
        h = (h ^ (h >>> 33)) * 0xFF51AFD7ED558CCDL;
        h = (h ^ (h >>> 33)) * 0xC4CEB9FE1A85EC53L;
        h ^= h >>> 33;
        return (h >>> 11) * 0x1.0p-53 * 2.0 - 1.0;
    }
}
