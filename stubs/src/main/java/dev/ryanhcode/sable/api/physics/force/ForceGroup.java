// Stand-in for Sable's dev.ryanhcode.sable.api.physics.force.ForceGroup: a named, coloured category
// that queued forces are booked under (registered in ForceGroups.REGISTRY).
package dev.ryanhcode.sable.api.physics.force;

import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.Nullable;

public class ForceGroup {
    private final Component name;
    @Nullable
    private final Component description;
    private final int color;
    private final boolean defaultEnabled;

    public ForceGroup(Component name, @Nullable Component description, int color, boolean defaultEnabled) {
        this.name = name;
        this.description = description;
        this.color = color;
        this.defaultEnabled = defaultEnabled;
    }

    @Override
    public String toString() {
        return "ForceGroup[" + name.getString() + ", color=#" + Integer.toHexString(color) + ", enabled=" + defaultEnabled
                + (description == null ? "" : ", " + description.getString()) + "]";
    }
}
