/*
 * Starts ten ticks before day time 24000 and checks that seed 49 holds for nine ticks, then
 * changes on the tenth, keeping 49 as previous with a transition ratio of 0. A second world
 * starting at 47990 with seed_auto_rotate off crosses 48000 and keeps 49.
 */
package cn.veldetra.crosswind.wind;

import static org.junit.jupiter.api.Assertions.*;

import cn.veldetra.crosswind.TestServer;
import org.junit.jupiter.api.Test;

class WindSeedRotationTest {
    @Test
    void newSeedAtTheDayBoundaryUnlessTurnedOff() {
        TestServer s = TestServer.start("{\"seed\":49,\"dayTime\":23990}", null);
        WeatherSeedState st = WeatherSeedState.get(s.level());
        s.tick(9);
        assertEquals(49, st.seed());
        s.tick(1); // day time 24000: day 1
        assertNotEquals(49, st.seed());
        assertEquals(49, st.previousSeed());
        assertEquals(0.0, st.transitionRatio(s.level().getGameTime())); // the new seed fades in

        TestServer off = TestServer.start("{\"seed\":49,\"dayTime\":47990}", "[wind]\nseed_auto_rotate = false");
        off.tick(20);
        assertEquals(49, WeatherSeedState.get(off.level()).seed());
    }
}
