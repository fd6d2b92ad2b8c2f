// Stand-in for Sable's dev.ryanhcode.sable.sublevel.plot.ServerLevelPlot: the block region holding a
// sub-level's blocks, with its lift providers (here from the world file).
package dev.ryanhcode.sable.sublevel.plot;

import dev.ryanhcode.sable.api.block.BlockSubLevelLiftProvider;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectCollection;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public class ServerLevelPlot {
    private final BlockPos origin;
    private final Vector3d size;
    private final ObjectArrayList<BlockSubLevelLiftProvider.LiftProviderContext> liftProviders = new ObjectArrayList<>();

    public ServerLevelPlot(BlockPos origin, Vector3dc size) {
        this.origin = origin;
        this.size = new Vector3d(size);
    }

    public ObjectCollection<BlockSubLevelLiftProvider.LiftProviderContext> getLiftProviders() {
        return liftProviders;
    }

    /** Stand-in only: the plot-space block at the local box's minimum corner. */
    public BlockPos origin() {
        return origin;
    }

    /** Stand-in only: whether the plot-space block lies in this plot's box. */
    public boolean contains(BlockPos pos) {
        return pos.getX() >= origin.getX() && pos.getX() < origin.getX() + size.x
                && pos.getY() >= origin.getY() && pos.getY() < origin.getY() + size.y
                && pos.getZ() >= origin.getZ() && pos.getZ() < origin.getZ() + size.z;
    }

    /** Stand-in only: adds a lift provider (plot-space position, unit normal, its three scalars). */
    public void addLiftProvider(BlockPos pos, Vector3d dir, double parallelDrag, double directionlessDrag, double lift) {
        Block block = new FileLiftProvider(parallelDrag, directionlessDrag, lift);
        liftProviders.add(new BlockSubLevelLiftProvider.LiftProviderContext(pos, block.defaultBlockState(), dir));
    }

    /** Stand-in for a lift-provider block (a sail or wing of the Simulated mods) described by the world file. */
    public static final class FileLiftProvider extends Block implements BlockSubLevelLiftProvider {
        private final double parallelDrag, directionlessDrag, lift;

        FileLiftProvider(double parallelDrag, double directionlessDrag, double lift) {
            super(BlockBehaviour.Properties.of());
            this.parallelDrag = parallelDrag;
            this.directionlessDrag = directionlessDrag;
            this.lift = lift;
        }

        @Override public double sable$getParallelDragScalar() { return parallelDrag; }
        @Override public double sable$getDirectionlessDragScalar() { return directionlessDrag; }
        @Override public double sable$getLiftScalar() { return lift; }
    }
}
