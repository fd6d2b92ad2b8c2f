// Stand-in for Minecraft's net.minecraft.world.item.ArmorMaterial: defence per piece, enchantability, equip
// sound, repair ingredient, texture layers, toughness and knockback resistance.
package net.minecraft.world.item;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.crafting.Ingredient;

public record ArmorMaterial(Map<ArmorItem.Type, Integer> defense, int enchantmentValue, Holder<SoundEvent> equipSound,
                            Supplier<Ingredient> repairIngredient, List<Layer> layers, float toughness,
                            float knockbackResistance) {
    /**
     * Minecraft's layer also has a suffix and a dyeable flag.
     */
    public record Layer(ResourceLocation assetName) {
        /** The layer's texture: layer 2 for the inner model (leggings), else layer 1. */
        public ResourceLocation texture(boolean innerModel) {
            return ResourceLocation.fromNamespaceAndPath(assetName.getNamespace(),
                    "textures/models/armor/" + assetName.getPath() + "_layer_" + (innerModel ? 2 : 1) + ".png");
        }
    }
}
