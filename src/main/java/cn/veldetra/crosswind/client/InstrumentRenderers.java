package cn.veldetra.crosswind.client;

import cn.veldetra.crosswind.Crosswind;
import cn.veldetra.crosswind.CrosswindClientConfig;
import cn.veldetra.crosswind.instrument.WindInstrumentAngles;
import cn.veldetra.crosswind.instrument.WindInstruments;
import cn.veldetra.crosswind.instrument.WindReadout;
import cn.veldetra.crosswind.registry.CrosswindRegistry;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;

/**
 * Client render registration for the instruments' rotors: the rotor models
 * and the block entity renderers for the wind vane, anemometer, weather
 * station and Rat.
 */
@OnlyIn(Dist.CLIENT)
@EventBusSubscriber(modid = "crosswind", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class InstrumentRenderers {

    private InstrumentRenderers() {
    }

    /**
     * Cup spin sign: {@code -1} by default, flipped when
     * {@link CrosswindClientConfig#CUP_SPIN_REVERSED} is set.
     */
    private static float cupSpinSign() {
        float base = -1f;
        // The config is read on every call, so a change takes effect on the next frame without a
        // restart.
        return CrosswindClientConfig.CUP_SPIN_REVERSED.get() ? -base : base;
    }

    @SubscribeEvent
    public static void onRegisterAdditional(ModelEvent.RegisterAdditional event) {
        // Standalone models for every rotor part drawn by the renderers.
        event.register(RotorModels.standalone(RotorModels.WIND_VANE_ID));
        // Every id registered here must match one used by RotorModels; an unregistered partial
        // bakes to null and drawRotor skips it.
        event.register(RotorModels.standalone(Crosswind.id("block/anemometer_hub")));
        event.register(RotorModels.standalone(Crosswind.id("block/anemometer_arm")));
        event.register(RotorModels.standalone(RotorModels.WEATHER_STATION_VANE_ID));
        event.register(RotorModels.standalone(Crosswind.id("block/weather_station_anemometer_hub")));
        event.register(RotorModels.standalone(Crosswind.id("block/weather_station_anemometer_arm")));
        // The Rat's fan and shaft.
        event.register(RotorModels.standalone(RotorModels.RAT_FAN_ID));
        event.register(RotorModels.standalone(Crosswind.id("block/rat_shaft")));
    }

    /** Map each Crosswind block entity type onto its renderer. */
    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(
                CrosswindRegistry.WIND_VANE_BE.get(), WindVaneRenderer::new);
        event.registerBlockEntityRenderer(
                CrosswindRegistry.ANEMOMETER_BE.get(), AnemometerRenderer::new);
        event.registerBlockEntityRenderer(
                CrosswindRegistry.WEATHER_STATION_BE.get(), WeatherStationRenderer::new);
        event.registerBlockEntityRenderer(
                CrosswindRegistry.RAT_BE.get(), RatRenderer::new);
    }

    /** Maximum rate at which a vane turns towards the wind heading. */
    private static final float VANE_MAX_DEGREES_PER_TICK = 22.5f;

    /** The wind vane: turns towards the wind heading, rate-limited to
     * {@link #VANE_MAX_DEGREES_PER_TICK}. */
    public static final class WindVaneRenderer extends AbstractRotorRenderer<WindInstruments.WindVaneBlockEntity> {

        public WindVaneRenderer(BlockEntityRendererProvider.Context ctx) {
        }

        @Override
        protected PartialModel rotorPartial() {
            return RotorModels.WIND_VANE;
        }

        @Override
        protected float currentAngle(WindInstruments.WindVaneBlockEntity be, float partialTick) {
            // Rate-limiting makes the vane swing smoothly to a new heading instead of snapping to
            // it.
            return be.vaneAngle().advanceTowards(be.readout().fromDegrees(),
                    VANE_MAX_DEGREES_PER_TICK, partialTick, renderTicks(be));
        }
    }

    /** The anemometer: hub + 3 arms, spun by the wind, warning-tinted by cup speed. */
    public static final class AnemometerRenderer extends AbstractRotorRenderer<WindInstruments.AnemometerBlockEntity> {

        public AnemometerRenderer(BlockEntityRendererProvider.Context ctx) {
        }

        @Override
        protected PartialModel rotorPartial() {
            return RotorModels.ANEMOMETER_HUB;
        }

        /**
         * Draws the hub and then 3 copies of the arm model, offset 120 degrees
         * apart, all rotated by the same angle and tint.
         */
        @Override
        public void render(WindInstruments.AnemometerBlockEntity be, float partialTick, PoseStack ms,
                           MultiBufferSource buffer, int light, int overlay) {
            // Hub and arms share one angle and tint so the cups stay fixed to the hub as it spins.
            float degrees = rotationSign() * currentAngle(be, partialTick);
            float intensity = warnIntensity(be, partialTick);
            float[] rgb = warnTint(intensity);
            drawRotor(RotorModels.ANEMOMETER_HUB, be.getBlockState(), degrees, rgb, ms, buffer, light);
            for (int k = 0; k < 3; k++) {
                // The 120-degree steps space the three arms evenly: 0, 120 and 240.
                drawRotor(RotorModels.ANEMOMETER_ARM, be.getBlockState(),
                        degrees + k * 120f, rgb, ms, buffer, light);
            }
        }

        @Override
        protected float rotationSign() {
            return InstrumentRenderers.cupSpinSign();
        }

        @Override
        protected float currentAngle(WindInstruments.AnemometerBlockEntity be, float partialTick) {
            // Spin rate follows the cup speed; the cup angle integrates it over render ticks.
            float targetDegPerSec = WindInstrumentAngles.anemometerDegreesPerSecond(be.readout().cupSpeedMps());
            // Render ticks are passed so the spin keeps time from the animation clock rather than
            // from server ticks.
            return be.cupAngle().spinBy(targetDegPerSec, partialTick, renderTicks(be));
        }

        @Override
        protected float warnIntensity(WindInstruments.AnemometerBlockEntity be, float partialTick) {
            // This is called once per frame, with the same readout the spin uses, so tint and spin
            // track the same cup speed.
            return WindInstrumentAngles.anemometerWarnIntensity(be.readout().cupSpeedMps());
        }

        @Override
        protected float[] warnTint(float intensity) {
            return WindInstrumentAngles.warnTint(intensity);
        }
    }

    /**
     * Renders the weather station's vane and anemometer as two independent
     * animations: the vane turns towards the wind heading, and the anemometer
     * hub and 3 arms spin with the cup speed, untinted.
     */
    public static final class WeatherStationRenderer implements BlockEntityRenderer<WindInstruments.WeatherStationBlockEntity> {

        public WeatherStationRenderer(BlockEntityRendererProvider.Context ctx) {
        }

        @Override
        public void render(WindInstruments.WeatherStationBlockEntity be, float partialTick, PoseStack ms,
                           MultiBufferSource buffer, int light, int overlay) {
            WindReadout r = be.readout();
            long ticks = AbstractRotorRenderer.renderTicks(be);

            // Negated to match the default rotationSign of -1 used by the standalone wind vane.
            float vaneDeg = -be.vaneAngle().advanceTowards(r.fromDegrees(), VANE_MAX_DEGREES_PER_TICK, partialTick, ticks);
            // Uses the same sign and config flag as the standalone anemometer, so both spin the
            // same way.
            float cupDeg  = InstrumentRenderers.cupSpinSign() * be.cupAngle().spinBy(
                    WindInstrumentAngles.anemometerDegreesPerSecond(r.cupSpeedMps()), partialTick, ticks);

            // Stays untinted whatever the cup speed, unlike the standalone anemometer.
            AbstractRotorRenderer.drawRotor(RotorModels.WEATHER_STATION_VANE, be.getBlockState(),
                vaneDeg, new float[]{1f, 1f, 1f}, ms, buffer, light);
            AbstractRotorRenderer.drawRotor(RotorModels.WEATHER_STATION_ANEMOMETER_HUB, be.getBlockState(),
                cupDeg, new float[]{1f, 1f, 1f}, ms, buffer, light);
            for (int k = 0; k < 3; k++) {
                AbstractRotorRenderer.drawRotor(RotorModels.WEATHER_STATION_ANEMOMETER_ARM, be.getBlockState(),
                    cupDeg + k * 120f, new float[]{1f, 1f, 1f}, ms, buffer, light);
            }
        }
    }
}
