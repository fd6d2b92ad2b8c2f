package cn.veldetra.crosswind.item;

import cn.veldetra.crosswind.registry.CrosswindRegistry;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;

/**
 * Boots of the non-slip armor material; worn, they cut how far the wind slides an entity on the
 * ground.
 */
public class NonSlipBootsItem extends ArmorItem {

    public NonSlipBootsItem(Item.Properties properties) {
        // The type is fixed to BOOTS, so the item only equips to the feet slot.
        super(CrosswindRegistry.NON_SLIP_ARMOR_MATERIAL, ArmorItem.Type.BOOTS, properties);
    }

    /** True when the entity wears a pair of these boots in its feet slot. */
    public static boolean isWornBy(Entity entity) {
        // Non-living entities never qualify. An empty feet slot holds an empty stack, whose item
        // is not these boots.
        return entity instanceof LivingEntity living
                && living.getItemBySlot(EquipmentSlot.FEET).getItem() instanceof NonSlipBootsItem;
    }
}
