// Stand-in for Ponder's SceneBuildingUtil (+ SelectionUtil, VectorUtil): selections and vectors in scene space.
package net.createmod.ponder.api.scene;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class SceneBuildingUtil {
    private final SelectionUtil select = new SelectionUtil();
    private final VectorUtil vector = new VectorUtil();

    public SelectionUtil select() {
        return select;
    }

    public VectorUtil vector() {
        return vector;
    }

    public static final class SelectionUtil {
        public Selection position(BlockPos pos) {
            return new Selection(Set.of(pos));
        }
    }

    public static final class VectorUtil {
        public Vec3 centerOf(BlockPos pos) {
            return new Vec3(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D);
        }

        public Vec3 topOf(BlockPos pos) {
            return new Vec3(pos.getX() + 0.5D, pos.getY() + 1.0D, pos.getZ() + 0.5D);
        }
    }
}
