// Stand-in for Create's com.simibubi.create.api.registry.CreateRegistries: keys of Create's own registries.
// Initialising this class runs Create.init() (Create is loaded whenever its registry keys are used).
package com.simibubi.create.api.registry;

import com.simibubi.create.Create;
import com.simibubi.create.api.behaviour.display.DisplaySource;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreateRegistries {
    public static final ResourceKey<Registry<DisplaySource>> DISPLAY_SOURCE =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("create", "display_source"));

    static {
        Create.init();
    }

    private CreateRegistries() {}
}
