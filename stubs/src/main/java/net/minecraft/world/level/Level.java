// Stand-in for Minecraft's net.minecraft.world.level.Level: a dimension's blocks (the seeded terrain plus the
// blocks placed over it), block entities and their tickers, entities, time and weather.
package net.minecraft.world.level;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.StandInTerrain;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.fml.loading.ClassPathScan;
import org.jetbrains.annotations.Nullable;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    private static final Direction[] UPDATE_SHAPE_ORDER = {Direction.WEST, Direction.EAST, Direction.NORTH, Direction.SOUTH, Direction.DOWN, Direction.UP};

    public final RandomSource random;
    protected final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    protected final StandInTerrain terrain;
    private final Map<BlockPos, BlockState> placed = new LinkedHashMap<>();
    private final Map<Long, Integer> placedColumnTop = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<BlockPos, Runnable> tickers = new LinkedHashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final List<Player> players = new ArrayList<>();
    private ChunkSource chunkSource;
    private BlockPos spawn;
    protected long gameTime, dayTime;
    protected float rainLevel, thunderLevel;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide, long seed) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        this.terrain = new StandInTerrain(seed);
        this.random = RandomSource.create(seed);
    }

    public ResourceKey<Level> dimension() { return dimension; }
    @Override public boolean isClientSide() { return isClientSide; }
    public RegistryAccess registryAccess() { return RegistryAccess.BUILT_IN; }

    public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }

    /**
     * partialTick is ignored; Minecraft interpolates between the previous and current tick's rain
     * and thunder levels.
     */
    public float getRainLevel(float partialTick) { return rainLevel; }
    public float getThunderLevel(float partialTick) { return thunderLevel * getRainLevel(partialTick); }
    public void setRainLevel(float level) { this.rainLevel = Math.max(0.0F, Math.min(1.0F, level)); }
    public void setThunderLevel(float level) { this.thunderLevel = Math.max(0.0F, Math.min(1.0F, level)); }

    @Override public int getMinBuildHeight() { return StandInTerrain.MIN_Y; }
    @Override public int getMaxBuildHeight() { return StandInTerrain.MAX_Y; }
    public int getSeaLevel() { return StandInTerrain.SEA_LEVEL; }
    public boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight(); }

    public ChunkSource getChunkSource() {
        if (chunkSource == null) chunkSource = new ChunkSource(this);
        return chunkSource;
    }

    public boolean isLoaded(BlockPos pos) {
        return !isOutsideBuildHeight(pos) && getChunkSource().hasChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /** The world spawn: the first dry ground found spiralling out from 0, 0 in 16-block steps. */
    public BlockPos getSharedSpawnPos() {
        // Searched on first call and cached, ring by ring out to 64 steps of 16 blocks; Minecraft
        // reads the spawn from the level data, where it is set when the world is created.
        if (spawn == null) {
            for (int r = 0; r <= 64 && spawn == null; r++)
                for (int dx = -r; dx <= r && spawn == null; dx++)
                    for (int dz = -r; dz <= r && spawn == null; dz++) {
                        if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                        int h = terrain.surfaceHeight(dx * 16, dz * 16);
                        if (h >= getSeaLevel()) spawn = new BlockPos(dx * 16, h + 1, dz * 16);
                    }
            if (spawn == null) spawn = new BlockPos(0, getSeaLevel(), 0);
        }
        return spawn;
    }

    // ---- blocks ----

    @Override public BlockState getBlockState(BlockPos pos) {
        BlockState s = placed.get(pos);
        return s != null ? s : terrain.blockAt(pos.getX(), pos.getY(), pos.getZ());
    }

    @Override public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    /** Stand-in only: the blocks set over the terrain, by position. */
    public Map<BlockPos, BlockState> getPlacedBlocks() { return Collections.unmodifiableMap(placed); }

    /** Records the block over the terrain (forgetting it when it is what the terrain has there). */
    private void putBlock(BlockPos pos, BlockState state) {
        if (state == terrain.blockAt(pos.getX(), pos.getY(), pos.getZ())) {
            placed.remove(pos);
            return;
        }
        placed.put(pos, state);
        if (!state.isAir()) placedColumnTop.merge(ChunkPos.asLong(pos.getX(), pos.getZ()), pos.getY(), Math::max);
    }

    /** Stand-in only: puts a block read from the world file, without onPlace or neighbour updates; its block
     *  entity is made and given the saved NBT. */
    public void loadBlock(BlockPos pos, BlockState state, @Nullable CompoundTag nbt) {
        putBlock(pos, state);
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity be = entityBlock.newBlockEntity(pos, state);
            if (be == null) return;
            if (nbt != null) be.loadWithComponents(nbt, registryAccess());
            setBlockEntity(be);
        }
    }

    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags) { return setBlock(pos, state, flags, 512); }

    /** Sets a block: the old block's onRemove, the new one's onPlace, its block entity and ticker, then the
     *  shape updates of the six neighbours. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) return false;
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        putBlock(pos, state);
        boolean moving = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        if (!isClientSide) {
            old.onRemove(this, pos, state, moving);
            state.onPlace(this, pos, old, moving);
            if (getBlockState(pos) != state) return true;
        } else if (!old.is(state.getBlock()) && old.hasBlockEntity()) {
            removeBlockEntity(pos);
        }
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity be = blockEntities.get(pos);
            if (be != null && !be.getType().isValid(state)) {
                removeBlockEntity(pos);
                be = null;
            }
            if (be == null) {
                be = entityBlock.newBlockEntity(pos, state);
                if (be != null) setBlockEntity(be);
            } else {
                be.setBlockState(state);
                updateTicker(be);
            }
        }
        // Only shape updates follow; UPDATE_NEIGHBORS never leads to neighborChanged calls as in
        // Minecraft's setBlock, and nothing is sent to clients or relit.
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
            int neighbourFlags = flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS);
            for (Direction d : UPDATE_SHAPE_ORDER) {
                BlockPos np = pos.relative(d);
                BlockState ns = getBlockState(np);
                BlockState updated = ns.updateShape(d.getOpposite(), getBlockState(pos), this, np, pos);
                if (updated == ns) continue;
                if (updated.isAir()) {
                    if (!isClientSide) destroyBlock(np, (neighbourFlags & Block.UPDATE_SUPPRESS_DROPS) == 0, recursionLeft - 1);
                } else {
                    setBlock(np, updated, neighbourFlags, recursionLeft - 1);
                }
            }
        }
        return true;
    }

    @Override public boolean destroyBlock(BlockPos pos, boolean dropBlock) { return destroyBlock(pos, dropBlock, 512); }

    private boolean destroyBlock(BlockPos pos, boolean dropBlock, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (dropBlock && !isClientSide) {
            for (ItemStack drop : lootDrops(state)) {
                addFreshEntity(new ItemEntity(this, pos.getX() + 0.5 + random.nextDouble() * 0.5 - 0.25,
                        pos.getY() + 0.375 + random.nextDouble() * 0.5 - 0.25, pos.getZ() + 0.5 + random.nextDouble() * 0.5 - 0.25,
                        drop));
            }
        }
        // Always leaves air; Minecraft puts back the block's fluid, so a waterlogged block leaves
        // water, and plays the break particles and sound.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL, recursionLeft);
    }

    /** What the block's loot table (data/<ns>/loot_table/blocks/<path>.json on the class path) gives: each roll of a
     * pool picks one of its minecraft:item entries (weights are not read). A block without a loot table drops nothing. */
    private List<ItemStack> lootDrops(BlockState state) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        List<ItemStack> drops = new ArrayList<>();
        String path = id == null ? null : "data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json";
        try {
            JsonObject table = path == null ? null : ClassPathScan.readJson(path);
            if (table == null) return drops;
            for (JsonElement pool : table.getAsJsonArray("pools")) {
                List<String> items = new ArrayList<>();
                for (JsonElement e : pool.getAsJsonObject().getAsJsonArray("entries"))
                    if (e.getAsJsonObject().get("type").getAsString().equals("minecraft:item")) items.add(e.getAsJsonObject().get("name").getAsString());
                // rolls must be a plain integer here and only minecraft:item entries count;
                // Minecraft also takes number providers for rolls, handles other entry types such
                // as minecraft:alternatives, and applies conditions and functions.
                for (int roll = pool.getAsJsonObject().get("rolls").getAsInt(); roll > 0 && !items.isEmpty(); roll--) {
                    ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(items.get(random.nextInt(items.size())))));
                    if (!stack.isEmpty()) drops.add(stack);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Bad loot table " + path, e);
        }
        return drops;
    }

    @Override public int getHeight(Heightmap.Types type, int x, int z) {
        int top = Math.max(terrain.surfaceHeight(x, z), getSeaLevel() - 1);
        Integer placedTop = placedColumnTop.get(ChunkPos.asLong(x, z));
        if (placedTop != null) top = Math.max(top, placedTop);
        for (int y = top; y >= getMinBuildHeight(); y--) {
            if (type.isOpaque().test(getBlockState(new BlockPos(x, y, z)))) return y + 1;
        }
        return getMinBuildHeight();
    }

    /** The biome of a 4x4x4 cell (quart coordinates); biomes follow the ground of the column. */
    public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ) {
        // quartY is ignored, so the biome never changes with height; Minecraft stores biomes per
        // 4x4x4 cell, so caves can differ from the surface.
        return Biomes.holder(terrain.biomeAt((quartX << 2) + 2, (quartZ << 2) + 2));
    }

    /**
     * Picks the cell by plain shifts; Minecraft's BiomeManager jitters each lookup between
     * neighbouring cells, so biome borders do not fall on cell edges.
     */
    @Override public Holder<Biome> getBiome(BlockPos pos) { return getNoiseBiome(pos.getX() >> 2, pos.getY() >> 2, pos.getZ() >> 2); }

    // ---- block entities ----

    @Override @Nullable public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /** Puts a block entity at its position (replacing any there) and binds its ticker. */
    public void setBlockEntity(BlockEntity be) {
        BlockEntity old = blockEntities.put(be.getBlockPos(), be);
        if (old != null && old != be) old.setRemoved();
        be.setLevel(this);
        be.clearRemoved();
        updateTicker(be);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        tickers.remove(pos);
        if (be != null) be.setRemoved();
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void updateTicker(T be) {
        BlockState state = be.getBlockState();
        BlockEntityTicker<T> ticker = state.getBlock() instanceof EntityBlock eb
                ? eb.getTicker(this, state, (BlockEntityType<T>) be.getType()) : null;
        if (ticker == null) {
            tickers.remove(be.getBlockPos());
            return;
        }
        BlockPos pos = be.getBlockPos();
        tickers.put(pos, () -> {
            BlockState now = getBlockState(pos);
            if (!be.isRemoved() && be.getType().isValid(now)) ticker.tick(this, pos, now, be);
        });
    }

    /** Runs the tickers of the block entities in loaded chunks. */
    protected void tickBlockEntities() {
        for (Map.Entry<BlockPos, Runnable> e : new ArrayList<>(tickers.entrySet())) {
            if (tickers.get(e.getKey()) == e.getValue() && isLoaded(e.getKey())) e.getValue().run();
        }
    }

    // ---- entities ----

    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved()) return false;
        entity.setLevel(this);
        // A second entity with the same id replaces the first here; Minecraft's addFreshEntity
        // returns false for an entity whose UUID is already loaded, and NeoForge can cancel it
        // through EntityJoinLevelEvent.
        if (entities.put(entity.getId(), entity) == null && entity instanceof Player p) players.add(p);
        return true;
    }

    @Nullable public Entity getEntity(int id) { return entities.get(id); }

    public Iterable<Entity> getAllEntities() { return List.copyOf(entities.values()); }

    public List<? extends Player> players() { return Collections.unmodifiableList(players); }

    /** Ticks each entity in a loaded chunk (its own move), handing it to afterTick; drops removed entities. */
    protected void tickEntities(java.util.function.Consumer<Entity> afterTick) {
        for (Entity e : new ArrayList<>(entities.values())) {
            if (e.isRemoved() || !isLoaded(e.blockPosition())) continue;
            e.tick();
            afterTick.accept(e);
        }
        entities.values().removeIf(Entity::isRemoved);
        players.removeIf(Entity::isRemoved);
    }
}
