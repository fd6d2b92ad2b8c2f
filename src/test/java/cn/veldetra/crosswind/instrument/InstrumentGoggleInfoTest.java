/*
 * Places a wind vane, an anemometer, a weather station and a north-facing RAT in a row at y 100,
 * ticks the server 20 times, and compares each block entity's goggle tooltip with lines rebuilt
 * from that same entity's readout or airspeed. Expected lines are formatted with Locale.ROOT, and
 * direction names come from translating WindDirection.cardinalKey, so the test checks layout and
 * rounding rather than particular wind values.
 */
package cn.veldetra.crosswind.instrument;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.veldetra.crosswind.TestServer;
import cn.veldetra.crosswind.rat.RatBlockEntity;
import cn.veldetra.crosswind.wind.WindDirection;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;

/** The goggle lines of the instruments and the RAT, ticked in the world. */
class InstrumentGoggleInfoTest {
    @Test
    void gogglesShowEachInstrumentsFields() {
        // The blocks sit two apart along x at y 100 and z 0, which are the only coordinates that
        // be and goggle take apart from x.
        TestServer s = TestServer.start("{\"seed\":3,\"gameTime\":1000,\"blocks\":["
                + "{\"pos\":[0,100,0],\"block\":\"crosswind:wind_vane\"},{\"pos\":[2,100,0],\"block\":\"crosswind:anemometer\"},"
                + "{\"pos\":[4,100,0],\"block\":\"crosswind:weather_station\"},"
                + "{\"pos\":[6,100,0],\"block\":\"crosswind:rat\",\"properties\":{\"facing\":\"north\"}}]}", null);
        s.tick(20);
        WindReadout v = be(s, 0).readout(), a = be(s, 2).readout(), w = be(s, 4).readout();
        // The vane line and the station's climate lines below assume these flags, so the test
        // fails here first if a reading is missing.
        assertTrue(v.directionAvailable() && w.climateAvailable());
        // Each tooltip starts with the instrument's name indented by five spaces, followed by one
        // line per field.
        assertEquals(List.of("     Wind Vane", "from " + name(v.fromDegrees()) + " to " + name(v.toDegrees())), goggle(s, 0));
        assertEquals(List.of("     Anemometer", f("Cup speed: %.1f m/s (%.1f kt)", a.cupSpeedMps(), a.cupSpeedKnots())),
                goggle(s, 2));
        assertEquals(List.of("     Weather Station",
                f("Sustained speed: %.1f m/s (%.1f kt)", w.cupSpeedMps(), w.cupSpeedKnots()),
                f("Peak speed: %.1f m/s (%.1f kt)", w.peakSpeedMps(), w.peakSpeedKnots()),
                f("Wind: from %s to %s (%.0f° → %.0f°)", name(w.fromDegrees()), name(w.toDegrees()), w.fromDegrees(), w.toDegrees()),
                f("Temperature: %.1f °C", w.temperatureC()), f("Precipitation: %.0f%%", w.precipitation() * 100f)), goggle(s, 4));
        RatBlockEntity rat = (RatBlockEntity) s.level().getBlockEntity(new BlockPos(6, 100, 0));
        // subList(0, 3) checks only the header and the two fields, so any further RAT lines are
        // ignored; the call throws if fewer than three lines exist.
        assertEquals(List.of("     Ram-Air Turbine", f("Airspeed: %.1f m/s", rat.airspeedMps()),
                f("Rotation: %.0f RPM", rat.getGeneratedSpeed())), goggle(s, 6).subList(0, 3));
    }

    private static AbstractWindInstrumentBlockEntity be(TestServer s, int x) {
        return (AbstractWindInstrumentBlockEntity) s.level().getBlockEntity(new BlockPos(x, 100, 0));
    }

    private static List<String> goggle(TestServer s, int x) {
        List<Component> tooltip = new ArrayList<>();
        // The test fails if addToGoggleTooltip returns false, even if it added lines.
        assertTrue(((IHaveGoggleInformation) s.level().getBlockEntity(new BlockPos(x, 100, 0))).addToGoggleTooltip(tooltip, false));
        return tooltip.stream().map(Component::getString).toList();
    }

    private static String f(String format, Object... args) {
        // Locale.ROOT keeps the decimal point a dot whatever the JVM's default locale, so 2.5 with
        // %.1f gives "2.5" and never "2,5".
        return String.format(Locale.ROOT, format, args);
    }

    private static String name(float degrees) {
        return Component.translatable(WindDirection.cardinalKey(degrees)).getString();
    }
}
