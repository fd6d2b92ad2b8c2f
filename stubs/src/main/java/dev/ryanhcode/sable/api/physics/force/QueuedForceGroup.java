// Stand-in for Sable's dev.ryanhcode.sable.api.physics.force.QueuedForceGroup: one force group's
// impulses queued on a sub-level for the next physics step.
package dev.ryanhcode.sable.api.physics.force;

import org.joml.Vector3dc;

public class QueuedForceGroup {
    private final ForceTotal total = new ForceTotal();

    public ForceTotal getForceTotal() {
        return total;
    }

    /** Records a force at a plot-space point for Sable's force overlay; there is no display to show it on. */
    public void recordPointForce(Vector3dc point, Vector3dc force) {
    }

    /** Stand-in only: empties the queue after the physics step applied it. */
    public void clear() {
        total.reset();
    }
}
