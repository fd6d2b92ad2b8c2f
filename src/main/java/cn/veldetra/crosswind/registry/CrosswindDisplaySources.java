/*
 * Registers four Create display sources under this mod's ids and keeps each instance in a static
 * field. Registration happens in the display-source RegisterEvent. During common setup each
 * instance is then bound to the block entity type it reads, with both terminal wind and aviation
 * weather attached to the weather station. The getters return null until that registration event
 * has fired.
 */
package cn.veldetra.crosswind.registry;

import cn.veldetra.crosswind.Crosswind;
import cn.veldetra.crosswind.instrument.displaysource.AbstractInstrumentDisplaySource;
import cn.veldetra.crosswind.instrument.displaysource.AviationWeatherDisplaySource;
import cn.veldetra.crosswind.instrument.displaysource.TerminalDirectionDisplaySource;
import cn.veldetra.crosswind.instrument.displaysource.TerminalSpeedDisplaySource;
import cn.veldetra.crosswind.instrument.displaysource.TerminalWindDisplaySource;

import com.simibubi.create.api.registry.CreateRegistries;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

@EventBusSubscriber(modid = "crosswind", bus = EventBusSubscriber.Bus.MOD)
public final class CrosswindDisplaySources {
    private static TerminalSpeedDisplaySource terminalSpeed;
    private static TerminalDirectionDisplaySource terminalDirection;
    private static TerminalWindDisplaySource terminalWind;
    private static AviationWeatherDisplaySource aviationWeather;

    private CrosswindDisplaySources() {
    }

    public static TerminalSpeedDisplaySource terminalSpeed() {
        return terminalSpeed;
    }

    public static TerminalDirectionDisplaySource terminalDirection() {
        return terminalDirection;
    }

    public static TerminalWindDisplaySource terminalWind() {
        return terminalWind;
    }

    public static AviationWeatherDisplaySource aviationWeather() {
        return aviationWeather;
    }

    @SubscribeEvent
    public static void onRegister(RegisterEvent event) {
        // RegisterEvent fires once per registry, so every other registry is skipped here.
        if (!event.getRegistryKey().equals(CreateRegistries.DISPLAY_SOURCE)) {
            return;
        }
        terminalSpeed = register(event, "terminal_speed", new TerminalSpeedDisplaySource());
        terminalDirection = register(event, "terminal_direction", new TerminalDirectionDisplaySource());
        terminalWind = register(event, "terminal_wind", new TerminalWindDisplaySource());
        aviationWeather = register(event, "aviation_weather", new AviationWeatherDisplaySource());
    }

    private static <T extends AbstractInstrumentDisplaySource> T register(RegisterEvent event, String path, T source) {
        // The supplier hands back the same pre-built object, so the registry entry and the static
        // field are one instance.
        event.register(CreateRegistries.DISPLAY_SOURCE, Crosswind.id(path), () -> source);

        return source;
    }

    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers the binding to the main thread after the parallel setup phase.
        event.enqueueWork(() -> {
            // A null here means the display-source event never reached this class, so binding is
            // skipped with a warning instead of throwing.
            if (terminalSpeed == null || terminalDirection == null || terminalWind == null || aviationWeather == null) {
                Crosswind.LOGGER.warn("显示源未全部注册成功，跳过与方块实体的关联");

                return;
            }

            // A failure while binding is logged and swallowed so setup continues; sources bound
            // before the failure stay bound.
            try {
                terminalSpeed.registerFor(CrosswindRegistry.ANEMOMETER_BE.get());
                terminalDirection.registerFor(CrosswindRegistry.WIND_VANE_BE.get());
                terminalWind.registerFor(CrosswindRegistry.WEATHER_STATION_BE.get());
                aviationWeather.registerFor(CrosswindRegistry.WEATHER_STATION_BE.get());
            } catch (Throwable t) {
                Crosswind.LOGGER.warn("显示源关联方块实体失败", t);
            }
        });
    }
}
