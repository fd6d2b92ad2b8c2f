// Stand-in for Minecraft's net.minecraft.world.level.chunk.ChunkSource: hands out the loaded chunks of a level,
// those within 10 chunks of the world spawn or of a player.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class ChunkSource {
    public static final int SPAWN_CHUNK_RADIUS = 10, VIEW_DISTANCE = 10;

    protected final Level level;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();

    public ChunkSource(Level level) { this.level = level; }

    /** The chunk if it is loaded; never loads one. */
    @Nullable public LevelChunk getChunkNow(int x, int z) {
        long key = ChunkPos.asLong(x, z);
        if (!hasChunk(x, z)) {
            chunks.remove(key);
            return null;
        }
        return chunks.computeIfAbsent(key, k -> new LevelChunk(level, new ChunkPos(x, z)));
    }

    /**
     * Loaded is decided by distance alone here; Minecraft's server tracks loaded chunks with
     * tickets.
     */
    public boolean hasChunk(int x, int z) {
        BlockPos spawn = level.getSharedSpawnPos();
        if (Math.max(Math.abs((spawn.getX() >> 4) - x), Math.abs((spawn.getZ() >> 4) - z)) <= SPAWN_CHUNK_RADIUS) return true;
        for (Player p : level.players()) {
            BlockPos at = p.blockPosition();
            if (Math.max(Math.abs((at.getX() >> 4) - x), Math.abs((at.getZ() >> 4) - z)) <= VIEW_DISTANCE) return true;
        }
        return false;
    }
}
