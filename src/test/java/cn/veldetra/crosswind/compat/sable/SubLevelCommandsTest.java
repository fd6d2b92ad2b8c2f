package cn.veldetra.crosswind.compat.sable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.veldetra.crosswind.TestServer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

class SubLevelCommandsTest {
    @Test
    void listTrackUntrackAndProbe() {
        String sail = SubLevelWindForcesTest.sub("sail", "0,120,0", 3, 20,
                ",\"liftProviders\":[{\"pos\":[0,0,1],\"direction\":\"east\",\"scalars\":[1,0.5,0.2]}]");
        String crate = SubLevelWindForcesTest.sub("crate", "-32,66,0", 4, 64, ",\"locked\":true");
        TestServer s = TestServer.start("{\"seed\":11,\"entities\":[{\"type\":\"minecraft:player\",\"name\":\"Alex\","
                + "\"pos\":[-31.5,65,0.5],\"onGround\":true}],\"sublevels\":[" + sail + "," + crate + "]}", null);
        String id = SubLevelWindForcesTest.get(s, "sail").getUniqueId().toString();

        String list = s.run("crosswind sublevel list");
        assertTrue(list.contains(id + "  (sail)  位置 (0.0, 120.0, 0.0)  质量 20.00") && list.contains("气动件 1"), list);
        assertTrue(list.contains("(crate)  位置 (-32.0, 66.0, 0.0)  质量 64.00  面积 64.00 m²  气动件 0"), list);

        assertTrue(s.run("crosswind sublevel trackuuid " + id).contains("开始追踪 " + id));
        String log = TestServer.capture(true, () -> s.tick(2));
        for (String line : new String[] {"] t=", "]   风=(", "]   质量=20.00", "]   合力("}) {
            assertEquals(2, log.split(Pattern.quote("[追踪 sail" + line), -1).length - 1, line + " in\n" + log);
        }
        Matcher m = Pattern.compile("返回=(-?[0-9.]+)").matcher(log);
        assertTrue(m.find() && Double.parseDouble(m.group(1)) != 0, log);

        assertTrue(s.run("crosswind sublevel trackuuid not-a-uuid").contains("UUID 格式错误：not-a-uuid"));
        assertTrue(s.run("crosswind sublevel untrack").contains("已停止追踪 " + id));
        assertFalse(TestServer.capture(true, () -> s.tick(2)).contains("[追踪"));

        String probe = s.run("crosswind sublevel probe Alex");
        assertTrue(probe.contains("相交子世界=1 ｜ contains(脚)=true"), probe);
    }
}
