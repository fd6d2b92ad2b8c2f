// Stand-in for Sable's dev.ryanhcode.sable.api.physics.force.QueuedForceGroup: one force group's
// impulses queued on a sub-level for the next physics step, plus recorded point forces.
package dev.ryanhcode.sable.api.physics.force;

import org.joml.Vector3d;
import org.joml.Vector3dc;

import java.util.ArrayList;
import java.util.List;

public class QueuedForceGroup {
    /** A force recorded at a plot-space point (body-local), as shown by Sable's force overlay. */
    public record PointForce(Vector3dc point, Vector3dc force) {
    }

    private final ForceTotal total = new ForceTotal();
    private final List<PointForce> pointForces = new ArrayList<>();

    public ForceTotal getForceTotal() {
        return total;
    }

    public void recordPointForce(Vector3dc point, Vector3dc force) {
        pointForces.add(new PointForce(new Vector3d(point), new Vector3d(force)));
    }

    /** Stand-in only: the point forces recorded since the last physics step. */
    public List<PointForce> recordedPointForces() {
        return pointForces;
    }

    /** Stand-in only: empties the queue after the physics step applied it. */
    public void clear() {
        total.reset();
        pointForces.clear();
    }
}
