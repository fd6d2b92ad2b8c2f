// Stand-in for Minecraft's net.minecraft.world.level.levelgen.Heightmap: per-column first free y above the
// highest block matching the type, read live from the level.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

public class Heightmap {
    private final LevelChunk chunk;
    private final Types type;

    public Heightmap(LevelChunk chunk, Types type) {
        this.chunk = chunk;
        this.type = type;
    }

    /** First free y above the column's highest matching block; x and z are 0..15 inside the chunk. */
    public int getFirstAvailable(int x, int z) {
        // Asks the level on every call; Minecraft's heightmap keeps stored values.
        return chunk.getLevel().getHeight(type, chunk.getPos().getMinBlockX() + (x & 15), chunk.getPos().getMinBlockZ() + (z & 15));
    }

    public enum Types {
        WORLD_SURFACE(s -> !s.isAir());

        private final Predicate<BlockState> isOpaque;

        Types(Predicate<BlockState> isOpaque) { this.isOpaque = isOpaque; }

        public Predicate<BlockState> isOpaque() { return isOpaque; }
    }
}
