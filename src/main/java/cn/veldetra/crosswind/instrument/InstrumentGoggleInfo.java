/*
 * Builds the goggle tooltip lines for a wind instrument from its synced readout, showing only the
 * fields the instrument declares. addTo writes a header, then speed lines, then either a calm line
 * or direction lines, and ends with appendClimate whenever any field is provided. The helpers
 * below share one layout: a gray translated label, a space, an aqua value and an optional
 * dark-aqua bracketed secondary. Numbers are formatted under Locale.ROOT, so the decimal separator
 * does not follow the client locale.
 */
package cn.veldetra.crosswind.instrument;

import cn.veldetra.crosswind.wind.WindDirection;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class InstrumentGoggleInfo {
    private InstrumentGoggleInfo() {}

    /**
     * Append the goggle tooltip: header {@code label}, then only the lines for the provided
     * {@code fields}, from {@code readout}. Returns false without adding anything when the
     * instrument provides no fields.
     */
    public static boolean addTo(List<Component> tooltip, WindReadout readout, Component label, WindReadout.Fields fields) {
        // No header is written for an instrument with no fields, so the caller gets false and the
        // tooltip stays empty.
        if (!fields.any()) return false;
        tooltip.add(Component.literal("     ").append(label.copy()).withStyle(ChatFormatting.WHITE));

        if (fields.speed()) {
            // With gust enabled, two lines appear: cup speed first, then peak speed. Without gust,
            // only the cup speed is shown.
            if (fields.gust()) {
                tooltip.add(line("gui.crosswind.goggle.second_speed",
                        mps(readout.cupSpeedMps()), knots(readout.cupSpeedKnots())));
                tooltip.add(line("gui.crosswind.goggle.speed",
                        mps(readout.peakSpeedMps()), knots(readout.peakSpeedKnots())));
            } else {
                tooltip.add(line("gui.crosswind.goggle.cup_speed",
                        mps(readout.cupSpeedMps()), knots(readout.cupSpeedKnots())));
            }
        }
        // A readout with no direction replaces the direction lines with a single calm line, but
        // only for instruments that show a direction. This early return still appends the climate
        // lines.
        if (!readout.directionAvailable() && (fields.fromDirection() || fields.toDirection())) {
            tooltip.add(fields.gust()
                    ? line("gui.crosswind.goggle.wind", Component.translatable("gui.crosswind.calm"), null)
                    : Component.translatable("gui.crosswind.calm").withStyle(ChatFormatting.GRAY));
            appendClimate(tooltip, readout, fields);
            return true;
        }
        // An instrument that shows both directions gets one from-to line. With gust enabled it is
        // labelled and followed by numeric bearings, so from 270 and to 90 gives "(270° → 90°)".
        if (fields.fromDirection() && fields.toDirection()) {
            MutableComponent dir = Component.translatable("gui.crosswind.goggle.wind_from_to",
                    cardinal(readout.fromDegrees()), cardinal(readout.toDegrees()));
            if (fields.gust()) {
                tooltip.add(Component.translatable("gui.crosswind.goggle.wind").withStyle(ChatFormatting.GRAY)
                        .append(Component.literal(" ").withStyle(ChatFormatting.GRAY))
                        .append(dir.withStyle(ChatFormatting.GRAY))
                        .append(Component.literal(" (" + bearingPair(readout.fromDegrees(), readout.toDegrees()) + ")")
                                .withStyle(ChatFormatting.DARK_AQUA)));
            } else {
                tooltip.add(dir.withStyle(ChatFormatting.GRAY));
            }
        } else if (fields.fromDirection()) {
            // A single direction is shown as a cardinal name with a whole-degree bearing, so 202.6
            // shows as "203°".
            tooltip.add(line("gui.crosswind.goggle.wind_from",
                    cardinal(readout.fromDegrees()), String.format(Locale.ROOT, "%.0f°", readout.fromDegrees())));
        } else if (fields.toDirection()) {
            tooltip.add(line("gui.crosswind.goggle.wind_to",
                    cardinal(readout.toDegrees()), String.format(Locale.ROOT, "%.0f°", readout.toDegrees())));
        }
        appendClimate(tooltip, readout, fields);
        return true;
    }

    private static void appendClimate(List<Component> tooltip, WindReadout readout, WindReadout.Fields fields) {
        if (fields.temperature()) {
            // Without climate data, the temperature and precipitation lines stay but show the
            // unknown text. Precipitation is scaled by 100, so 0.42 shows as "42%".
            tooltip.add(line("gui.crosswind.goggle.temperature",
                    readout.climateAvailable()
                            ? String.format(Locale.ROOT, "%.1f °C", readout.temperatureC())
                            : Component.translatable("gui.crosswind.unknown"), null));
        }
        if (fields.precipitation()) {
            tooltip.add(line("gui.crosswind.goggle.precipitation",
                    readout.climateAvailable()
                            ? String.format(Locale.ROOT, "%.0f%%", readout.precipitation() * 100.0f)
                            : Component.translatable("gui.crosswind.unknown"), null));
        }
    }

    private static String mps(double v) { return String.format(Locale.ROOT, "%.1f m/s", v); }
    private static String knots(double v) { return String.format(Locale.ROOT, "%.1f kt", v); }
    private static String bearingPair(float a, float b) { return String.format(Locale.ROOT, "%.0f° → %.0f°", a, b); }
    private static MutableComponent cardinal(float deg) {
        return Component.translatable(WindDirection.cardinalKey(deg)).withStyle(ChatFormatting.AQUA);
    }
    /**
     * A Component value is restyled aqua through copy(), and any other value goes through
     * String.valueOf. A null secondary leaves off the bracketed part.
     */
    private static MutableComponent line(String key, Object value, String secondary) {
        MutableComponent c = Component.translatable(key).withStyle(ChatFormatting.GRAY)
                .append(Component.literal(" ").withStyle(ChatFormatting.GRAY))
                .append(value instanceof Component comp ? comp.copy().withStyle(ChatFormatting.AQUA)
                        : Component.literal(String.valueOf(value)).withStyle(ChatFormatting.AQUA));
        if (secondary != null) {
            return c.append(Component.literal(" (" + secondary + ")").withStyle(ChatFormatting.DARK_AQUA));
        }
        return c;
    }
}
