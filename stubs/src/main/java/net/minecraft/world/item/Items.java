// Stand-in for Minecraft's net.minecraft.world.item.Items: the vanilla items used (and the block items of the
// vanilla blocks), registered in BuiltInRegistries.ITEM under minecraft: ids when the class initialises.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    private Items() {}

    /**
     * A BlockItem here; Minecraft's air item is an AirItem, which extends Item rather than
     * BlockItem.
     */
    public static final Item AIR = register("air", new BlockItem(Blocks.AIR, new Item.Properties()));
    public static final Item STONE = block(Blocks.STONE);
    public static final Item BEDROCK = block(Blocks.BEDROCK);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item GRASS_BLOCK = block(Blocks.GRASS_BLOCK);
    public static final Item SAND = block(Blocks.SAND);
    public static final Item SNOW_BLOCK = block(Blocks.SNOW_BLOCK);
    public static final Item ICE = block(Blocks.ICE);
    public static final Item LEATHER = register("leather", new Item(new Item.Properties()));

    private static Item block(Block block) {
        return register(block.builtInRegistryHolder().key().location().getPath(), new BlockItem(block, new Item.Properties()));
    }

    private static Item register(String id, Item item) {
        BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(id), item);
        return item;
    }
}
