// Stand-in for Create's com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation: block
// entities that add lines to the engineer's goggles overlay.
package com.simibubi.create.api.equipment.goggles;

import java.util.List;
import net.minecraft.network.chat.Component;

public interface IHaveGoggleInformation {
    default boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        return false;
    }
}
