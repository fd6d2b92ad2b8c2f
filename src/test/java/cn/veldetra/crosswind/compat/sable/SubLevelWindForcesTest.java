/*
 * Tests how wind forces reach Sable sub-levels. A free box drifts along the wind, while locked and
 * submerged ones get nothing. Lift providers push along the wind in the body frame and give
 * torque. A drag provider at a mast's top tips it downwind. The acceleration and per-substep caps
 * limit the force and mark the result as clamped. The static helpers build world-file entries,
 * start servers with seed 11, find sub-levels by name, post one pre-physics event and read the
 * queued linear impulse; the other Sable tests in this package reuse them.
 */
package cn.veldetra.crosswind.compat.sable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.veldetra.crosswind.Crosswind;
import cn.veldetra.crosswind.TestServer;
import cn.veldetra.crosswind.wind.WindSample;
import cn.veldetra.crosswind.wind.WindSettings;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.neoforge.event.ForgeSablePrePhysicsTickEvent;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class SubLevelWindForcesTest {
    /** A sub-level entry of the world file; {@code extra} adds fields such as "locked" or "liftProviders". */
    static String sub(String name, String pos, int size, double mass, String extra) {
        // The UUID is name-based from the name's bytes, so it is fixed per name. The size is one
        // cube side repeated three times, and mass goes through %s, so 64 prints as 64.0.
        return String.format("{\"uuid\":\"%s\",\"name\":\"%s\",\"pos\":[%s],\"size\":[%d,%d,%d],\"mass\":%s%s}",
                java.util.UUID.nameUUIDFromBytes(name.getBytes()), name, pos, size, size, size, mass, extra);
    }

    static TestServer start(String blocks, String toml, String... subs) {
        return TestServer.start("{\"seed\":11,\"blocks\":[" + blocks + "],\"sublevels\":[" + String.join(",", subs) + "]}", toml);
    }

    static ServerSubLevel get(TestServer s, String name) {
        // orElseThrow fails the test when no sub-level has that name, so names must be unique in
        // one server.
        return SubLevelContainer.getContainer(s.level()).getAllSubLevels().stream()
                .filter(x -> name.equals(x.getName())).findFirst().orElseThrow();
    }

    /** Posts one pre-physics event as Sable does, leaving the queued impulses in place. */
    static void prePhysics(TestServer s) {
        // Passes a 0.05 time step; the impulse checks below expect force times 0.05.
        NeoForge.EVENT_BUS.post(new ForgeSablePrePhysicsTickEvent(SubLevelPhysicsSystem.get(s.level()), 0.05));
    }

    static Vector3d impulse(ServerSubLevel sub) {
        // Copies the total into a new vector. Because this goes through
        // getOrCreateQueuedForceGroup, the emptiness checks in these tests are made only on
        // sub-levels never passed here.
        return new Vector3d(sub.getOrCreateQueuedForceGroup(SableWindForceGroup.group()).getForceTotal().linearImpulse());
    }

    static void assertAlong(Vector3d v, Vec3 wind) {
        assertTrue(v.length() > 0, "no force");
        // A cosine above 0.999 between force and wind allows about 2.6° of deviation.
        assertTrue(v.dot(wind.x, wind.y, wind.z) / v.length() / wind.length() > 0.999, v + " not along " + wind);
    }

    @Test
    void freeBoxDriftsDownwindWhileLockedAndSubmergedAreLeftAlone() {
        // The water block at −32, 70, 8 holds the 'wet' sub-level's centre, −31.5, 70.5, 8.5.
        // 'locked' sits 40 blocks off in z so it does not touch 'free'.
        TestServer s = start("{\"pos\":[-32,70,8],\"block\":\"minecraft:water\"}", null,
                sub("free", "0,120,0", 4, 64, ""),
                sub("locked", "0,120,40", 4, 64, ",\"locked\":true"),
                sub("wet", "-31.5,70.5,8.5", 4, 64, ""));
        ServerSubLevel free = get(s, "free");
        // After one tick the free box's velocity must point along the wind at its own position.
        s.tick(1);
        Vector3d v = free.physicsHandle().getLinearVelocity(new Vector3d());
        assertAlong(v, Crosswind.windService().sample(s.level(), 0, 120, 0).velocity());

        prePhysics(s);
        assertTrue(impulse(free).length() > 0);
        assertTrue(get(s, "locked").queuedForceGroups().isEmpty(), "locked sub-level was pushed");
        assertTrue(get(s, "wet").queuedForceGroups().isEmpty(), "submerged sub-level was pushed");
    }

    @Test
    void liftProvidersPushWithoutBoxDragInTheBodyFrame() {
        // Turned a quarter round about y; one provider with directionless drag only pushes along the wind.
        String sail = ",\"orientation\":[0,0.7071068,0,0.7071068],\"liftProviders\":[{\"pos\":[0,0,0],\"direction\":\"up\",\"scalars\":[0,2,0]}]";
        // With coarse_wind off, only lift providers give force, so 'bare', which has none, gets no
        // group at all.
        TestServer s = start("", "[wind.sable]\ncoarse_wind = false",
                sub("sail", "0,120,0", 2, 8, sail), sub("bare", "0,120,30", 2, 8, ""));
        prePhysics(s);
        ServerSubLevel sailSub = get(s, "sail");
        assertTrue(get(s, "bare").queuedForceGroups().isEmpty(), "box drag applied with coarse_wind off");
        // The queued impulse is in the body frame, so it is rotated by the pose's orientation
        // before being compared with the world-frame wind.
        Vector3d world = sailSub.logicalPose().orientation().transform(impulse(sailSub));
        assertAlong(world, Crosswind.windService().sample(s.level(), 0, 120, 0).velocity());
        assertTrue(sailSub.getOrCreateQueuedForceGroup(SableWindForceGroup.group()).getForceTotal().angularImpulse().length() > 0,
                "an off-centre provider gives no torque");
    }

    @Test
    void aDragProviderAtTheTopTipsAMastDownwind() {
        // A 1×9×1 column of mass 10 with its single drag provider in the top block, local y 8.
        String mast = "{\"name\":\"mast\",\"pos\":[0,120,0],\"size\":[1,9,1],\"mass\":10,"
                + "\"liftProviders\":[{\"pos\":[0,8,0],\"direction\":\"up\",\"scalars\":[0,0.5,0]}]}";
        TestServer s = start("", null, mast);
        // Sixty ticks give the mast time to rotate.
        s.tick(60);
        ServerSubLevel sub = get(s, "mast");
        // Maps the body's up axis to world space; a positive horizontal dot product with the wind
        // means the top has leaned downwind.
        Vector3d top = sub.logicalPose().orientation().transform(new Vector3d(0, 1, 0));
        Vec3 wind = Crosswind.windService().sample(s.level(), 0, 120, 0).velocity();
        assertTrue(top.x * wind.x + top.z * wind.z > 0, "top " + top + " leans against the wind " + wind);
    }

    @Test
    void accelerationAndPerSubstepCapsMarkTheResultClamped() {
        // A mass exponent of 0 and a multiplier of 1 leave the raw force, which is then capped at
        // 1 g and at 100 N per substep.
        TestServer s = start("", "[wind.sable]\nmass_exponent = 0.0\nforce_multiplier = 1.0\n"
                        + "max_acceleration_g = 1.0\nmax_force_per_substep = 100.0",
                sub("heavy", "0,120,0", 1, 1000, ""), sub("light", "0,120,10", 1, 0.1, ""),
                sub("big", "0,120,20", 2, 1000, ""));
        WindSettings settings = WindSettings.fromConfig();
        // A fixed sample blowing 10 m/s along +x, so all three sub-levels see the same wind.
        WindSample wind = new WindSample(new Vec3(10, 0, 0), 0, 15, 0, 1, false, false);
        // apply returns the force; a negative result marks a clamped one, with its magnitude as
        // the force.
        double[] result = new double[3];
        String[] names = {"heavy", "light", "big"};
        for (int i = 0; i < 3; i++) {
            ServerSubLevel sub = get(s, names[i]);
            result[i] = SubLevelWindForces.apply(s.level(), sub, sub.physicsHandle(), 0.05, wind, settings,
                    SableWindForceGroup.group(), new SubLevelWindForces.Scratch());
        }
        // ~64 N on 1000 kg: under both limits.
        assertTrue(result[0] > 0 && result[0] < 100, "heavy: " + result[0]);
        // 0.1 kg at 1 g (11 m/s²): the soft cap keeps the force under 1.5 * 1.1 N.
        assertTrue(result[1] < 0 && -result[1] <= 1.65 + 1e-9, "light: " + result[1]);
        // The submitted impulse is the capped force over one 0.05 step.
        assertTrue(impulse(get(s, "light")).length() <= 1.65 * 0.05 + 1e-9);
        // ~257 N: reported before truncation, submitted at the 100 N cap.
        assertTrue(result[2] < -100, "big: " + result[2]);
        // The per-substep cap is applied exactly: 100 N × 0.05 gives an impulse of 5.
        assertEquals(100 * 0.05, impulse(get(s, "big")).length(), 1e-9);
        // Just over half the limit the soft cap takes nothing off, as at half the limit.
        assertTrue(SubLevelWindForces.smoothMin(5.1, 10) >= 5.1);
    }
}
