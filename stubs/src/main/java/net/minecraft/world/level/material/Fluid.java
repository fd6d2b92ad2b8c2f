// Stand-in for Minecraft's net.minecraft.world.level.material.Fluid: a fluid kind with the fluid tags it is in.
package net.minecraft.world.level.material;

import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Fluid {
    private final Set<ResourceLocation> tags;
    private final FluidState defaultState;

    public Fluid(Set<ResourceLocation> tags, float sourceHeight) {
        this.tags = Set.copyOf(tags);
        this.defaultState = new FluidState(this, sourceHeight);
    }

    public FluidState defaultFluidState() { return defaultState; }

    public boolean is(TagKey<Fluid> tag) { return tags.contains(tag.location()); }
}
