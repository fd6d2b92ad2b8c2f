// Stand-in for Sable's dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem: a level's physics
// world. tickPhysics (stand-in only, called by ServerLevel.tick) posts the pre-physics event, applies
// the queued impulses and moves every unlocked body by its velocity.
package dev.ryanhcode.sable.sublevel.system;

import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.neoforge.event.ForgeSablePrePhysicsTickEvent;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.simulated_team.simulated.content.physics_staff.PhysicsStaffServerHandler;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.common.NeoForge;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class SubLevelPhysicsSystem {
    private static final Map<ServerLevel, SubLevelPhysicsSystem> SYSTEMS = Collections.synchronizedMap(new WeakHashMap<>());

    private final ServerLevel level;

    private SubLevelPhysicsSystem(ServerLevel level) {
        this.level = level;
    }

    public static SubLevelPhysicsSystem get(ServerLevel level) {
        return SYSTEMS.computeIfAbsent(level, SubLevelPhysicsSystem::new);
    }

    public RigidBodyHandle getPhysicsHandle(ServerSubLevel subLevel) {
        return subLevel.physicsHandle();
    }

    /** Stand-in only: one physics step of {@code timeStep} seconds. */
    public void tickPhysics(double timeStep) {
        NeoForge.EVENT_BUS.post(new ForgeSablePrePhysicsTickEvent(this, timeStep));
        PhysicsStaffServerHandler staff = PhysicsStaffServerHandler.get(level);
        for (ServerSubLevel sub : SubLevelContainer.getContainer(level).getAllSubLevels()) {
            boolean locked = staff.isLocked(sub);
            RigidBodyHandle body = getPhysicsHandle(sub);
            for (QueuedForceGroup queued : sub.queuedForceGroups().values()) {
                if (!locked) body.applyLocalImpulse(queued.getForceTotal().linearImpulse(), queued.getForceTotal().angularImpulse());
                queued.clear();
            }
            if (!locked) body.integrate(timeStep);
        }
    }
}
