/*
 * Checks the single Sable wind provider Crosswind registers. With Sable support on, it returns
 * exactly the velocity the wind service samples at the same point. With wind.sable.enabled = false
 * on a second server, the same provider returns zero wind, and a pre-physics tick queues no force
 * group on a free sub-level. The second server is built with the helpers of
 * SubLevelWindForcesTest.
 */
package cn.veldetra.crosswind.compat.sable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.veldetra.crosswind.Crosswind;
import cn.veldetra.crosswind.TestServer;
import dev.ryanhcode.sable.api.SubLevelHelper;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.junit.jupiter.api.Test;

class SableWindProviderTest {
    @Test
    void givesTheFieldsWindAndNoneWhenSableIsDisabled() {
        TestServer on = TestServer.start("{\"seed\":11}", null);
        assertEquals(1, SubLevelHelper.windProviders().size());
        SubLevelHelper.WindProvider provider = SubLevelHelper.windProviders().get(0);
        Vector3dc got = provider.getWind(new Vector3d(10, 100, -20), on.level());
        Vec3 want = Crosswind.windService().sample(on.level(), 10, 100, -20).velocity();
        // Keeps the equality check below from passing on two zero vectors.
        assertTrue(want.length() > 0.1);
        assertEquals(0, got.distance(want.x, want.y, want.z), 1e-9);

        // A later game time, so the provider reads the new config rather than the one it cached this tick.
        TestServer off = SubLevelWindForcesTest.start("", "[wind.sable]\nenabled = false",
                SubLevelWindForcesTest.sub("free", "0,120,0", 4, 64, ""));
        off.tick(40);
        // The provider object taken from the first server is reused here with the second server's
        // level.
        assertEquals(0, provider.getWind(new Vector3d(10, 100, -20), off.level()).length());
        // Nor are sub-levels pushed.
        SubLevelWindForcesTest.prePhysics(off);
        assertTrue(SubLevelWindForcesTest.get(off, "free").queuedForceGroups().isEmpty(), "pushed with wind.sable.enabled = false");
    }
}
