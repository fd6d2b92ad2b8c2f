// Stand-in for Create's com.simibubi.create.foundation.gui.ModularGuiLineBuilder: builds a line of
// config widgets for a display link screen; here it makes plain widgets and runs the caller's setup on them.
package com.simibubi.create.foundation.gui;

import com.simibubi.create.foundation.gui.widget.Label;
import com.simibubi.create.foundation.gui.widget.SelectionScrollInput;
import java.util.function.BiConsumer;

public class ModularGuiLineBuilder {
    public ModularGuiLineBuilder addSelectionScrollInput(int x, int width, BiConsumer<SelectionScrollInput, Label> inputTransform, String dataKey) {
        // This stub drops the widgets after setup, unlike Create, which adds them to the line.
        SelectionScrollInput input = new SelectionScrollInput(x, width, dataKey);
        inputTransform.accept(input, new Label(x, width));
        return this;
    }
}
