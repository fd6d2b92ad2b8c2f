// Stand-in for Sable's dev.ryanhcode.sable.api.physics.mass.MassData: a sub-level's mass and its
// plot-space centre of mass (world-file "mass" and "centerOfMass").
package dev.ryanhcode.sable.api.physics.mass;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public class MassData {
    private final double mass;
    private final Vector3d centerOfMass;

    public MassData(double mass, Vector3dc centerOfMass) {
        this.mass = mass;
        this.centerOfMass = new Vector3d(centerOfMass);
    }

    public double getMass() {
        return mass;
    }

    public Vector3dc getCenterOfMass() {
        return centerOfMass;
    }

    public boolean isInvalid() {
        return !(mass > 0.0) || !centerOfMass.isFinite();
    }
}
