// Stand-in for Minecraft's net.minecraft.core.Direction: the six block faces, their axes and steps.
package net.minecraft.core;

import java.util.Locale;
import java.util.function.Predicate;
import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0, Axis.Y, AxisDirection.NEGATIVE, 1),
    UP(0, 1, 0, Axis.Y, AxisDirection.POSITIVE, 0),
    NORTH(0, 0, -1, Axis.Z, AxisDirection.NEGATIVE, 3),
    SOUTH(0, 0, 1, Axis.Z, AxisDirection.POSITIVE, 2),
    WEST(-1, 0, 0, Axis.X, AxisDirection.NEGATIVE, 5),
    EAST(1, 0, 0, Axis.X, AxisDirection.POSITIVE, 4);

    private final Vec3i normal;
    private final Axis axis;
    private final AxisDirection axisDirection;
    private final int opposite;

    Direction(int x, int y, int z, Axis axis, AxisDirection axisDirection, int opposite) {
        this.normal = new Vec3i(x, y, z);
        this.axis = axis;
        this.axisDirection = axisDirection;
        this.opposite = opposite;
    }

    public int getStepX() { return normal.getX(); }
    public int getStepY() { return normal.getY(); }
    public int getStepZ() { return normal.getZ(); }
    public Axis getAxis() { return axis; }
    public AxisDirection getAxisDirection() { return axisDirection; }
    public Direction getOpposite() { return values()[opposite]; }
    public String getName() { return name().toLowerCase(Locale.ROOT); }
    @Override public String getSerializedName() { return getName(); }

    public enum Axis implements StringRepresentable, Predicate<Direction> {
        X, Y, Z;

        public boolean isVertical() { return this == Y; }
        public String getName() { return name().toLowerCase(Locale.ROOT); }
        @Override public String getSerializedName() { return getName(); }
        @Override public boolean test(Direction d) { return d != null && d.getAxis() == this; }

        public double choose(double x, double y, double z) { return this == X ? x : this == Y ? y : z; }
    }

    public enum AxisDirection {
        POSITIVE, NEGATIVE
    }
}
