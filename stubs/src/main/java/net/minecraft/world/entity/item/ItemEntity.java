// Stand-in for Minecraft's net.minecraft.world.entity.item.ItemEntity: a dropped item stack.
package net.minecraft.world.entity.item;

import com.google.gson.JsonObject;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.random.nextDouble() * 0.2 - 0.1, 0.2, level.random.nextDouble() * 0.2 - 0.1);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setDeltaMovement(dx, dy, dz);
        // Kept in a plain field; Minecraft keeps the stack in synced entity data so clients see
        // it.
        this.item = stack;
    }

    public ItemStack getItem() { return item; }

    @Override public void writeJson(JsonObject o) {
        super.writeJson(o);
        o.addProperty("item", String.valueOf(BuiltInRegistries.ITEM.getKey(item.getItem())));
        o.addProperty("count", item.getCount());
    }

    @Override public void readJson(JsonObject o) {
        super.readJson(o);
        if (o.has("item")) {
            Item it = BuiltInRegistries.ITEM.get(ResourceLocation.parse(o.get("item").getAsString()));
            if (it == null) throw new IllegalArgumentException("Unknown item: " + o.get("item").getAsString());
            item = new ItemStack(it, o.has("count") ? o.get("count").getAsInt() : 1);
        }
    }
}
