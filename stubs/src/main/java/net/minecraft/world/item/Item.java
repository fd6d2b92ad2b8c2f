// Stand-in for Minecraft's net.minecraft.world.item.Item: an item kind (with its durability).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    /** Each block's item, filled in as block items are made. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final int maxDamage;

    public Item(Properties properties) { this.maxDamage = properties.maxDamage; }

    @Override public Item asItem() { return this; }

    /** item.<namespace>.<path> of its registry id. */
    public String getDescriptionId() {
        var key = BuiltInRegistries.ITEM.getKey(this);
        // Minecraft also turns each / of the path into a dot.
        return "item." + key.getNamespace() + "." + key.getPath();
    }

    @Override public String toString() {
        var key = BuiltInRegistries.ITEM.getKey(this);
        return key == null ? getClass().getSimpleName() : key.toString();
    }

    public static class Properties {
        int maxDamage;

        public Properties durability(int damage) {
            this.maxDamage = damage;
            return this;
        }
    }
}
