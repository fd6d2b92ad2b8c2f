// Stand-in for Sable's dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle: a sub-level's rigid body
// (world-frame linear and angular velocity); the stand-in physics step applies impulses and moves it.
package dev.ryanhcode.sable.api.physics.handle;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public class RigidBodyHandle {
    private final ServerSubLevel body;
    private final Vector3d linearVelocity;
    private final Vector3d angularVelocity;

    public RigidBodyHandle(ServerSubLevel body, Vector3dc linearVelocity, Vector3dc angularVelocity) {
        this.body = body;
        this.linearVelocity = new Vector3d(linearVelocity);
        this.angularVelocity = new Vector3d(angularVelocity);
    }

    public Vector3d getLinearVelocity(Vector3d dest) {
        return dest.set(linearVelocity);
    }

    public Vector3d getAngularVelocity(Vector3d dest) {
        return dest.set(angularVelocity);
    }

    /**
     * Stand-in only: applies a body-local linear impulse (dv = R J / m) and angular impulse
     * (dw = R I^-1 L, I the solid box inertia about the centre of mass).
     */
    public void applyLocalImpulse(Vector3dc linear, Vector3dc angular) {
        double m = body.getMassTracker().getMass();
        if (!(m > 0.0)) return;
        Quaterniond q = body.logicalPose().orientation();
        linearVelocity.add(q.transform(new Vector3d(linear).div(m)));
        Vector3dc s = body.size();
        double ix = m / 12.0 * (s.y() * s.y() + s.z() * s.z());
        double iy = m / 12.0 * (s.x() * s.x() + s.z() * s.z());
        double iz = m / 12.0 * (s.x() * s.x() + s.y() * s.y());
        Vector3d dw = new Vector3d(ix > 0 ? angular.x() / ix : 0, iy > 0 ? angular.y() / iy : 0, iz > 0 ? angular.z() / iz : 0);
        angularVelocity.add(q.transform(dw));
    }

    /** Stand-in only: moves the pose by the velocities over {@code dt} seconds. */
    public void integrate(double dt) {
        Pose3d pose = body.logicalPose();
        pose.position().fma(dt, linearVelocity);
        double w = angularVelocity.length();
        if (w > 1e-12) {
            Quaterniond step = new Quaterniond().rotateAxis(w * dt, angularVelocity.x / w, angularVelocity.y / w, angularVelocity.z / w);
            pose.orientation().premul(step).normalize();
        }
    }
}
