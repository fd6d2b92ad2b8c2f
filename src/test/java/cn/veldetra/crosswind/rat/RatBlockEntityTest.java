/*
 * Ticks a north-facing RAT 30 times and sums the wind's z component at the block centre for i 10
 * to 29. It checks that the airspeed is that sum over RatAirspeed.WINDOW_TICKS and that generated
 * and actual speed both equal rpmFor of it. It then checks that a restart restores the same
 * airspeed and generated speed.
 */
package cn.veldetra.crosswind.rat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import cn.veldetra.crosswind.Crosswind;
import cn.veldetra.crosswind.TestServer;
import cn.veldetra.crosswind.wind.WindSettings;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

/** A RAT facing north, ticked in the world's wind; its airspeed is the wind's southward part, averaged. */
class RatBlockEntityTest {
    private static final BlockPos POS = new BlockPos(0, 100, 0);

    @Test
    void generatesTheSpeedOfItsAveragedAxialAirspeedAndSavesIt() {
        TestServer s = TestServer.start("{\"seed\":3,\"gameTime\":1000,\"blocks\":[{\"pos\":[0,100,0],"
                + "\"block\":\"crosswind:rat\",\"properties\":{\"facing\":\"north\"}}]}", null);
        double sum = 0;
        for (int i = 0; i < 30; i++) {
            s.tick(1);
            // blade normal (0,0,-1): airspeed = -(wind . normal) = wind z
            double z = Crosswind.windService().sample(s.level(), 0.5, 100.5, 0.5, WindSettings.fromConfig()).velocity().z;
            if (i >= 10) sum += z;
        }
        RatBlockEntity rat = (RatBlockEntity) s.level().getBlockEntity(POS);
        // The equality holds only if the window spans exactly those 20 summed ticks; 1e-9 allows
        // for rounding.
        assertEquals(sum / RatAirspeed.WINDOW_TICKS, rat.airspeedMps(), 1e-9);
        float rpm = RatAirspeed.rpmFor(rat.airspeedMps());
        // A non-zero rpm keeps the equalities below from passing trivially at zero.
        assertNotEquals(0f, rpm);
        assertEquals(rpm, rat.getGeneratedSpeed());
        assertEquals(rpm, rat.getSpeed());

        // The reloaded entity must report its values without ticking first, so they come from
        // saved data.
        RatBlockEntity loaded = (RatBlockEntity) s.restart().level().getBlockEntity(POS);
        assertEquals(rpm, loaded.getGeneratedSpeed());
        assertEquals(rat.airspeedMps(), loaded.airspeedMps());
    }
}
