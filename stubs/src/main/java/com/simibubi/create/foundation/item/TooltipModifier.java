// Stand-in for Create's com.simibubi.create.foundation.item.TooltipModifier: extra tooltip lines attached to items.
package com.simibubi.create.foundation.item;

import com.simibubi.create.api.registry.SimpleRegistry;
import net.minecraft.world.item.Item;

public interface TooltipModifier {
    SimpleRegistry<Item, TooltipModifier> REGISTRY = SimpleRegistry.create();
}
