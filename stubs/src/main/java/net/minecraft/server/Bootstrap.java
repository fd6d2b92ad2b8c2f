// Stand-in for Minecraft's net.minecraft.server.Bootstrap: puts the vanilla content into the built-in registries.
package net.minecraft.server;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

public final class Bootstrap {
    private static volatile boolean done;

    private Bootstrap() {}

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        // Only runs these classes' static setup; Minecraft's also freezes registries.
        Object[] touch = {Fluids.EMPTY, Blocks.AIR, Items.AIR, EntityType.PLAYER, Biomes.PLAINS};
    }
}
