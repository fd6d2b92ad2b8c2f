// Stand-in for NeoForge's net.neoforged.neoforge.registries.DeferredHolder: a holder for an entry that a
// DeferredRegister adds on RegisterEvent; it resolves from the registry once registered.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds the entry's key and looks the entry up in its built-in registry on first use, then caches
 * it; reading it before it is registered throws NullPointerException.
 */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<? extends Registry<R>> registryKey;
    private final ResourceKey<R> key;
    private Holder<R> holder;

    protected DeferredHolder(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        this.registryKey = registryKey;
        this.key = ResourceKey.create(registryKey, id);
    }

    private Holder<R> bound() {
        if (holder == null) {
            Registry<R> registry = BuiltInRegistries.byKey(registryKey);
            if (registry != null) holder = registry.getHolder(key).orElse(null);
            if (holder == null) throw new NullPointerException("Trying to access unbound value: " + key);
        }
        return holder;
    }

    @Override
    public R value() {
        return bound().value();
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        return (T) value();
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key + "}";
    }
}
