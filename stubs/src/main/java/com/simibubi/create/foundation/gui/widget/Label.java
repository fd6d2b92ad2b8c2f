// Stand-in for Create's com.simibubi.create.foundation.gui.widget.Label: a text label widget (draws nothing).
package com.simibubi.create.foundation.gui.widget;

public class Label {
    public final int x;
    public final int width;

    public Label(int x, int width) {
        this.x = x;
        this.width = width;
    }
}
