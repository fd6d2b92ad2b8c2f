// Stand-in for Ponder's net.createmod.ponder.foundation.PonderIndex: plugins, and the scenes and tags they register.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.registration.PonderTagRegistrationHelper;
import net.minecraft.resources.ResourceLocation;

public final class PonderIndex {
    private static final List<PonderPlugin> PLUGINS = new ArrayList<>();
    private static PonderSceneRegistrationHelper<ResourceLocation> scenes = new PonderSceneRegistrationHelper<>();
    private static PonderTagRegistrationHelper<ResourceLocation> tags = new PonderTagRegistrationHelper<>();

    private PonderIndex() {
    }

    public static synchronized void addPlugin(PonderPlugin plugin) {
        PLUGINS.add(plugin);
    }

    public static synchronized Stream<PonderPlugin> streamPlugins() {
        return List.copyOf(PLUGINS).stream();
    }

    /** Clears and re-runs every plugin: tags first, then scenes. */
    public static synchronized void reload() {
        scenes = new PonderSceneRegistrationHelper<>();
        tags = new PonderTagRegistrationHelper<>();
        PLUGINS.forEach(p -> p.registerTags(tags));
        PLUGINS.forEach(p -> p.registerScenes(scenes));
    }

    public static synchronized PonderSceneRegistrationHelper<ResourceLocation> getSceneAccess() {
        return scenes;
    }

    public static synchronized PonderTagRegistrationHelper<ResourceLocation> getTagAccess() {
        return tags;
    }
}
