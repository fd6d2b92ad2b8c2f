/*
 * Display source that prints the cup speed as one literal line in m/s with one decimal place, or
 * the empty line when the source is not a wind instrument.
 */
package cn.veldetra.crosswind.instrument.displaysource;

import cn.veldetra.crosswind.instrument.WindReadout;

import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * 终端风速：显示风杯风速（m/s，保留一位小数）。
 */
public class TerminalSpeedDisplaySource extends AbstractInstrumentDisplaySource {

    @Override
    public String getTranslationKey() {
        return "terminal_speed";
    }

    @Override
    protected MutableComponent provideLine(DisplayLinkContext context, DisplayTargetStats stats) {
        WindReadout r = readoutOf(context);
        if (r == null) return EMPTY_LINE;
        // Locale.ROOT keeps the decimal separator a period in every client locale; a cup speed of
        // 3.456 prints as "3.5 m/s".
        return Component.literal(String.format(
                Locale.ROOT, "%.1f m/s",
                r.cupSpeedMps()));
    }

}
