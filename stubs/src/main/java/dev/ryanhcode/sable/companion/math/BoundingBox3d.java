// Stand-in for Sable companion's dev.ryanhcode.sable.companion.math.BoundingBox3d: axis-aligned box.
package dev.ryanhcode.sable.companion.math;

public class BoundingBox3d implements BoundingBox3dc {
    private final double minX, minY, minZ, maxX, maxY, maxZ;

    public BoundingBox3d(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    @Override public double minX() { return minX; }
    @Override public double minY() { return minY; }
    @Override public double minZ() { return minZ; }
    @Override public double maxX() { return maxX; }
    @Override public double maxY() { return maxY; }
    @Override public double maxZ() { return maxZ; }

    @Override
    public String toString() {
        return "[" + minX + ", " + minY + ", " + minZ + "] -> [" + maxX + ", " + maxY + ", " + maxZ + "]";
    }
}
