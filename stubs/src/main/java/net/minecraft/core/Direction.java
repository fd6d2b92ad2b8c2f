// Stand-in for Minecraft's net.minecraft.core.Direction: the six block faces, their axes and steps.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.function.Predicate;
import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0, Axis.Y, AxisDirection.NEGATIVE, 1, -1),
    UP(0, 1, 0, Axis.Y, AxisDirection.POSITIVE, 0, -1),
    NORTH(0, 0, -1, Axis.Z, AxisDirection.NEGATIVE, 3, 2),
    SOUTH(0, 0, 1, Axis.Z, AxisDirection.POSITIVE, 2, 0),
    WEST(-1, 0, 0, Axis.X, AxisDirection.NEGATIVE, 5, 1),
    EAST(1, 0, 0, Axis.X, AxisDirection.POSITIVE, 4, 3);

    private final Vec3i normal;
    private final Axis axis;
    private final AxisDirection axisDirection;
    private final int opposite;
    private final int data2d;

    Direction(int x, int y, int z, Axis axis, AxisDirection axisDirection, int opposite, int data2d) {
        this.normal = new Vec3i(x, y, z);
        this.axis = axis;
        this.axisDirection = axisDirection;
        this.opposite = opposite;
        this.data2d = data2d;
    }

    public int getStepX() { return normal.getX(); }
    public int getStepY() { return normal.getY(); }
    public int getStepZ() { return normal.getZ(); }
    public Vec3i getNormal() { return normal; }
    public Axis getAxis() { return axis; }
    public AxisDirection getAxisDirection() { return axisDirection; }
    public Direction getOpposite() { return values()[opposite]; }
    public int get2DDataValue() { return data2d; }
    public String getName() { return name().toLowerCase(Locale.ROOT); }
    @Override public String getSerializedName() { return getName(); }

    /** Horizontal rotation clockwise seen from above (north, east, south, west). */
    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public Direction getCounterClockWise() { return getClockWise().getOpposite(); }

    /** The horizontal direction for a 2D data value: 0 south, 1 west, 2 north, 3 east. */
    public static Direction from2DDataValue(int v) {
        return switch (Math.floorMod(v, 4)) { case 0 -> SOUTH; case 1 -> WEST; case 2 -> NORTH; default -> EAST; };
    }

    /** The horizontal direction an entity with this yaw (degrees) faces. */
    public static Direction fromYRot(double yRot) {
        return from2DDataValue((int) Math.floor(yRot / 90.0 + 0.5) & 3);
    }

    public static Direction byName(String name) {
        for (Direction d : values()) if (d.getName().equals(name)) return d;
        return null;
    }

    public enum Axis implements StringRepresentable, Predicate<Direction> {
        X, Y, Z;

        public boolean isVertical() { return this == Y; }
        public boolean isHorizontal() { return this != Y; }
        public String getName() { return name().toLowerCase(Locale.ROOT); }
        @Override public String getSerializedName() { return getName(); }
        @Override public boolean test(Direction d) { return d != null && d.getAxis() == this; }

        public int choose(int x, int y, int z) { return this == X ? x : this == Y ? y : z; }
        public double choose(double x, double y, double z) { return this == X ? x : this == Y ? y : z; }
    }

    public enum AxisDirection {
        POSITIVE(1), NEGATIVE(-1);

        private final int step;

        AxisDirection(int step) { this.step = step; }

        public int getStep() { return step; }
    }

    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST), VERTICAL(UP, DOWN);

        private final Direction[] faces;

        Plane(Direction... faces) { this.faces = faces; }

        @Override public boolean test(Direction d) { return d != null && Arrays.asList(faces).contains(d); }
        @Override public Iterator<Direction> iterator() { return Arrays.asList(faces).iterator(); }
    }
}
