// Stand-in for Minecraft's net.minecraft.world.level.material.FluidState: the fluid in a block space.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public final class FluidState {
    private final Fluid type;
    private final float ownHeight;

    FluidState(Fluid type, float ownHeight) {
        this.type = type;
        this.ownHeight = ownHeight;
    }

    public Fluid getType() { return type; }

    public boolean isEmpty() { return type == Fluids.EMPTY; }

    public boolean is(TagKey<Fluid> tag) { return type.is(tag); }

    /** Height of the fluid surface inside its block, 0..1 (8/9 for a source block). */
    public float getOwnHeight() { return ownHeight; }
}
