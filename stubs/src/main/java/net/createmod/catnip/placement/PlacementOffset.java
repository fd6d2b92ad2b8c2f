// Stand-in for Catnip's net.createmod.catnip.placement.PlacementOffset: where (if anywhere) a placement
// helper puts the block, and the placing itself.
package net.createmod.catnip.placement;

import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class PlacementOffset {
    private final boolean success;
    private final Vec3i pos;
    private final Function<BlockState, BlockState> stateTransform;

    private PlacementOffset(boolean success, Vec3i pos, Function<BlockState, BlockState> stateTransform) {
        this.success = success;
        this.pos = pos;
        this.stateTransform = stateTransform;
    }

    public static PlacementOffset fail() {
        return new PlacementOffset(false, Vec3i.ZERO, Function.identity());
    }

    public static PlacementOffset success(Vec3i pos) {
        return success(pos, Function.identity());
    }

    public static PlacementOffset success(Vec3i pos, Function<BlockState, BlockState> transform) {
        return new PlacementOffset(true, pos, transform);
    }

    public BlockPos getBlockPos() {
        return new BlockPos(pos.getX(), pos.getY(), pos.getZ());
    }

    public boolean isReplaceable(Level world) {
        return success && world.getBlockState(getBlockPos()).canBeReplaced();
    }

    public ItemInteractionResult placeInWorld(Level world, BlockItem blockItem, Player player, InteractionHand hand, BlockHitResult ray) {
        // Catnip also plays the block's place sound and fills waterlogged states; this stub only
        // sets the transformed default state with flag 3 and shrinks the stack.
        if (!isReplaceable(world)) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (world.isClientSide()) return ItemInteractionResult.SUCCESS;
        BlockPos target = getBlockPos();
        BlockState state = stateTransform.apply(blockItem.getBlock().defaultBlockState());
        world.setBlock(target, state, 3);
        ItemStack stack = player.getItemInHand(hand);
        if (!player.isCreative()) stack.shrink(1);
        return ItemInteractionResult.SUCCESS;
    }
}
