package cn.veldetra.crosswind.client;

import cn.veldetra.crosswind.network.WindMotionClientHandler;
import cn.veldetra.crosswind.registry.CrosswindRegistry;

import com.simibubi.create.foundation.item.ItemDescription;
import com.simibubi.create.foundation.item.TooltipModifier;

import net.createmod.catnip.lang.FontHelper;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

/**
 * Client-only mod-bus setup. Registers the streak particle provider, the wind
 * motion client handler, the rotor models, the streak spawner tick and the Rat
 * item tooltip.
 */
@EventBusSubscriber(modid = "crosswind", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class CrosswindClient {

    private CrosswindClient() {
    }

    @SubscribeEvent
    public static void onRegisterParticleProviders(RegisterParticleProvidersEvent event) {
        // Sprite sets have to be bound in this event, before any streak particle can be created.
        event.registerSpriteSet(CrosswindRegistry.WIND_STREAK.get(), WindStreakParticle.Provider::new);
    }

    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        // Common setup fires on both sides, but this class is client-only, so these hooks register
        // only on the client.
        WindMotionClientHandler.register();
        // Initialise the rotor models before any block entity is rendered.
        RotorModels.bootstrap();
        // Spawner tick is registered once here; registering it again would spawn streaks twice per
        // tick.
        WindStreakSpawnerTick.register();

        // Create-style hover tooltip on the Rat item.
        TooltipModifier.REGISTRY.register(
                CrosswindRegistry.RAT_ITEM.get(),
                new ItemDescription.Modifier(CrosswindRegistry.RAT_ITEM.get(), FontHelper.Palette.STANDARD_CREATE));
    }
}
