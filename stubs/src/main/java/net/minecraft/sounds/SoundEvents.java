// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents: the vanilla sounds used, registered in
// BuiltInRegistries.SOUND_EVENT.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {}

    public static final Holder<SoundEvent> ARMOR_EQUIP_LEATHER = register("item.armor.equip_leather");

    private static Holder<SoundEvent> register(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return BuiltInRegistries.SOUND_EVENT.register(id, SoundEvent.createVariableRangeEvent(id));
    }
}
