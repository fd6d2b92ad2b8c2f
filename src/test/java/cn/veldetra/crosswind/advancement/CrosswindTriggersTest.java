/*
 * End-to-end checks of the three advancement triggers. Each test starts a world from JSON holding
 * an anemometer and a wind vane, each on a rod, with one player beside each, sets the wind through
 * the server TOML, and searches the printed output of ticks or equipment changes for the
 * announcement text that made builds.
 */
package cn.veldetra.crosswind.advancement;

import static org.junit.jupiter.api.Assertions.*;

import cn.veldetra.crosswind.TestServer;
import cn.veldetra.crosswind.registry.CrosswindRegistry;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class CrosswindTriggersTest {
    /** An anemometer on a rod at 2 150 0 with Near 3 blocks from it, a wind vane on a rod at 100 150 0 with Watcher
     *  beside it (98 blocks from the anemometer). */
    static final String WORLD = "{\"seed\":7,\"blocks\":[" + column(2, "anemometer") + "," + column(100, "wind_vane")
            + "],\"entities\":[" + player("Near", 2) + "," + player("Watcher", 100) + "]}";

    static String column(int x, String id) {
        // The rod goes at y 149 and the instrument directly above at y 150, so the instrument
        // stands on its rod.
        return "{\"block\":\"crosswind:instrument_rod\",\"pos\":[" + x + ",149,0]},{\"block\":\"crosswind:" + id
                + "\",\"pos\":[" + x + ",150,0]}";
    }

    static String player(String name, int x) {
        // Players stand three blocks south of their instrument at the same height; noGravity keeps
        // them from falling during the ticks.
        return "{\"type\":\"minecraft:player\",\"name\":\"" + name + "\",\"pos\":[" + x + ",150,3],\"noGravity\":true}";
    }

    static String made(String who, String title) {
        return who + " has made the advancement [" + title + "]";
    }

    @Test
    void witnessesNearAnAnemometerInAStrongWindThatBreaksIt() {
        // A base speed of 15 gives readings above the Gale Warning threshold, and the low
        // break_speed_andesite lets that wind destroy the anemometer within 40 ticks, which grants
        // Blown Away to the nearby player.
        String out = TestServer.start(WORLD, "[wind]\nbase_speed = 15.0\n[wind.pressure]\nbreak_speed_andesite = 1.0").tick(40);
        assertTrue(out.contains(made("Near", "Gale Warning")), out);
        assertTrue(out.contains(made("Near", "Blown Away")), out);
        assertFalse(out.contains("Watcher"), out); // beside a vane, which withholds its speed, and far from the anemometer
    }

    @Test
    void aWeakWindGrantsNothing() {
        // With max_speed 2.0 the wind stays below every threshold these advancements use, so
        // nothing at all is announced.
        String out = TestServer.start(WORLD, "[wind]\nbase_speed = 1.0\nmax_speed = 2.0").tick(40);
        assertFalse(out.contains("advancement"), out);
    }

    @Test
    void bootsCountOnlyInTheFeetSlot() {
        TestServer s = TestServer.start(WORLD, null);
        // The first player is Near, the first entity listed in WORLD, as the expected message at
        // the end confirms.
        ServerPlayer p = s.level().players().get(0);
        ItemStack boots = new ItemStack(CrosswindRegistry.NON_SLIP_BOOTS_ITEM.get());
        // Boots on the head and leather on the feet must print nothing; only boots later put in
        // the feet slot grant Feet on the Ground.
        assertEquals("", TestServer.capture(false, () -> {
            p.setItemSlot(EquipmentSlot.HEAD, boots.copy());
            p.setItemSlot(EquipmentSlot.FEET, new ItemStack(Items.LEATHER));
        }));
        assertEquals(made("Near", "Feet on the Ground"), TestServer.capture(false, () -> p.setItemSlot(EquipmentSlot.FEET, boots)).trim());
    }
}
