// Stand-in for Minecraft's net.minecraft.world.level.block.Block: a block type with its interned states, its
// registry holder (found once registered) and its item.
package net.minecraft.world.level.block;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_NEIGHBORS = 1, UPDATE_CLIENTS = 2, UPDATE_INVISIBLE = 4, UPDATE_IMMEDIATE = 8,
            UPDATE_KNOWN_SHAPE = 16, UPDATE_SUPPRESS_DROPS = 32, UPDATE_MOVE_BY_PISTON = 64,
            UPDATE_NONE = UPDATE_INVISIBLE, UPDATE_ALL = UPDATE_NEIGHBORS | UPDATE_CLIENTS,
            UPDATE_ALL_IMMEDIATE = UPDATE_ALL | UPDATE_IMMEDIATE;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;
    private Holder.Reference<Block> holder;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}

    protected final void registerDefaultState(BlockState state) { this.defaultBlockState = state; }

    public final BlockState defaultBlockState() { return defaultBlockState; }

    public StateDefinition<Block, BlockState> getStateDefinition() { return stateDefinition; }

    /** A shape from pixel coordinates (0..16). */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    /** The holder bound when the block was registered in BuiltInRegistries.BLOCK. */
    public Holder.Reference<Block> builtInRegistryHolder() {
        if (holder == null) {
            // The holder is looked up on the first call, and this throws IllegalStateException for
            // a block not in BuiltInRegistries.BLOCK; Minecraft creates a block's intrusive holder
            // in its constructor, so there the holder exists before registration.
            holder = BuiltInRegistries.BLOCK.getResourceKey(this).flatMap(k -> BuiltInRegistries.BLOCK.getHolder(k))
                    .orElseThrow(() -> new IllegalStateException("Block is not registered: " + getClass().getName()));
        }
        return holder;
    }

    @Override public Item asItem() { return Item.BY_BLOCK.getOrDefault(this, Items.AIR); }

    /** block.<namespace>.<path> of its registry id. */
    public String getDescriptionId() {
        var key = BuiltInRegistries.BLOCK.getKey(this);
        // The path is used as it is, whereas Minecraft's Util.makeDescriptionId turns each '/' in
        // the path into '.'.
        return "block." + key.getNamespace() + "." + key.getPath();
    }

    @Override public String toString() {
        var key = BuiltInRegistries.BLOCK.getKey(this);
        return "Block{" + (key == null ? getClass().getSimpleName() : key) + "}";
    }
}
