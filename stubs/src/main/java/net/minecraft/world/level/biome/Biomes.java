// Stand-in for Minecraft's net.minecraft.world.level.biome.Biomes: the biome keys the stand-in terrain places,
// with their vanilla base temperatures and tags, in the biome registry (Registries.BIOME).
package net.minecraft.world.level.biome;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;

public final class Biomes {
    private Biomes() {}

    private static final Registry<Biome> REGISTRY = BuiltInRegistries.add(Registries.BIOME, new MappedRegistry<>(Registries.BIOME));

    public static final ResourceKey<Biome> DEEP_OCEAN = register("deep_ocean", 0.5F, BiomeTags.IS_OCEAN);
    public static final ResourceKey<Biome> OCEAN = register("ocean", 0.5F, BiomeTags.IS_OCEAN);
    public static final ResourceKey<Biome> BEACH = register("beach", 0.8F);
    public static final ResourceKey<Biome> PLAINS = register("plains", 0.8F);
    public static final ResourceKey<Biome> FOREST = register("forest", 0.7F);
    public static final ResourceKey<Biome> DESERT = register("desert", 2.0F);
    public static final ResourceKey<Biome> TAIGA = register("taiga", 0.25F);
    public static final ResourceKey<Biome> WINDSWEPT_HILLS = register("windswept_hills", 0.2F);
    public static final ResourceKey<Biome> SNOWY_SLOPES = register("snowy_slopes", -0.3F);
    public static final ResourceKey<Biome> FROZEN_PEAKS = register("frozen_peaks", -0.7F);

    @SafeVarargs
    private static ResourceKey<Biome> register(String id, float temperature, TagKey<Biome>... tags) {
        // Minecraft's Biomes only creates ResourceKeys, and biomes come from data packs; this stub
        // instead registers a Biome with the given temperature and binds the given tags when the
        // class initialises.
        Holder.Reference<Biome> ref = REGISTRY.register(ResourceLocation.withDefaultNamespace(id), new Biome(temperature));
        ref.bindTags(List.of(tags));
        return ref.key();
    }

    /** Stand-in only: the registered holder of a biome key. */
    public static Holder<Biome> holder(ResourceKey<Biome> key) { return REGISTRY.getHolder(key).orElseThrow(); }
}
