/*
 * Runs the crosswind command tree on a TestServer and checks its printed text against values
 * worked out directly. Each test starts a server from WORLD, optionally with extra TOML config,
 * and runs command strings through the dispatcher. get() then pulls single numbers or names out of
 * the output by regex. Most expectations come from sampling the wind service at the same point the
 * command used and formatting the result with the same precision, so the command and the check
 * differ only in the path the sample takes.
 */
package cn.veldetra.crosswind.command;

import static org.junit.jupiter.api.Assertions.*;

import cn.veldetra.crosswind.Crosswind;
import cn.veldetra.crosswind.TestServer;
import cn.veldetra.crosswind.wind.WindSample;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The commands through the dispatcher; one world seed for all, so the shared terrain cache stays true. */
class CrosswindCommandsTest {
    /**
     * Seed 49 and one player, Alex; other tests add top-level keys by replacing the closing "}]}"
     * of the entity list.
     */
    static final String WORLD = "{\"seed\":49,\"entities\":[{\"type\":\"minecraft:player\",\"name\":\"Alex\",\"pos\":[20.5,180,-30.5]}]}";

    /**
     * Returns capture group 1 of the first match, so every regex passed in needs one group; on no
     * match the assertion message carries the regex and the full output.
     */
    static String get(String out, String regex) {
        Matcher m = Pattern.compile(regex).matcher(out);
        assertTrue(m.find(), regex + " in\n" + out);
        return m.group(1);
    }

    /**
     * Formats the expectation with the same pattern as the output, so 3.456 under "%.2f" compares
     * as "3.46" on both sides.
     */
    static String f(String fmt, double v) { return String.format(fmt, v); }

    /**
     * Samples the field directly, without the command, to get the expected value.
     */
    static WindSample sample(TestServer s, Vec3 p) { return Crosswind.windService().sample(s.level(), p); }

    @Test
    void windAtVerbose() {
        TestServer s = TestServer.start(WORLD, null);
        String out = s.run("crosswind wind at 10 80 -20 verbose");
        // The command was given block 10 80 -20, and the sample that matches it is the block
        // centre, each coordinate plus 0.5.
        WindSample w = sample(s, new Vec3(10.5, 80.5, -19.5));
        assertEquals(f("%.2f", w.speed()), get(out, "平均风速  ([\\d.]+)"));
        assertEquals(f("%.0f", w.fromDegrees()), get(out, "风向  \\S+ (\\d+)°  \\(来向"));
        assertEquals("minecraft:frozen_peaks", get(out, "群系  (\\S+)"));
        assertEquals("49", get(out, "种子  (\\d+)"));
    }

    @Test
    void verboseBaseDirectionIsTheFromDirectionWithoutTerrain() {
        // wind seed 3 blows from the south-west here, where a north-south mirror shows
        TestServer s = TestServer.start(WORLD.replace("}]}", "}],\"saved_data\":{\"crosswind_wind_state\":{\"Seed\":\"3L\"}}}"),
                "[wind.terrain]\nenabled = false");
        String out = s.run("crosswind wind at 10 80 -20 verbose");
        double from = Double.parseDouble(get(out, "风向  \\S+ (\\d+)°  \\(来向"));
        // A north-south mirror maps bearing θ to 180 − θ, which equals θ only at 90° and 270°,
        // where the cosine is zero; this rules out bearings near those two so that the next check
        // can tell them apart.
        assertTrue(Math.abs(Math.cos(Math.toRadians(from))) > 0.1, "a mirrored north-south bearing would read the same");
        // With terrain off, the base wind line must show the same bearing as the final
        // from-direction.
        assertEquals(f("%.0f", from), get(out, "基础风  [\\d.]+ m/s  风向 (\\d+)°"));
    }

    @Test
    void windHereSamplesAtTheSource() {
        TestServer s = TestServer.start(WORLD, null);
        // From the console, "here" resolves to the shared spawn block's lower corner, not to its
        // centre as "at" does.
        Vec3 at = Vec3.atLowerCornerOf(s.level().getSharedSpawnPos());
        String out = s.run("crosswind wind here");
        assertTrue(out.contains(String.format("风场 @ minecraft:overworld %.1f %.1f %.1f", at.x, at.y, at.z)), out);
        assertEquals(f("%.2f", sample(s, at).speed()), get(out, "平均风速  ([\\d.]+)"));
    }

    @Test
    void windEntity() {
        TestServer s = TestServer.start(WORLD, null);
        String out = s.run("crosswind wind entity Alex");
        // Entity sampling uses Alex's exact position, so the position is printed unrounded to the
        // block.
        assertTrue(out.contains("实体风场 @ Alex (20.5 180.0 -30.5)"), out);
        assertEquals(f("%.2f", sample(s, new Vec3(20.5, 180, -30.5)).speed()), get(out, "风速  ([\\d.]+)"));
    }

    @Test
    void windProfile() {
        TestServer s = TestServer.start(WORLD, null);
        String out = s.run("crosswind wind profile 10 0 -20");
        // Splitting with limit −1 keeps trailing empties, so the part count minus one is the
        // number of "y=" rows, 39 here. The y argument of 0 does not stop a row at y=200 from
        // appearing.
        assertEquals(39, out.split("y=", -1).length - 1);
        assertEquals(f("%.2f", sample(s, new Vec3(10.5, 200, -19.5)).speed()), get(out, "y=200\\s+([\\d.]+) m/s"));
    }

    @Test
    void windLineAndSamePoint() {
        TestServer s = TestServer.start(WORLD, null);
        // 200 blocks at spacing 20 gives 10 steps and 11 points. The loop finds the largest
        // absolute speed change between neighbouring block-centre samples, from x −99.5 to 100.5.
        String out = s.run("crosswind wind line -100 90 0 100 90 0 20");
        double worst = 0;
        for (int i = 1; i <= 10; i++) {
            double a = sample(s, new Vec3(-99.5 + 20 * (i - 1), 90.5, 0.5)).speed();
            worst = Math.max(worst, Math.abs(sample(s, new Vec3(-99.5 + 20 * i, 90.5, 0.5)).speed() - a));
        }
        assertEquals(f("%.3f", worst), get(out, "最大单步变化：.* 风速 ([\\d.]+) m/s"));
        assertTrue(out.contains("共 11 个采样点"), out);
        // With identical ends and no spacing argument, the command answers with a message instead
        // of sampling.
        assertTrue(s.run("crosswind wind line 5 60 5 5 90 5").contains("起点与终点相同"));
    }

    @Test
    void seedGetSetRandomSurviveRestart() {
        TestServer s = TestServer.start(WORLD, null);
        // Before any set, the current wind seed equals the world seed, 49.
        assertEquals("49", get(s.run("crosswind seed get"), "当前  (-?\\d+)"));
        String set = s.run("crosswind seed set 42");
        assertEquals("49", get(set, "旧  (-?\\d+)"));
        // Setting a seed reports the old one and a 1200-tick transition.
        assertEquals("1200", get(set, "过渡  (\\d+) tick"));
        String random = get(s.run("crosswind seed random"), "新  (-?\\d+)");
        assertNotEquals("42", random);
        // After a restart the random seed is current and 42 is kept as the previous one, so both
        // survive saving.
        String after = s.restart().run("crosswind seed get");
        assertEquals(random, get(after, "当前  (-?\\d+)"));
        assertEquals("42", get(after, "上一个  (-?\\d+)"));
    }

    @Test
    void terrainSummaryRebuildAndUnloaded() {
        TestServer s = TestServer.start(WORLD, null);
        // Block 10, −20 lies in chunk (0, −2), since floor(−20 / 16) = −2; the loops cover that
        // chunk's columns, x 0..15 and z −32..−17, to get the surface range the summary must
        // print.
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        for (int x = 0; x < 16; x++)
            for (int z = -32; z < -16; z++) {
                int h = s.level().getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
                min = Math.min(min, h);
                max = Math.max(max, h);
            }
        String out = s.run("crosswind terrain 10 80 -20");
        assertTrue(out.contains("区块 (0, -2)") && out.contains("y " + min + " .. " + max), out);
        long v = Long.parseLong(get(out, "版本  (\\d+)"));
        String rebuilt = s.run("crosswind terrain 10 80 -20 rebuild");
        // A forced rebuild must raise the cache version above the one read before it.
        assertTrue(Long.parseLong(get(rebuilt, "版本  (\\d+)")) > v && rebuilt.contains("本次已强制重建"), rebuilt);
        // Chunk 312, 312 is far from spawn, so it is not loaded and the command must say so.
        assertTrue(s.run("crosswind terrain 5000 80 5000").contains("区块未加载"));
    }

    @Test
    void infoAndWindWithWindDisabled() {
        // The master wind switch is off, so info shows it off and the bare wind command refuses.
        TestServer s = TestServer.start(WORLD, "[wind]\nenabled = false");
        assertTrue(s.run("crosswind info").contains("总开关  关"));
        assertTrue(s.run("crosswind wind").contains("风场已禁用"));
    }
}
