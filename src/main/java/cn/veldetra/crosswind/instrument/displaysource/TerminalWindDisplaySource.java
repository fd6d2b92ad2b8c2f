/*
 * Display source whose field is chosen per link. The Mode value in the link's source config
 * selects one of six formats: cup speed, from-to direction, from only, to only, temperature or
 * precipitation. provideLine switches on that value each time it builds a line. On the client,
 * initConfigurationWidgets adds a selection scroll input that stores the selection under Mode, and
 * that stored value is read back as a field number.
 */
package cn.veldetra.crosswind.instrument.displaysource;

import cn.veldetra.crosswind.instrument.WindReadout;
import cn.veldetra.crosswind.wind.WindDirection;

import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;
import com.simibubi.create.foundation.gui.ModularGuiLineBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * 风况综合终端源：一台终端通过配置项（{@link #CONFIG_KEY_MODE}）切换显示的字段。
 */
public class TerminalWindDisplaySource extends AbstractInstrumentDisplaySource {

    /**
     * Key under which the selected field number lives in the link's source config; provideLine and
     * the configuration widget both use it.
     */
    public static final String CONFIG_KEY_MODE = "Mode";

    /**
     * Each field number equals the index of its matching name in OPTIONS. Reordering either side
     * changes what existing links display.
     */
    public static final int FIELD_TERMINAL_SPEED = 0;
    public static final int FIELD_TERMINAL_DIRECTION = 1;
    public static final int FIELD_WIND_FROM = 2;
    public static final int FIELD_WIND_TO = 3;
    public static final int FIELD_TEMPERATURE = 4;
    public static final int FIELD_PRECIPITATION = 5;

    /**
     * Prefix for the option labels and the scroll input title; each OPTIONS entry is appended to
     * it to form a translation key.
     */
    private static final String LANG_PREFIX = "crosswind.display_source.terminal_wind.";
    private static final String[] OPTIONS = {
            "terminal_speed", "terminal_direction", "wind_from", "wind_to",
            "temperature", "precipitation",
    };

    @Override
    public String getTranslationKey() {
        return "terminal_wind";
    }

    @Override
    protected MutableComponent provideLine(DisplayLinkContext context, DisplayTargetStats stats) {
        WindReadout r = readoutOf(context);
        if (r == null) return EMPTY_LINE;
        // CompoundTag.getInt returns 0 for a missing key, so an unconfigured link shows cup speed.
        int field = context.sourceConfig().getInt(CONFIG_KEY_MODE);
        return switch (field) {
            case FIELD_TERMINAL_SPEED -> Component.literal(String.format(
                    Locale.ROOT, "%.1f m/s",
                    r.cupSpeedMps()));
            case FIELD_TERMINAL_DIRECTION -> r.directionAvailable()
                    ? Component.translatable(
                    "gui.crosswind.goggle.wind_from_to",
                    Component.translatable(WindDirection.cardinalKey(r.fromDegrees())),
                    Component.translatable(WindDirection.cardinalKey(r.toDegrees())))
                    : Component.translatable("gui.crosswind.calm");
            case FIELD_WIND_FROM -> r.directionAvailable()
                    ? Component.translatable(WindDirection.cardinalKey(r.fromDegrees()))
                    : Component.translatable("gui.crosswind.calm");
            case FIELD_WIND_TO -> r.directionAvailable()
                    ? Component.translatable(WindDirection.cardinalKey(r.toDegrees()))
                    : Component.translatable("gui.crosswind.calm");
            // Temperature is printed only when climate data is available; otherwise the unknown
            // text appears. Example: 21.46 prints as "21.5 °C".
            case FIELD_TEMPERATURE -> r.climateAvailable() ? Component.literal(String.format(
                    Locale.ROOT, "%.1f °C",
                    r.temperatureC()))
                    : Component.translatable("gui.crosswind.unknown");
            // Precipitation is shown as a whole percentage. For example, 0.375 times 100 is 37.5,
            // which prints as "38%". The doubled percent sign emits a literal %.
            case FIELD_PRECIPITATION -> Component.literal(String.format(
                    Locale.ROOT, "%.0f%%",
                    r.precipitation() * 100));
            // Any Mode outside 0 to 5 shows the empty line.
            default -> EMPTY_LINE;
        };
    }

    /**
     * 非首行时追加字段选择滚轮（y=137），选择结果存入 {@link #CONFIG_KEY_MODE}。
     */
    @Override
    @OnlyIn(Dist.CLIENT)
    public void initConfigurationWidgets(DisplayLinkContext context, ModularGuiLineBuilder builder, boolean isFirstLine) {
        super.initConfigurationWidgets(context, builder, isFirstLine);
        // The field selector is added only on rows after the first; the first row keeps just the
        // superclass widgets.
        if (isFirstLine) return;
        List<Component> opts = new ArrayList<>(OPTIONS.length);
        // Labels are built in OPTIONS order, so a scroll position maps directly onto the FIELD_
        // number with the same value.
        for (String k : OPTIONS) opts.add(Component.translatable(LANG_PREFIX + k));
        builder.addSelectionScrollInput(0, 137, (si, label) -> si
                .forOptions(opts)
                .titled(Component.translatable(LANG_PREFIX + "title")), CONFIG_KEY_MODE);
    }

}
