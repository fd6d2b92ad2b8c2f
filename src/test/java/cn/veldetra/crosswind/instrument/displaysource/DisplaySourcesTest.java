/*
 * Places a vane, an anemometer and a station at y 100, then one Create display link per LINKS
 * entry at z 6, each pointing at an instrument with a source id and a config. After 20 ticks it
 * keeps the lines the links printed in the server output and compares them with text built from
 * the instruments' own readouts.
 */
package cn.veldetra.crosswind.instrument.displaysource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.veldetra.crosswind.TestServer;
import cn.veldetra.crosswind.instrument.AbstractWindInstrumentBlockEntity;
import cn.veldetra.crosswind.instrument.WindReadout;
import cn.veldetra.crosswind.instrument.WindTelemetry;
import cn.veldetra.crosswind.wind.WindDirection;
import java.util.List;
import java.util.Locale;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;

/** Display links in the world file, bound at common setup, asking the mod's sources every second. */
class DisplaySourcesTest {
    /** source, instrument x (0 vane, 2 anemometer, 4 weather station), source config. */
    private static final String[] LINKS = {
            "terminal_direction 0 {\"Label\":\"Dir\"}", "terminal_speed 2 {}",
            "terminal_wind 4 {}", "terminal_wind 4 {\"Mode\":1}", "terminal_wind 4 {\"Mode\":2}",
            "terminal_wind 4 {\"Mode\":3}", "terminal_wind 4 {\"Mode\":4}", "terminal_wind 4 {\"Mode\":5}",
            "terminal_wind 4 {\"Mode\":6}", "aviation_weather 4 {}",
            "terminal_direction 2 {}", // not bound to the anemometer
    };

    @Test
    void linksShowTheInstrumentsReadouts() {
        StringBuilder blocks = new StringBuilder("{\"pos\":[0,100,0],\"block\":\"crosswind:wind_vane\"},"
                + "{\"pos\":[2,100,0],\"block\":\"crosswind:anemometer\"},"
                + "{\"pos\":[4,100,0],\"block\":\"crosswind:weather_station\"}");
        for (int i = 0; i < LINKS.length; i++) {
            String[] l = LINKS[i].split(" ");
            // Link i sits at x i. l[2] is raw JSON inserted as SourceConfig, so a config must
            // contain no spaces, or the split on spaces above would cut it.
            blocks.append(",{\"pos\":[" + i + ",100,6],\"block\":\"create:display_link\",\"nbt\":{\"SourcePos\":["
                    + l[1] + ",100,0],\"Source\":\"crosswind:" + l[0] + "\",\"SourceConfig\":" + l[2] + "}}");
        }
        TestServer s = TestServer.start("{\"seed\":3,\"gameTime\":1000,\"blocks\":[" + blocks + "]}", null);
        // Twenty ticks must give exactly one printed line per link, since the expected list has
        // one entry for each of the 11 links.
        List<String> lines = lines(s.tick(20));
        WindReadout v = readout(s, 0), a = readout(s, 2), w = readout(s, 4);
        assertTrue(v.directionAvailable() && w.directionAvailable() && w.climateAvailable());
        // Entries follow LINKS: terminal_wind with no mode gives the speed, and modes 1 to 6 give
        // from-to, from, to, temperature, precipitation and an empty line. aviation_weather gives
        // WindTelemetry.windCondition, and terminal_direction on the anemometer gives an empty
        // line.
        assertEquals(List.of("Dir from " + name(v.fromDegrees()) + " to " + name(v.toDegrees()), mps(a), mps(w),
                "from " + name(w.fromDegrees()) + " to " + name(w.toDegrees()), name(w.fromDegrees()), name(w.toDegrees()),
                String.format(Locale.ROOT, "%.1f °C", w.temperatureC()),
                String.format(Locale.ROOT, "%.0f%%", w.precipitation() * 100), "",
                WindTelemetry.windCondition(w.speedMps(), w.peakSpeedMps(), w.fromDegrees(), w.toDegrees(),
                        w.temperatureC(), w.precipitation(), true), ""), lines);
    }

    private static List<String> lines(String out) {
        // Drops everything up to and including the first "] " so only the link's shown text is
        // compared.
        return out.lines().filter(l -> l.startsWith("[display_link ")).map(l -> l.substring(l.indexOf("] ") + 2)).toList();
    }

    private static WindReadout readout(TestServer s, int x) {
        return ((AbstractWindInstrumentBlockEntity) s.level().getBlockEntity(new BlockPos(x, 100, 0))).readout();
    }

    private static String mps(WindReadout r) {
        return String.format(Locale.ROOT, "%.1f m/s", r.cupSpeedMps());
    }

    private static String name(float degrees) {
        return Component.translatable(WindDirection.cardinalKey(degrees)).getString();
    }
}
