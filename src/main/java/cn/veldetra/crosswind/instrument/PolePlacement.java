package cn.veldetra.crosswind.instrument;

import java.util.function.IntPredicate;

/** Pure vertical pole placement math. */
public final class PolePlacement {
    /**
     * Integer.MIN_VALUE marks a refused placement, so callers must compare against this value
     * before using the result as a Y.
     */
    public static final int NO_PLACEMENT = Integer.MIN_VALUE;

    private PolePlacement() {}

    /** Find the last contiguous pole coordinate in one direction. */
    public static int findEnd(int startY, int step, IntPredicate scan) {
        int y = startY;
        while (scan.test(y + step)) y += step;
        return y;
    }

    /**
     * Target position just past the end of a vertical run matching the scan.
     * Returns {@link #NO_PLACEMENT} when the clicked position does not match the scan or the
     * direction is not allowed.
     */
    public static int targetY(int clickedY, int step, IntPredicate scan) {
        return targetY(clickedY, step, scan, 0b11);
    }

    /** Direction-mask form: bit0=UP, bit1=DOWN. A direction whose bit is unset refuses placement. */
    public static int targetY(int clickedY, int step, IntPredicate scan, int directionMask) {
        // Direction bits are checked before the scan, so a refused direction never probes the
        // world.
        if (step > 0 && (directionMask & 0b01) == 0) return NO_PLACEMENT;
        if (step < 0 && (directionMask & 0b10) == 0) return NO_PLACEMENT;
        if (!scan.test(clickedY)) return NO_PLACEMENT;
        int end = findEnd(clickedY, step, scan);
        // The target is one past the run end. For example, clicking y=64 with poles at 64..66 and
        // step +1 gives 67.
        return end + step;
    }
}
