/*
 * Drives the crosswind sublevel commands and their console completion. The first test uses a sail
 * sub-level with one lift provider, a locked crate, and a player standing where the crate is. It
 * checks the list lines, tracking by UUID with its per-tick log lines, a bad-UUID message,
 * stopping the tracking, and a probe of the player. The second test checks the completion text for
 * trackuuid, track and a partial root command.
 */
package cn.veldetra.crosswind.compat.sable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.veldetra.crosswind.TestServer;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

class SubLevelCommandsTest {
    @Test
    void listTrackUntrackAndProbe() {
        String sail = SubLevelWindForcesTest.sub("sail", "0,120,0", 3, 20,
                ",\"liftProviders\":[{\"pos\":[0,0,1],\"direction\":\"east\",\"scalars\":[1,0.5,0.2]}]");
        String crate = SubLevelWindForcesTest.sub("crate", "-32,66,0", 4, 64, ",\"locked\":true");
        // Alex's feet at −31.5, 65, 0.5 fall inside the crate, which starts at −32, 66, 0 with
        // side 4, so the probe should find one sub-level containing them.
        TestServer s = TestServer.start("{\"seed\":11,\"entities\":[{\"type\":\"minecraft:player\",\"name\":\"Alex\","
                + "\"pos\":[-31.5,65,0.5],\"onGround\":true}],\"sublevels\":[" + sail + "," + crate + "]}", null);
        // sub() derives each UUID from the name, so the same name always gives the same id.
        String id = SubLevelWindForcesTest.get(s, "sail").getUniqueId().toString();

        String list = s.run("crosswind sublevel list");
        assertTrue(list.contains(id + "  (sail)  位置 (0.0, 120.0, 0.0)  质量 20.00") && list.contains("气动件 1"), list);
        assertTrue(list.contains("(crate)  位置 (-32.0, 66.0, 0.0)  质量 64.00  面积 64.00 m²  气动件 0"), list);

        assertTrue(s.run("crosswind sublevel trackuuid " + id).contains("开始追踪 " + id));
        // Captures log output over two ticks. Each of the four tracking line prefixes must appear
        // exactly twice, once per tick. Pattern.quote is needed because the prefixes hold '[' and
        // '('.
        String log = TestServer.capture(true, () -> s.tick(2));
        for (String line : new String[] {"] t=", "]   风=(", "]   质量=20.00", "]   合力("}) {
            assertEquals(2, log.split(Pattern.quote("[追踪 sail" + line), -1).length - 1, line + " in\n" + log);
        }
        // At least one returned value in the tracking log must be non-zero.
        Matcher m = Pattern.compile("返回=(-?[0-9.]+)").matcher(log);
        assertTrue(m.find() && Double.parseDouble(m.group(1)) != 0, log);

        assertTrue(s.run("crosswind sublevel trackuuid not-a-uuid").contains("UUID 格式错误：not-a-uuid"));
        assertTrue(s.run("crosswind sublevel untrack").contains("已停止追踪 " + id));
        // After untrack, two more ticks must log no tracking lines at all.
        assertFalse(TestServer.capture(true, () -> s.tick(2)).contains("[追踪"));

        String probe = s.run("crosswind sublevel probe Alex");
        assertTrue(probe.contains("相交子世界=1 ｜ contains(脚)=true"), probe);
    }

    @Test
    void consoleCompletesSubLevels() {
        TestServer s = SubLevelWindForcesTest.start("", null, SubLevelWindForcesTest.sub("sail", "0,120,0", 3, 20, ""),
                SubLevelWindForcesTest.sub("crate", "-32,66,0", 4, 64, ""));
        String sail = SubLevelWindForcesTest.get(s, "sail").getUniqueId().toString();
        String crate = SubLevelWindForcesTest.get(s, "crate").getUniqueId().toString();
        // Tracking sail first makes its completion entry carry the tracking marker, while crate's
        // has an empty slot, hence the extra space.
        s.run("crosswind sublevel trackuuid " + sail);

        assertEquals(List.of(sail + "  追踪中  位置(0,120,0) 质量20.00 气动件0", crate + "   位置(-32,66,0) 质量64.00 气动件0"),
                s.server.completeCommand("crosswind sublevel trackuuid "));
        // A leading slash is accepted. The expected list has 9 entries: "@v" first and sail at
        // index 7.
        List<String> track = s.server.completeCommand("/crosswind sublevel track ");
        assertEquals(9, track.size(), track.toString());
        assertEquals("@v  正在看向的子世界", track.get(0));
        assertEquals(sail + "  sail 位置(0,120,0) 质量20.00 气动件0", track.get(7));
        assertEquals(List.of("wind"), s.server.completeCommand("crosswind wi"));
    }
}
