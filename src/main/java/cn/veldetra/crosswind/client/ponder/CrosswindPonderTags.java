/*
 * Declares the mod's Ponder tag for wind instruments and fills it, along with one tag in Create's
 * namespace, with component ids. register first creates INSTRUMENTS with the wind vane item as its
 * icon, a title and a description, and adds it to the index. It then adds all four instrument ids
 * to INSTRUMENTS, and adds the three instruments, without the rod, to the display sources tag.
 */
package cn.veldetra.crosswind.client.ponder;

import cn.veldetra.crosswind.Crosswind;
import cn.veldetra.crosswind.registry.CrosswindRegistry;

import net.createmod.ponder.api.registration.PonderTagRegistrationHelper;
import net.minecraft.resources.ResourceLocation;

public final class CrosswindPonderTags {
    public static final ResourceLocation INSTRUMENTS = Crosswind.id("instruments");
    public static final ResourceLocation CREATE_DISPLAY_SOURCES =
            ResourceLocation.fromNamespaceAndPath("create", "display_sources");

    private CrosswindPonderTags() {}

    public static void register(PonderTagRegistrationHelper<ResourceLocation> helper) {
        helper.registerTag(INSTRUMENTS)
                .item(CrosswindRegistry.WIND_VANE.get())
                .title("The Air That Brushes Past")
                .description("Instruments that read the local wind field")
                .addToIndex()
                .register();

        helper.addToTag(INSTRUMENTS)
                .add(Crosswind.id("wind_vane"))
                .add(Crosswind.id("anemometer"))
                .add(Crosswind.id("weather_station"))
                .add(Crosswind.id("instrument_rod"));

        helper.addToTag(CREATE_DISPLAY_SOURCES)
                .add(Crosswind.id("wind_vane"))
                .add(Crosswind.id("anemometer"))
                .add(Crosswind.id("weather_station"));
    }
}
