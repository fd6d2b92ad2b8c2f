// Stand-in for Minecraft's net.minecraft.world.item.ItemStack: a count of an item.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;
import org.jetbrains.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    @Nullable private final Item item;
    private int count;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }

    public boolean is(Item other) { return getItem() == other; }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void shrink(int amount) { this.count -= amount; }

    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count); }

    /**
     * Compares count and item only; Minecraft's matches also requires equal data components.
     */
    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && a.getItem() == b.getItem();
    }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
