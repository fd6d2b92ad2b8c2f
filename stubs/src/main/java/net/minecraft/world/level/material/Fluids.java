// Stand-in for Minecraft's net.minecraft.world.level.material.Fluids: no fluid, and (still) water, registered
// in BuiltInRegistries.FLUID.
package net.minecraft.world.level.material;

import java.util.Set;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Fluids {
    private Fluids() {}

    /**
     * No flowing water or lava, unlike Minecraft.
     */
    public static final Fluid EMPTY = register("empty", new Fluid(Set.of(), 0.0F));
    public static final Fluid WATER = register("water", new Fluid(Set.of(ResourceLocation.withDefaultNamespace("water")), 8.0F / 9.0F));

    private static Fluid register(String id, Fluid fluid) {
        BuiltInRegistries.FLUID.register(ResourceLocation.withDefaultNamespace(id), fluid);
        return fluid;
    }
}
