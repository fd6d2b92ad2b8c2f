package cn.veldetra.crosswind.wind;

import static org.junit.jupiter.api.Assertions.*;

import cn.veldetra.crosswind.Crosswind;
import cn.veldetra.crosswind.TestServer;
import org.junit.jupiter.api.Test;

class WindFieldServiceTest {
    /** Seed 49 at dawn (day time 0): frozen peaks near spawn, ocean at the loaded edge, nothing loaded far out. */
    @Test
    void climateFollowsTheBiomeOfLoadedChunksOnly() {
        TestServer s = TestServer.start("{\"seed\":49}", null);
        WindFieldService w = Crosswind.windService();
        // For seed 49 these points lie on frozen peaks and on ocean. The point at 3000, 3000 lies
        // in no loaded chunk.
        WindSample peak = w.sample(s.level(), -5.5, 171.5, -27.5);
        WindSample ocean = w.sample(s.level(), -144.5, 64.5, 150.5);
        WindSample far = w.sample(s.level(), 3000.5, 80.5, 3000.5);
        assertEquals("minecraft:frozen_peaks", w.sampleDetailed(s.level(), -5.5, 171.5, -27.5, WindSettings.fromConfig()).biomeId());
        // frozen peaks (raw -0.7): about -10 °C, dawn -3.5, fluctuation within 1.5
        assertTrue(peak.temperatureC() < -11, "peak " + peak.temperatureC());
        // ocean (raw 0.5): 13 °C, and the dawn swing is reversed over water: +3.5
        assertTrue(ocean.temperatureC() > 14.5, "ocean " + ocean.temperatureC());
        assertTrue(peak.climateAvailable() && ocean.climateAvailable() && !far.climateAvailable());
        // Outside loaded chunks there is still wind, but with no terrain or climate applied.
        assertTrue(peak.terrainApplied() && !far.terrainApplied() && far.speed() > 0);
    }

    /** A wind from bearing 10° turns toward the nearer end of a valley axis, whichever way the axis is given. */
    @Test
    void valleyDeflectionTurnsTheWindOntoTheNearerEndOfTheAxis() {
        for (float axis : new float[] {170f, 350f}) {
            // A unit vector of bearing 10°, with x = sin and z = cos, so bearings run from +z
            // toward +x.
            org.joml.Vector3d v = new org.joml.Vector3d(Math.sin(Math.toRadians(10)), 0, Math.cos(Math.toRadians(10)));
            WindModifiers.applyTerrain(v, new TerrainSignature(60, 90, 1f, axis, 0f, 0), null, 0, 0, 0, 20, 100);
            // 170° and 350° are the same axis. 350° is 20° from 10°, so the wind must turn
            // negatively, toward it.
            double turned = WindMath.deltaDegrees(10, Math.toDegrees(Math.atan2(v.x, v.z)));
            assertTrue(turned < -1, "axis " + axis + ": turned " + turned);
        }
    }
}
