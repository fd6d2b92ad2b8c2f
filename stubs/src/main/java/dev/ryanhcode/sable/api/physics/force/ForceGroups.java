// Stand-in for Sable's dev.ryanhcode.sable.api.physics.force.ForceGroups: the force-group registry
// (added to BuiltInRegistries so the host fires RegisterEvent for it) and Sable's built-in groups.
package dev.ryanhcode.sable.api.physics.force;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.function.Supplier;

public final class ForceGroups {
    public static final ResourceKey<Registry<ForceGroup>> REGISTRY_KEY =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("sable", "force_group"));
    public static final Registry<ForceGroup> REGISTRY = BuiltInRegistries.add(REGISTRY_KEY, new MappedRegistry<>(REGISTRY_KEY));

    public static final Supplier<ForceGroup> LIFT = register("lift", 0x5AA0E6);

    private ForceGroups() {
    }

    private static Supplier<ForceGroup> register(String path, int color) {
        ForceGroup group = new ForceGroup(Component.translatable("force_group.sable." + path), null, color, true);
        return REGISTRY.register(ResourceLocation.fromNamespaceAndPath("sable", path), group)::value;
    }
}
