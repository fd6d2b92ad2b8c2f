/*
 * Runs the three instruments, each on a rod one block below it, against the live wind service. It
 * checks that readouts match a fresh sample at the block centre, that cup averaging and sync
 * intervals follow config, and that disabled wind gives WindReadout.NONE. It also checks that a
 * low break speed destroys the anemometer with one drop, that readouts survive a restart, and that
 * the station needs support. WORLD includes one player 300 blocks off, and the sync tests count
 * the WindInstrumentPayloads sent to that player.
 */
package cn.veldetra.crosswind.instrument;

import static org.junit.jupiter.api.Assertions.*;

import cn.veldetra.crosswind.Crosswind;
import cn.veldetra.crosswind.TestServer;
import cn.veldetra.crosswind.network.WindInstrumentPayload;
import cn.veldetra.crosswind.registry.CrosswindRegistry;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

class WindInstrumentsTest {
    static final BlockPos VANE = new BlockPos(0, 150, 0), CUP = new BlockPos(2, 150, 0), STATION = new BlockPos(4, 150, 0);
    static final List<BlockPos> ALL = List.of(VANE, CUP, STATION);
    /**
     * Each column call ends with a comma, so replaceAll strips the last one to keep the blocks
     * array valid JSON. The anemometer loads with Speed and CupSpeed of 40.
     */
    static final String WORLD = "{\"seed\":7,\"blocks\":[" + column(VANE, "wind_vane", "")
            + column(CUP, "anemometer", ",\"nbt\":{\"Speed\":\"40.0f\",\"CupSpeed\":\"40.0f\"}")
            + column(STATION, "weather_station", "").replaceAll(",$", "")
            + "],\"entities\":[{\"type\":\"minecraft:player\",\"name\":\"Far\",\"pos\":[300,150,0],\"noGravity\":true}]}";

    static String column(BlockPos p, String id, String nbt) {
        String at = p.getX() + "," + p.getY() + "," + p.getZ();
        // The rod goes at p minus one in y, and nbt is appended after pos so it lands inside the
        // instrument's object; CUP gives a rod at [2,149,0] and an anemometer at [2,150,0]
        // carrying the 40.0f values.
        return "{\"block\":\"crosswind:instrument_rod\",\"pos\":[" + p.getX() + "," + (p.getY() - 1) + "," + p.getZ()
                + "]},{\"block\":\"crosswind:" + id + "\",\"pos\":[" + at + "]" + nbt + "},";
    }

    static AbstractWindInstrumentBlockEntity be(TestServer s, BlockPos p) {
        return (AbstractWindInstrumentBlockEntity) s.level().getBlockEntity(p);
    }

    static double speed(TestServer s, BlockPos p) {
        // Samples at the block centre (+.5 on each axis), the same point
        // readoutAfterTicksIsTheWindAtTheBlock compares readouts against.
        return Crosswind.windService().sample(s.level(), p.getX() + .5, p.getY() + .5, p.getZ() + .5).speed();
    }

    /** The readouts the far player was sent for one instrument. */
    static List<WindReadout> sent(TestServer s, BlockPos pos) {
        // Index 0 is the far player, the only player entity in WORLD.
        ServerPlayer far = s.level().players().get(0);
        return TestServer.sent(far, WindInstrumentPayload.TYPE, 0).stream().filter(p -> p.pos().equals(pos))
                .map(WindInstrumentPayload::readout).toList();
    }

    @Test
    void readoutAfterTicksIsTheWindAtTheBlock() {
        TestServer s = TestServer.start(WORLD, null);
        s.tick(30);
        for (BlockPos p : ALL) {
            WindReadout r = be(s, p).readout();
            var w = Crosswind.windService().sample(s.level(), p.getX() + .5, p.getY() + .5, p.getZ() + .5);
            assertTrue(w.speed() > 0.1);
            // WindReadout.of, rebuilt from the fresh sample and the entity's own cup speed, must
            // equal the readout. This means every field except the averaged cup speed is the wind
            // of the current tick.
            assertEquals(WindReadout.of(w, r.cupSpeedMps()), r);
            String out = s.run("crosswind wind instrument " + p.getX() + " " + p.getY() + " " + p.getZ());
            // String.format here uses the default locale; the output must hold the readout speed
            // at two decimals next to the label text, plus the second marker.
            assertTrue(out.contains(String.format("%.2f m/s   杯体", r.speedMps())) && out.contains("   一致"), out);
        }
        // Nothing stands at y 200, so the command must answer with its no-block-entity text.
        assertTrue(s.run("crosswind wind instrument 0 200 0").contains("没有方块实体"));
    }

    @Test
    void cupWindowAveragesTheLastSamples() {
        // anemometer: 0.25 s = 5 ticks; the weather station keeps its own 1 s = 20 ticks
        TestServer s = TestServer.start(WORLD, "[wind.pressure]\ncup_window_seconds = 0.25");
        double cup = 0, station = 0;
        for (int i = 0; i < 8; i++) {
            s.tick(1);
            // The anemometer's 5-tick window covers only i 3 to 7, each weighted 1/5. The
            // station's 20-tick window is longer than the 8 ticks run, so it averages all eight.
            if (i >= 3) cup += speed(s, CUP) / 5;
            station += speed(s, STATION) / 8;
        }
        assertEquals(cup, be(s, CUP).readout().cupSpeedMps(), 1e-4);
        assertEquals(station, be(s, STATION).readout().cupSpeedMps(), 1e-4);
    }

    @Test
    void syncsOnChangeAndOnTheInterval() {
        // The tolerances are so wide that no change triggers a send, which leaves the 5-tick
        // interval as the only trigger.
        TestServer s = TestServer.start(WORLD, "[wind.instrument]\nsync_interval = 5\nangle_tolerance_deg = 180.0\n"
                + "speed_tolerance_mps = 50.0\ntemp_tolerance_c = 50.0\nprecip_tolerance = 1.0");
        s.tick(11);
        List<WindReadout> got = sent(s, STATION); // ticks 1, 6 and 11
        assertEquals(3, got.size());
        // The last send carries the readout as it stands after tick 11.
        assertEquals(be(s, STATION).readout(), got.get(2));
        // With speed tolerance 0 any speed change counts, and the 200-tick interval never elapses,
        // so 11 sends in 11 ticks means the speed differed every tick.
        s = TestServer.start(WORLD, "[wind.instrument]\nsync_interval = 200\nspeed_tolerance_mps = 0.0");
        s.tick(11);
        assertEquals(11, sent(s, STATION).size());
    }

    @Test
    void disabledWindReadsCalmAndSyncsItOnce() {
        TestServer s = TestServer.start(WORLD, "[wind]\nenabled = false");
        // Before any tick the anemometer still holds the 40 loaded from its NBT.
        assertEquals(40f, be(s, CUP).readout().cupSpeedMps());
        s.tick(5);
        // assertSame requires the shared NONE instance itself, not an equal copy.
        for (BlockPos p : ALL) assertSame(WindReadout.NONE, be(s, p).readout());
        // The anemometer, whose readout dropped from the saved 40, is sent NONE exactly once in
        // five ticks, while the vane is sent nothing.
        assertEquals(List.of(WindReadout.NONE), sent(s, CUP));
        assertEquals(List.of(), sent(s, VANE));
    }

    @Test
    void anemometerBreaksAtTheBreakSpeedAndDropsItself() {
        // With a break speed of 1.0, one tick is enough to destroy the anemometer.
        TestServer s = TestServer.start(WORLD, "[wind.pressure]\nbreak_speed_andesite = 1.0");
        s.tick(1);
        Level l = s.level();
        assertTrue(l.getBlockState(CUP).isAir());
        assertNull(l.getBlockEntity(CUP));
        // The far player is also an entity but fails the ItemEntity filter, so a count of one
        // means a single drop.
        List<ItemEntity> drops = java.util.stream.StreamSupport.stream(l.getAllEntities().spliterator(), false)
                .filter(e -> e instanceof ItemEntity).map(ItemEntity.class::cast).toList(); // from its loot table
        assertEquals(1, drops.size());
        ItemEntity i = drops.get(0);
        assertTrue(i.getItem().is(CrosswindRegistry.ANEMOMETER_ITEM.get()) && i.getItem().getCount() == 1
                && i.blockPosition().getX() == 2 && i.blockPosition().getZ() == 0);
        // The neighbours keep their block entities, so the break did not spread beyond the
        // anemometer.
        assertInstanceOf(WindInstruments.WeatherStationBlockEntity.class, l.getBlockEntity(STATION));
        assertInstanceOf(WindInstruments.WindVaneBlockEntity.class, l.getBlockEntity(VANE));
    }

    @Test
    void saveThenLoadGivesTheSameReadout() {
        TestServer s = TestServer.start(WORLD, null);
        s.tick(7);
        List<WindReadout> before = ALL.stream().map(p -> be(s, p).readout()).toList();
        // restart gives a new server from the saved world, and readouts are compared in ALL's
        // VANE, CUP, STATION order.
        TestServer t = s.restart();
        assertEquals(before, ALL.stream().map(p -> be(t, p).readout()).toList());
    }

    @Test
    void weatherStationNeedsSupportBelow() {
        TestServer s = TestServer.start(WORLD, null);
        Level l = s.level();
        BlockState ws = CrosswindRegistry.WEATHER_STATION.get().defaultBlockState();
        assertTrue(ws.canSurvive(l, STATION));
        assertTrue(ws.canSurvive(l, l.getSharedSpawnPos()));
        // Three blocks up the block below is air, unlike the rod under STATION or the ground at
        // spawn.
        assertFalse(ws.canSurvive(l, STATION.above(3)));
        // Removing the rod without drops takes the unsupported station with it.
        l.destroyBlock(STATION.below(), false);
        assertTrue(l.getBlockState(STATION).isAir());
    }
}
