// Stand-in for Create's com.simibubi.create.api.registry.CreateBuiltInRegistries: Create's own registries,
// kept in BuiltInRegistries (added by Create.init()) so the host fires RegisterEvent for them.
package com.simibubi.create.api.registry;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class CreateBuiltInRegistries {
    public static final Registry<DisplaySource> DISPLAY_SOURCE =
            BuiltInRegistries.add(CreateRegistries.DISPLAY_SOURCE, new MappedRegistry<>(CreateRegistries.DISPLAY_SOURCE));

    private CreateBuiltInRegistries() {}
}
