// Stand-in for Minecraft's net.minecraft.core.RegistryAccess: registry lookup by key, here over BuiltInRegistries.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    /** Stand-in only: the access every level and buffer of the stand-in server uses. */
    RegistryAccess BUILT_IN = new RegistryAccess() {};

    /**
     * Every instance reads the same global registries.
     */
    default <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
        return Optional.ofNullable(BuiltInRegistries.byKey(key));
    }

}
