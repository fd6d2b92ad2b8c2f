// Stand-in for Catnip's net.createmod.catnip.placement.IPlacementHelper: finds where a held item
// extends the block the player is looking at.
package net.createmod.catnip.placement;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface IPlacementHelper {
    Predicate<ItemStack> getItemPredicate();

    Predicate<BlockState> getStatePredicate();

    PlacementOffset getOffset(Player player, Level world, BlockState state, BlockPos pos, BlockHitResult ray);

    default boolean matchesItem(ItemStack item) {
        return getItemPredicate().test(item);
    }

    default boolean matchesState(BlockState state) {
        return getStatePredicate().test(state);
    }

    /** The directions passing the filter, nearest first to the hit point seen from the block centre. */
    static List<Direction> orderedByDistance(BlockPos pos, Vec3 hit, Predicate<Direction> includeDirection) {
        double hx = hit.x - (pos.getX() + 0.5), hy = hit.y - (pos.getY() + 0.5), hz = hit.z - (pos.getZ() + 0.5);
        return Arrays.stream(Direction.values())
                .filter(includeDirection)
                .sorted(Comparator.comparingDouble(d -> {
                    double dx = d.getStepX() - hx, dy = d.getStepY() - hy, dz = d.getStepZ() - hz;
                    return Math.sqrt(dx * dx + dy * dy + dz * dz);
                }))
                .toList();
    }
}
