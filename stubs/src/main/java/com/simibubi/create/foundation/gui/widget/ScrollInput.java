// Stand-in for Create's com.simibubi.create.foundation.gui.widget.ScrollInput: a scrollable value widget (draws nothing).
package com.simibubi.create.foundation.gui.widget;

import net.minecraft.network.chat.Component;

/**
 * Unlike Create's widget, this stub draws nothing and holds no value.
 */
public class ScrollInput {
    public final int x;
    public final int width;
    public final String dataKey;
    protected Component title;

    public ScrollInput(int x, int width, String dataKey) {
        this.x = x;
        this.width = width;
        this.dataKey = dataKey;
    }

    public ScrollInput titled(Component title) {
        this.title = title;
        return this;
    }
}
