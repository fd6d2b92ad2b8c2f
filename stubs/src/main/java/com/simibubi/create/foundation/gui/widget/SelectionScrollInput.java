// Stand-in for Create's com.simibubi.create.foundation.gui.widget.SelectionScrollInput: scrolls through named options.
package com.simibubi.create.foundation.gui.widget;

import java.util.List;
import net.minecraft.network.chat.Component;

public class SelectionScrollInput extends ScrollInput {
    protected List<? extends Component> options = List.of();

    public SelectionScrollInput(int x, int width, String dataKey) {
        super(x, width, dataKey);
    }

    /**
     * Unlike Create's, this stub sets no value range from the options.
     */
    public ScrollInput forOptions(List<? extends Component> options) {
        this.options = List.copyOf(options);
        return this;
    }
}
