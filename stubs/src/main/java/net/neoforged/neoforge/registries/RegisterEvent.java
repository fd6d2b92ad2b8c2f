// Stand-in for NeoForge's net.neoforged.neoforge.registries.RegisterEvent: fired on the mod bus once per
// registry; register(...) for that registry puts the value into BuiltInRegistries.byKey(key).
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

/**
 * Carries one registry key: register for any other key is ignored, and a matching value goes
 * straight into the built-in registry, which must already exist.
 */
public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) {
        this.registryKey = registryKey;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    public <T> void register(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation name, Supplier<T> valueSupplier) {
        if (!this.registryKey.equals(registryKey)) return;
        Registry<T> registry = BuiltInRegistries.byKey(registryKey);
        if (registry == null) throw new IllegalStateException("No registry " + registryKey.location() + " to register " + name + " in");
        registry.register(name, valueSupplier.get());
    }
}
