/*
 * Builds a diagnostic snapshot of an entity's position relative to Sable sub-levels, using the
 * same zero-size feet-point query as `EntityWindPolicy`. `probe` counts intersecting sub-levels,
 * notes whether any box contains the feet, and copies the bounds and a short id of the first
 * counted one into a `Result`, which `summary` renders on one line. Any exception still yields a
 * `Result`, with a count of -1 and the exception text in the note.
 */
package cn.veldetra.crosswind.entity;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public final class SubLevelProbe {
    private SubLevelProbe() {
    }

    /**
     * Bounds are NaN and the id is "-" when no box was read, and an `intersectingCount` of -1
     * means the probe failed.
     */
    public record Result(
            double feetX,
            double feetY,
            double feetZ,
            boolean onGround,
            int intersectingCount,
            boolean anyContainsFeet,
            double boxMinX,
            double boxMinY,
            double boxMinZ,
            double boxMaxX,
            double boxMaxY,
            double boxMaxZ,
            String subLevelId,
            String note
    ) {
        /**
         * Coordinates and bounds are printed to two decimals, and NaN bounds print as NaN.
         */
        public String summary() {
            return String.format(
                    "脚=(%.2f, %.2f, %.2f) onGround=%s ｜ 相交子世界=%d ｜ contains(脚)=%s ｜ 盒=[%.2f,%.2f,%.2f]~[%.2f,%.2f,%.2f] ｜ %s ｜ %s",
                    feetX, feetY, feetZ, onGround,
                    intersectingCount,
                    anyContainsFeet,
                    boxMinX, boxMinY, boxMinZ, boxMaxX, boxMaxY, boxMaxZ,
                    subLevelId,
                    note
            );
        }
    }

    public static Result probe(Entity entity) {
        try {
            Level level = entity.level();
            double cx = entity.getX();
            double feetY = entity.getY();
            double cz = entity.getZ();
            boolean onGround = entity.onGround();

            BoundingBox3d point = new BoundingBox3d(cx, feetY, cz, cx, feetY, cz);

            int count = 0;
            boolean contains = false;
            double minX = Double.NaN, minY = Double.NaN, minZ = Double.NaN;
            double maxX = Double.NaN, maxY = Double.NaN, maxZ = Double.NaN;
            String id = "-";

            // Null entries are skipped and not counted, while removed sub-levels are counted here,
            // unlike in `isInsideSubLevel`.
            for (SubLevel sub : Sable.HELPER.getAllIntersecting(level, point)) {
                if (sub == null) {
                    continue;
                }
                count++;
                BoundingBox3dc box = sub.boundingBox();
                if (box == null) {
                    continue;
                }
                // Bounds and id come only from the first counted sub-level, and if its box is null
                // they stay NaN and "-".
                if (count == 1) {
                    minX = box.minX(); minY = box.minY(); minZ = box.minZ();
                    maxX = box.maxX(); maxY = box.maxY(); maxZ = box.maxZ();
                    // The id is the first 8 characters of the UUID string.
                    id = sub.getUniqueId() == null ? "-" : sub.getUniqueId().toString().substring(0, 8);
                }
                if (box.contains(cx, feetY, cz)) {
                    contains = true;
                }
            }

            // The note is filled only when nothing intersects.
            return new Result(cx, feetY, cz, onGround, count, contains,
                    minX, minY, minZ, maxX, maxY, maxZ, id, count == 0 ? "不在子世界上" : "");
        } catch (Throwable t) {
            // The fallback re-reads position and ground state directly from the entity.
            return new Result(entity.getX(), entity.getY(), entity.getZ(), entity.onGround(),
                    -1, false, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN,
                    "-", "探测异常：" + t.getClass().getSimpleName() + " " + t.getMessage());
        }
    }
}
