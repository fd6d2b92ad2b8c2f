// Stand-in for Minecraft's net.minecraft.world.phys.shapes.Shapes: building voxel shapes.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    private Shapes() {}

    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    public static VoxelShape empty() { return EMPTY; }

    public static VoxelShape block() { return BLOCK; }

    /** A box in block units (0..1); a box with no volume gives the empty shape. */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        // Inverted bounds also give the empty shape here; Minecraft throws for them.
        if (x1 >= x2 || y1 >= y2 || z1 >= z2) return EMPTY;
        return new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }

    public static VoxelShape or(VoxelShape first, VoxelShape... others) {
        List<AABB> boxes = new ArrayList<>(first.toAabbs());
        for (VoxelShape s : others) boxes.addAll(s.toAabbs());
        return new VoxelShape(boxes);
    }
}
