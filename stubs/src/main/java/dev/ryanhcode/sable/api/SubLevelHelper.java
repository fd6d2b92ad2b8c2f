// Stand-in for Sable's dev.ryanhcode.sable.api.SubLevelHelper: sub-level lookups by plot position and
// world box, point velocities, and the wind-provider registry.
package dev.ryanhcode.sable.api;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;
import org.joml.Vector3dc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SubLevelHelper {
    /** Gives the wind velocity (m/s, world frame) at a world position. */
    @FunctionalInterface
    public interface WindProvider {
        Vector3dc getWind(Vector3dc position, Level level);
    }

    private static final List<WindProvider> WIND_PROVIDERS = new CopyOnWriteArrayList<>();

    public static void registerWindProvider(WindProvider provider) {
        WIND_PROVIDERS.add(provider);
    }

    /** Stand-in only: the registered wind providers, for tests. */
    public static List<WindProvider> windProviders() {
        return Collections.unmodifiableList(WIND_PROVIDERS);
    }

    /** The sub-level whose plot holds the block at {@code pos}, or null. */
    @Nullable
    public SubLevel getContaining(Level level, BlockPos pos) {
        ServerSubLevelContainer container = containerOf(level);
        if (container == null) return null;
        for (ServerSubLevel sub : container.getAllSubLevels()) {
            if (!sub.isRemoved() && sub.getPlot().contains(pos)) return sub;
        }
        return null;
    }

    /** Every sub-level whose world bounding box intersects {@code box}. */
    public List<SubLevel> getAllIntersecting(Level level, BoundingBox3dc box) {
        List<SubLevel> out = new ArrayList<>();
        ServerSubLevelContainer container = containerOf(level);
        if (container == null) return out;
        for (ServerSubLevel sub : container.getAllSubLevels()) {
            if (!sub.isRemoved() && sub.boundingBox().intersects(box)) out.add(sub);
        }
        return out;
    }

    /** World velocity of the plot-space point {@code plotPos} of {@code subLevel}: v + w x r. */
    public Vector3d getVelocity(Level level, SubLevel subLevel, Vector3dc plotPos, Vector3d dest) {
        if (!(level instanceof ServerLevel serverLevel) || !(subLevel instanceof ServerSubLevel sub)) {
            return dest.set(0.0, 0.0, 0.0);
        }
        var handle = SubLevelPhysicsSystem.get(serverLevel).getPhysicsHandle(sub);
        Vector3d arm = sub.logicalPose().transformPosition(plotPos, new Vector3d()).sub(sub.logicalPose().position());
        Vector3d linear = handle.getLinearVelocity(new Vector3d());
        return handle.getAngularVelocity(dest).cross(arm).add(linear);
    }

    @Nullable
    private static ServerSubLevelContainer containerOf(Level level) {
        return SubLevelContainer.getContainer(level) instanceof ServerSubLevelContainer c ? c : null;
    }
}
