// Stand-in for Minecraft's net.minecraft.world.entity.EquipmentSlot: hand and armour slots.
package net.minecraft.world.entity;

import java.util.Locale;

public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD, BODY;

    public String getName() { return name().toLowerCase(Locale.ROOT); }

    public static EquipmentSlot byName(String name) { return valueOf(name.toUpperCase(Locale.ROOT)); }
}
