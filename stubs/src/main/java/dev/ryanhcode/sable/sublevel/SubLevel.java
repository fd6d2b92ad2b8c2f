// Stand-in for Sable's dev.ryanhcode.sable.sublevel.SubLevel: a rigid structure whose blocks live in a
// plot and are shown in the world through its pose.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.companion.math.Pose3d;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;
import org.joml.Vector3dc;

import java.util.UUID;

public abstract class SubLevel {
    private final UUID id;
    @Nullable
    private final String name;
    private final Pose3d pose;
    private final Vector3d plotMin;
    private final Vector3d size;
    private boolean removed;

    protected SubLevel(UUID id, @Nullable String name, Pose3d pose, Vector3dc plotMin, Vector3dc size) {
        this.id = id;
        this.name = name;
        this.pose = pose;
        this.plotMin = new Vector3d(plotMin);
        this.size = new Vector3d(size);
    }

    public UUID getUniqueId() {
        return id;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public Pose3d logicalPose() {
        return pose;
    }

    /** World-space bounds of the plot box as placed by the current pose. */
    public BoundingBox3dc boundingBox() {
        double[] min = {Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY};
        double[] max = {Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY};
        Vector3d corner = new Vector3d();
        for (int i = 0; i < 8; i++) {
            corner.set(plotMin.x + ((i & 1) != 0 ? size.x : 0), plotMin.y + ((i & 2) != 0 ? size.y : 0), plotMin.z + ((i & 4) != 0 ? size.z : 0));
            pose.transformPosition(corner, corner);
            for (int a = 0; a < 3; a++) {
                min[a] = Math.min(min[a], corner.get(a));
                max[a] = Math.max(max[a], corner.get(a));
            }
        }
        return new BoundingBox3d(min[0], min[1], min[2], max[0], max[1], max[2]);
    }

    public boolean isRemoved() {
        return removed;
    }

    /** Stand-in only: the local box extents (world-file "size"). */
    public Vector3dc size() {
        return size;
    }

    /** Stand-in only: set when the container drops this sub-level. */
    public void markRemoved() {
        removed = true;
    }
}
