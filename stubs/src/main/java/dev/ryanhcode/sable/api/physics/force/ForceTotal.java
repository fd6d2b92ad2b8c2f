// Stand-in for Sable's force total of a queued force group: body-local linear and angular impulses
// accumulated during one physics step.
package dev.ryanhcode.sable.api.physics.force;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public class ForceTotal {
    private final Vector3d linearImpulse = new Vector3d();
    private final Vector3d angularImpulse = new Vector3d();

    public void applyLinearAndAngularImpulse(Vector3dc linear, Vector3dc angular) {
        linearImpulse.add(linear);
        angularImpulse.add(angular);
    }

    /** Stand-in only: the accumulated body-local linear impulse. */
    public Vector3dc linearImpulse() {
        return linearImpulse;
    }

    /** Stand-in only: the accumulated body-local angular impulse. */
    public Vector3dc angularImpulse() {
        return angularImpulse;
    }

    void reset() {
        linearImpulse.zero();
        angularImpulse.zero();
    }
}
