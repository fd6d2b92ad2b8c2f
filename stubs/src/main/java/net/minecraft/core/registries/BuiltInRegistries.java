// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries: the global registries, plus
// stand-in-only lookup by key so registries of other mods (added with add) live here too.
package net.minecraft.core.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    private static final Map<ResourceKey<? extends Registry<?>>, Registry<?>> ALL = new LinkedHashMap<>();

    public static final Registry<Block> BLOCK = make(Registries.BLOCK);
    public static final Registry<Item> ITEM = make(Registries.ITEM);
    public static final Registry<Fluid> FLUID = make(Registries.FLUID);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = make(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<EntityType<?>> ENTITY_TYPE = make(Registries.ENTITY_TYPE);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = make(Registries.PARTICLE_TYPE);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = make(Registries.CREATIVE_MODE_TAB);
    public static final Registry<ArmorMaterial> ARMOR_MATERIAL = make(Registries.ARMOR_MATERIAL);
    public static final Registry<CriterionTrigger<?>> TRIGGER_TYPES = make(Registries.TRIGGER_TYPE);
    public static final Registry<SoundEvent> SOUND_EVENT = make(Registries.SOUND_EVENT);

    private static <T> Registry<T> make(ResourceKey<? extends Registry<T>> key) {
        return add(key, new MappedRegistry<>(key));
    }

    /** Stand-in only: adds a registry under its key (keeps the first one added for a key) and returns the one kept. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> Registry<T> add(ResourceKey<? extends Registry<T>> key, Registry<T> registry) {
        return (Registry<T>) ALL.computeIfAbsent(key, k -> registry);
    }

    /** Stand-in only: the registry for a key, or null when no registry has that key. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> Registry<T> byKey(ResourceKey<? extends Registry<?>> key) {
        return (Registry<T>) ALL.get(key);
    }

    /** Stand-in only: the keys of all registries, in the order they were added. */
    public static synchronized Collection<ResourceKey<? extends Registry<?>>> keys() {
        return Collections.unmodifiableList(new java.util.ArrayList<>(ALL.keySet()));
    }
}
