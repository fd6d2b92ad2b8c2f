// Stand-in for Minecraft's net.minecraft.tags.BiomeTags: the biome tags the mod asks about.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public final class BiomeTags {
    private BiomeTags() {}

    public static final TagKey<Biome> IS_OCEAN = TagKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace("is_ocean"));
}
