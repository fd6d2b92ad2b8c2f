// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: an entity with equipment slots; changing a
// slot's stack posts LivingEquipmentChangeEvent on NeoForge.EVENT_BUS.
package net.minecraft.world.entity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.EnumMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;

public class LivingEntity extends Entity {
    /**
     * Minecraft's LivingEntity declares getItemBySlot and setItemSlot abstract and lets subclasses
     * store the items; here one map holds every slot.
     */
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) { super(type, level); }

    @Override protected double getDefaultGravity() { return 0.08; }
    @Override protected double horizontalDrag() { return 0.91; }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        ItemStack old = getItemBySlot(slot);
        equipment.put(slot, stack);
        // Posts the event at once; NeoForge posts LivingEquipmentChangeEvent from the entity's
        // tick, when it compares each slot with the stack seen on the previous tick.
        if (!ItemStack.matches(old, stack)) NeoForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot, old, stack));
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /** Worn and held items are written as slot name -> item id, e.g. "feet": "crosswind:non_slip_boots", or
     *  -> {"item": id, "count": n} for more than one. Reading them equips them (posting the change event). */
    @Override public void writeJson(JsonObject o) {
        super.writeJson(o);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            if (stack.isEmpty()) continue;
            String id = String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem()));
            if (stack.getCount() == 1) {
                o.addProperty(slot.getName(), id);
            } else {
                JsonObject s = new JsonObject();
                s.addProperty("item", id);
                s.addProperty("count", stack.getCount());
                o.add(slot.getName(), s);
            }
        }
    }

    @Override public void readJson(JsonObject o) {
        super.readJson(o);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (!o.has(slot.getName())) continue;
            JsonElement e = o.get(slot.getName());
            String id = e.isJsonObject() ? e.getAsJsonObject().get("item").getAsString() : e.getAsString();
            int count = e.isJsonObject() && e.getAsJsonObject().has("count") ? e.getAsJsonObject().get("count").getAsInt() : 1;
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
            if (item == null) throw new IllegalArgumentException("Unknown item in slot " + slot.getName() + ": " + id);
            setItemSlot(slot, new ItemStack(item, count));
        }
    }
}
