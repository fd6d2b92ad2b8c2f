/*
 * Runs only on the client: during client setup on the mod event bus, it adds a single
 * CrosswindPonderPlugin to PonderIndex, whose overridden methods then supply the mod's Ponder
 * scenes and tags.
 */
package cn.veldetra.crosswind.client.ponder;

import net.createmod.ponder.foundation.PonderIndex;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

@EventBusSubscriber(modid = "crosswind", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class CrosswindPonder {
    private CrosswindPonder() {}

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        PonderIndex.addPlugin(new CrosswindPonderPlugin());
    }
}
