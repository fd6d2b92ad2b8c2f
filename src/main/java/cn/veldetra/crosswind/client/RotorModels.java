package cn.veldetra.crosswind.client;

import cn.veldetra.crosswind.Crosswind;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * The rotating-part models for the instruments, rendered by hand via
 * Create's {@code CachedBuffers.partial}.
 *
 * Registered via {@link #standalone} in
 * {@link InstrumentRenderers#onRegisterAdditional} on the mod bus.
 */
@OnlyIn(Dist.CLIENT)
public final class RotorModels {

    private RotorModels() {
    }

    // --- wind vane ---

    public static final ResourceLocation WIND_VANE_ID = Crosswind.id("block/wind_vane_rotor");
    /**
     * The id is kept as a field so the registration in InstrumentRenderers and this partial cannot
     * drift apart.
     */
    public static final PartialModel WIND_VANE = PartialModel.of(WIND_VANE_ID);

    // --- anemometer: hub and arm ---

    public static final PartialModel ANEMOMETER_HUB = PartialModel.of(Crosswind.id("block/anemometer_hub"));
    public static final PartialModel ANEMOMETER_ARM = PartialModel.of(Crosswind.id("block/anemometer_arm"));

    // --- weather station: vane, anemometer hub and arm ---

    public static final ResourceLocation WEATHER_STATION_VANE_ID =
            Crosswind.id("block/weather_station_vane_rotor");
    public static final PartialModel WEATHER_STATION_VANE = PartialModel.of(WEATHER_STATION_VANE_ID);

    public static final PartialModel WEATHER_STATION_ANEMOMETER_HUB =
            PartialModel.of(Crosswind.id("block/weather_station_anemometer_hub"));
    public static final PartialModel WEATHER_STATION_ANEMOMETER_ARM =
            PartialModel.of(Crosswind.id("block/weather_station_anemometer_arm"));

    // --- the Rat's fan and shaft ---

    public static final ResourceLocation RAT_FAN_ID = Crosswind.id("block/rat_fan");
    public static final PartialModel RAT_FAN = PartialModel.of(RAT_FAN_ID);
    public static final PartialModel RAT_SHAFT = PartialModel.of(Crosswind.id("block/rat_shaft"));

    /** A no-op call that forces this class, and so the models above, to initialise. */
    public static void bootstrap() {
    }

    /** Builds the standalone model location for registering a rotor model. */
    public static ModelResourceLocation standalone(ResourceLocation id) {
        // A standalone location loads the model on its own, without needing a block state or item
        // that uses it.
        return ModelResourceLocation.standalone(id);
    }
}
