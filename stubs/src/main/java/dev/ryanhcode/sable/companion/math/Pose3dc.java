// Stand-in for Sable companion's dev.ryanhcode.sable.companion.math.Pose3dc: read-only rigid pose mapping
// plot (local) space to world space: world = position + orientation * (local - rotationPoint).
package dev.ryanhcode.sable.companion.math;

import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public interface Pose3dc {
    Vector3dc position();

    Quaterniondc orientation();

    Vector3dc rotationPoint();

    default Vector3d transformPosition(Vector3dc local, Vector3d dest) {
        dest.set(local).sub(rotationPoint());
        return orientation().transform(dest).add(position());
    }

    default Vector3d transformNormal(Vector3dc normal, Vector3d dest) {
        return orientation().transform(normal, dest);
    }

    default Vector3d transformNormalInverse(Vector3dc normal, Vector3d dest) {
        return orientation().transformInverse(normal, dest);
    }

    default Vector3d transformNormalInverse(Vector3d normal) {
        return orientation().transformInverse(normal);
    }
}
