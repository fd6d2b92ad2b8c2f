// Stand-in for Simulated's dev.simulated_team.simulated.content.physics_staff.PhysicsStaffServerHandler:
// the per-level set of sub-levels locked in place by a physics staff (world-file "locked").
package dev.simulated_team.simulated.content.physics_staff;

import dev.ryanhcode.sable.sublevel.SubLevel;
import net.minecraft.server.level.ServerLevel;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

public class PhysicsStaffServerHandler {
    private static final Map<ServerLevel, PhysicsStaffServerHandler> HANDLERS = Collections.synchronizedMap(new WeakHashMap<>());

    private final Set<UUID> locked = new HashSet<>();

    public static PhysicsStaffServerHandler get(ServerLevel level) {
        return HANDLERS.computeIfAbsent(level, l -> new PhysicsStaffServerHandler());
    }

    public boolean isLocked(SubLevel subLevel) {
        return locked.contains(subLevel.getUniqueId());
    }

    /** Stand-in only: locks or frees a sub-level (set from the world file). */
    public void setLocked(UUID subLevel, boolean lock) {
        if (lock) locked.add(subLevel);
        else locked.remove(subLevel);
    }
}
