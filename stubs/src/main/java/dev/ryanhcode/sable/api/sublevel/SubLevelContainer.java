// Stand-in for Sable's dev.ryanhcode.sable.api.sublevel.SubLevelContainer: the per-level holder of
// sub-levels (only server levels have one here).
package dev.ryanhcode.sable.api.sublevel;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class SubLevelContainer {
    private static final Map<ServerLevel, ServerSubLevelContainer> CONTAINERS = Collections.synchronizedMap(new WeakHashMap<>());

    @Nullable
    public static SubLevelContainer getContainer(Level level) {
        return level instanceof ServerLevel serverLevel ? getContainer(serverLevel) : null;
    }

    public static ServerSubLevelContainer getContainer(ServerLevel level) {
        return CONTAINERS.computeIfAbsent(level, ServerSubLevelContainer::new);
    }
}
