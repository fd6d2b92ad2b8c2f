/*
 * Display source that renders one literal line summarizing wind speed, peak speed, from and to
 * bearings, temperature, precipitation and climate availability, all formatted by
 * WindTelemetry.windCondition; a source that is not a wind instrument gives the empty line.
 */
package cn.veldetra.crosswind.instrument.displaysource;

import cn.veldetra.crosswind.instrument.WindReadout;
import cn.veldetra.crosswind.instrument.WindTelemetry;

import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * 航空气象 display source：把风速计读数汇成一行气象综合观测。
 *
 * <p>格式化全部交给 {@link WindTelemetry#windCondition}。
 */
public class AviationWeatherDisplaySource extends AbstractInstrumentDisplaySource {

    @Override
    public String getTranslationKey() {
        return "aviation_weather";
    }

    @Override
    protected MutableComponent provideLine(DisplayLinkContext context, DisplayTargetStats stats) {
        WindReadout r = readoutOf(context);
        if (r == null) return EMPTY_LINE;
        // Arguments are positional: speed, then peak, then the from bearing, then the to bearing;
        // swapping two same-typed floats would still compile.
        return Component.literal(WindTelemetry.windCondition(r.speedMps(), r.peakSpeedMps(), r.fromDegrees(), r.toDegrees(), r.temperatureC(), r.precipitation(), r.climateAvailable()));
    }

}
