/*
 * Connects the mod to Ponder by reporting the mod id and passing scene and tag registration to the
 * static register methods of CrosswindPonderScenes and CrosswindPonderTags. Both helpers are keyed
 * by ResourceLocation.
 */
package cn.veldetra.crosswind.client.ponder;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.registration.PonderTagRegistrationHelper;
import net.minecraft.resources.ResourceLocation;

public final class CrosswindPonderPlugin implements PonderPlugin {
    @Override
    public String getModId() {
        // Same string as the modid in CrosswindPonder's subscriber annotation.
        return "crosswind";
    }

    @Override
    public void registerScenes(PonderSceneRegistrationHelper<ResourceLocation> helper) {
        CrosswindPonderScenes.register(helper);
    }

    @Override
    public void registerTags(PonderTagRegistrationHelper<ResourceLocation> helper) {
        CrosswindPonderTags.register(helper);
    }
}
