// Stand-in for Ponder's net.createmod.ponder.foundation.PonderIndex: plugins, and the scenes and tags they register.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.registration.PonderTagRegistrationHelper;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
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

    /** Clears and re-runs every plugin: tags first, then scenes. */
    public static synchronized void reload() {
        scenes = new PonderSceneRegistrationHelper<>();
        tags = new PonderTagRegistrationHelper<>();
        PLUGINS.forEach(p -> p.registerTags(tags));
        PLUGINS.forEach(p -> p.registerScenes(scenes));
    }

    /**
     * Stand-in only: the lang keys of the registered tags and scenes with their English default, as Ponder's
     * localization names them: {@code <namespace>.ponder.tag.<tag path>} and {@code .description}, and each scene's
     * keys (see {@link SceneBuilder#lang}), the scene in the namespace of its schematic.
     */
    public static synchronized Map<String, String> lang() {
        Map<String, String> lang = new LinkedHashMap<>();
        tags.registeredTags().forEach((id, tag) -> {
            lang.put(id.getNamespace() + ".ponder.tag." + id.getPath(), tag.title());
            lang.put(id.getNamespace() + ".ponder.tag." + id.getPath() + ".description", tag.description());
        });
        for (var entry : scenes.storyBoards()) {
            SceneBuilder scene = new SceneBuilder(entry.schematicLocation().getNamespace());
            entry.storyBoard().program(scene, new SceneBuildingUtil());
            lang.putAll(scene.lang());
        }
        return lang;
    }

    public static synchronized PonderSceneRegistrationHelper<ResourceLocation> getSceneAccess() {
        return scenes;
    }

    public static synchronized PonderTagRegistrationHelper<ResourceLocation> getTagAccess() {
        return tags;
    }
}
