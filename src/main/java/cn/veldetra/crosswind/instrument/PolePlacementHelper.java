package cn.veldetra.crosswind.instrument;

import com.simibubi.create.foundation.placement.PoleHelper;

import java.util.function.Predicate;

import net.createmod.catnip.placement.IPlacementHelper;
import net.createmod.catnip.placement.PlacementHelpers;
import net.createmod.catnip.placement.PlacementOffset;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Create {@link PoleHelper} for the Crosswind wind instruments: extends a vertical column of
 * pole-mounted instruments at the end the player is aiming at.
 */
public final class PolePlacementHelper extends PoleHelper<Direction.Axis> {

    /** Id of this helper in the placement helper registry. */
    public static final int HELPER_ID = PlacementHelpers.register(new PolePlacementHelper());

    private PolePlacementHelper() {
        // Poles are always treated as vertical, whatever the state, so only up and down ends are
        // considered.
        super(WindInstruments.InstrumentBlock::hasPole, state -> Direction.Axis.Y, WindInstruments.InstrumentBlock.AXIS);
    }

    /** Only instrument items with a non-empty pole direction mask extend a column. */
    @Override
    public Predicate<ItemStack> getItemPredicate() {
        return stack -> {
            Item item = stack.getItem();
            if (item instanceof BlockItem bi) {
                Block b = bi.getBlock();
                // Instruments whose mask is 0 cannot be column-extended even though they are
                // instrument blocks.
                return b instanceof WindInstruments.InstrumentBlock ib && ib.poleDirectionMaskPublic() != 0;
            }
            return false;
        };
    }

    @Override
    public Predicate<BlockState> getStatePredicate() {
        return WindInstruments.InstrumentBlock::hasPole;
    }

    @Override
    public PlacementOffset getOffset(Player player, Level world, BlockState state, BlockPos clickedPos, BlockHitResult ray) {
        if (state.getBlock() instanceof WindInstruments.InstrumentBlock ib) {
            int directionMask = ib.poleDirectionMaskPublic();
            // A zero mask fails at once instead of trying both ends and failing twice.
            if (directionMask == 0) return PlacementOffset.fail();

            // Try the vertical ends in order of distance to the hit location.
            for (Direction dir : IPlacementHelper.orderedByDistance(clickedPos, ray.getLocation(),
                    d -> d.getAxis() == Direction.Axis.Y)) {
                // The loop is filtered to the Y axis, so any direction other than UP is DOWN.
                int step = dir == Direction.UP ? 1 : -1;
                int targetY = PolePlacement.targetY(clickedPos.getY(), step,
                        y -> WindInstruments.InstrumentBlock.hasPoleAt(world, new BlockPos(clickedPos.getX(), y, clickedPos.getZ())),
                        directionMask);
                // A refused end falls through to the other vertical end before the whole placement
                // fails.
                if (targetY == PolePlacement.NO_PLACEMENT) continue;
                return PlacementOffset.success(new BlockPos(clickedPos.getX(), targetY, clickedPos.getZ()));
            }
            return PlacementOffset.fail();
        }
        return PlacementOffset.fail();
    }
}
