// Stand-in for Ponder's net.createmod.ponder.api.registration.PonderPlugin.
package net.createmod.ponder.api.registration;

import net.minecraft.resources.ResourceLocation;

/**
 * Ponder's interface also has further default hooks.
 */
public interface PonderPlugin {
    String getModId();

    default void registerScenes(PonderSceneRegistrationHelper<ResourceLocation> helper) {
    }

    default void registerTags(PonderTagRegistrationHelper<ResourceLocation> helper) {
    }
}
