// Stand-in for Sable's dev.ryanhcode.sable.sublevel.ServerSubLevel: server side sub-level with its plot,
// mass tracker, physics body and queued force groups.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.api.physics.force.ForceGroup;
import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.plot.ServerLevelPlot;
import net.minecraft.core.BlockPos;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;
import org.joml.Vector3dc;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ServerSubLevel extends SubLevel {
    private final MassData massTracker;
    private final ServerLevelPlot plot;
    private final Map<ForceGroup, QueuedForceGroup> queued = new LinkedHashMap<>();
    private RigidBodyHandle handle;

    public ServerSubLevel(UUID id, @Nullable String name, Pose3d pose, Vector3dc size, MassData massTracker, ServerLevelPlot plot) {
        super(id, name, pose, plotMin(plot.origin()), size);
        this.massTracker = massTracker;
        this.plot = plot;
    }

    private static Vector3d plotMin(BlockPos origin) {
        return new Vector3d(origin.getX(), origin.getY(), origin.getZ());
    }

    public MassData getMassTracker() {
        return massTracker;
    }

    public ServerLevelPlot getPlot() {
        return plot;
    }

    public QueuedForceGroup getOrCreateQueuedForceGroup(ForceGroup group) {
        return queued.computeIfAbsent(group, g -> new QueuedForceGroup());
    }

    /** Stand-in only: this tick's queued force groups, applied and cleared by the physics step. */
    public Map<ForceGroup, QueuedForceGroup> queuedForceGroups() {
        return queued;
    }

    /** Stand-in only: the rigid body of this sub-level. */
    public RigidBodyHandle physicsHandle() {
        return handle;
    }

    /** Stand-in only: set once at load. */
    public void setPhysicsHandle(RigidBodyHandle handle) {
        this.handle = handle;
    }
}
