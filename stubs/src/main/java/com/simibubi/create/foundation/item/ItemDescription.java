// Stand-in for Create's com.simibubi.create.foundation.item.ItemDescription: the item's hold-shift
// description; Modifier attaches it to an item's tooltip (nothing is drawn here).
package com.simibubi.create.foundation.item;

import net.createmod.catnip.lang.FontHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;

public class ItemDescription {
    public static class Modifier implements TooltipModifier {
        protected final Item item;
        protected final FontHelper.Palette palette;

        public Modifier(Item item, FontHelper.Palette palette) {
            this.item = item;
            this.palette = palette;
        }

        /** Stand-in only: the summary the hold-shift description shows, from {@code <description id>.tooltip.summary}. */
        public Component summary() {
            return Component.translatable(item.getDescriptionId() + ".tooltip.summary");
        }
    }
}
