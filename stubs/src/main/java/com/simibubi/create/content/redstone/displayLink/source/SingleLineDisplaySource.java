// Stand-in for Create's ...displayLink.source.SingleLineDisplaySource: one line per update, with the
// optional "Label" from the source config put in front of it.
package com.simibubi.create.content.redstone.displayLink.source;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Unlike Create's class, this stub gives no flap-display text and no configuration widgets; only
 * provideText is here.
 */
public abstract class SingleLineDisplaySource extends DisplaySource {
    protected abstract MutableComponent provideLine(DisplayLinkContext context, DisplayTargetStats stats);

    protected abstract boolean allowsLabeling(DisplayLinkContext context);

    protected String getFlapDisplayLayoutName(DisplayLinkContext context) {
        return "Default";
    }

    @Override
    public List<MutableComponent> provideText(DisplayLinkContext context, DisplayTargetStats stats) {
        MutableComponent line = provideLine(context, stats);
        if (line == EMPTY_LINE) return EMPTY;
        if (allowsLabeling(context)) {
            String label = context.sourceConfig().getString("Label");
            if (!label.isEmpty()) line = Component.literal(label + " ").append(line);
        }
        return List.of(line);
    }
}
