// Stand-in for Sable's dev.ryanhcode.sable.api.block.BlockSubLevelLiftProvider: blocks that give a
// sub-level aerodynamic drag and lift, and the per-block context the plot keeps for them.
package dev.ryanhcode.sable.api.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import org.joml.Vector3d;

public interface BlockSubLevelLiftProvider {
    double sable$getParallelDragScalar();

    double sable$getDirectionlessDragScalar();

    double sable$getLiftScalar();

    /** A lift-provider block in a plot: its plot-space position, state and unit normal. */
    record LiftProviderContext(BlockPos pos, BlockState state, Vector3d dir) {
    }
}
