/*
 * Display source that shows one translated line naming where the wind comes from and where it
 * goes, using WindDirection cardinal keys for both bearings; when the readout reports no usable
 * direction it shows the calm text, and a source that is not a wind instrument gives the empty
 * line.
 */
package cn.veldetra.crosswind.instrument.displaysource;

import cn.veldetra.crosswind.instrument.WindReadout;
import cn.veldetra.crosswind.wind.WindDirection;

import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * 终端方向：显示风从哪来、往哪去；方向不可用时显示"静风"。
 */
public class TerminalDirectionDisplaySource extends AbstractInstrumentDisplaySource {

    @Override
    public String getTranslationKey() {
        return "terminal_direction";
    }

    @Override
    protected MutableComponent provideLine(DisplayLinkContext context, DisplayTargetStats stats) {
        WindReadout r = readoutOf(context);
        if (r == null) return EMPTY_LINE;
        // Checked before the bearings are read, so cardinalKey is only called when the readout's
        // direction is available.
        if (!r.directionAvailable()) {
            return Component.translatable("gui.crosswind.calm");
        }
        return Component.translatable(
                "gui.crosswind.goggle.wind_from_to",
                Component.translatable(WindDirection.cardinalKey(r.fromDegrees())),
                Component.translatable(WindDirection.cardinalKey(r.toDegrees()))
        );
    }

}
