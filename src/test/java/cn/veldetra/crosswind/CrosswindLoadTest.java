/*
 * Starts a server while capturing its log on standard error and checks for the load message, then
 * checks that each listed registry holds the mod's entries by path.
 */
package cn.veldetra.crosswind;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ryanhcode.sable.api.physics.force.ForceGroups;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import org.junit.jupiter.api.Test;

/** J1: loading the mod registers its content and logs the load line. */
class CrosswindLoadTest {
    @Test
    void loadRegistersContentAndLogs() {
        // capture(true, ...) redirects standard error, where the log goes, for the length of the
        // start-up.
        assertTrue(TestServer.capture(true, () -> TestServer.start(null, null)).contains("Crosswind - Sable: Crosswind Loaded"));
        holds(BuiltInRegistries.BLOCK, "wind_vane anemometer weather_station instrument_rod rat");
        holds(BuiltInRegistries.ITEM, "wind_vane anemometer weather_station instrument_rod rat non_slip_boots");
        holds(BuiltInRegistries.BLOCK_ENTITY_TYPE, "wind_vane anemometer weather_station rat");
        holds(BuiltInRegistries.CREATIVE_MODE_TAB, "main");
        holds(BuiltInRegistries.PARTICLE_TYPE, "wind_streak");
        holds(BuiltInRegistries.ARMOR_MATERIAL, "non_slip_boots");
        holds(ForceGroups.REGISTRY, "wind");
        holds(BuiltInRegistries.TRIGGER_TYPES, "wind_speed instrument_destroyed equip_boots");
    }

    private static void holds(Registry<?> registry, String paths) {
        // Each space-separated path is looked up under the mod's namespace; the failure message
        // names the registry and the missing path.
        for (String path : paths.split(" ")) assertTrue(registry.containsKey(Crosswind.id(path)), registry + " lacks " + path);
    }
}
