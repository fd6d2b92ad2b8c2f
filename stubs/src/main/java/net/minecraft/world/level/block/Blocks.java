// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks: the vanilla blocks the terrain and the mod
// use, registered in BuiltInRegistries.BLOCK under minecraft: ids when the class initialises.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    private Blocks() {}

    public static final Block AIR = register("air", new Block(Properties.of().air().noCollission()));
    public static final Block STONE = register("stone", new Block(Properties.of().strength(1.5F, 6.0F)));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().strength(-1.0F, 3600000.0F)));
    public static final Block DIRT = register("dirt", new Block(Properties.of().strength(0.5F).sound(SoundType.GRASS)));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().strength(0.6F).sound(SoundType.GRASS)));
    /**
     * SAND is a plain Block in this stub, so it never falls, unlike Minecraft's sand, which is a
     * falling block.
     */
    public static final Block SAND = register("sand", new Block(Properties.of().strength(0.5F).sound(SoundType.SAND)));
    public static final Block SNOW_BLOCK = register("snow_block", new Block(Properties.of().strength(0.2F).sound(SoundType.SNOW)));
    public static final Block ICE = register("ice", new Block(Properties.of().strength(0.5F).friction(0.98F).sound(SoundType.GLASS)));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().noCollission().strength(100.0F)));

    private static Block register(String id, Block block) {
        BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(id), block);
        return block;
    }
}
