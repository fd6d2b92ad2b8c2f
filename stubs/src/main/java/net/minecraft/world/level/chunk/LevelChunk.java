// Stand-in for Minecraft's net.minecraft.world.level.chunk.LevelChunk: a loaded 16x16 column of a level; its
// blocks, biomes and heightmaps are read from the level.
package net.minecraft.world.level.chunk;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;
    private final Map<Heightmap.Types, Heightmap> heightmaps = new EnumMap<>(Heightmap.Types.class);

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public Level getLevel() { return level; }

    public ChunkPos getPos() { return pos; }

    /**
     * Reads the level directly; Minecraft's LevelChunk reads its own sections.
     */
    public BlockState getBlockState(BlockPos pos) { return level.getBlockState(pos); }

    /** The biome of a 4x4x4 cell, at absolute quart coordinates (block >> 2). */
    public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ) { return level.getNoiseBiome(quartX, quartY, quartZ); }

    public Heightmap getOrCreateHeightmapUnprimed(Heightmap.Types type) {
        return heightmaps.computeIfAbsent(type, t -> new Heightmap(this, t));
    }
}
