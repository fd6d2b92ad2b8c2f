/*
 * Network payload carrying one wind instrument readout together with the block position it belongs
 * to. On the sending side, of flattens a WindReadout into the record's fields. CODEC writes and
 * reads those fields in one fixed order. On the receiving side, readout rebuilds a WindReadout
 * from them.
 */
package cn.veldetra.crosswind.network;

import cn.veldetra.crosswind.Crosswind;
import cn.veldetra.crosswind.instrument.WindReadout;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record WindInstrumentPayload(
        BlockPos pos,
        float toDeg,
        float fromDeg,
        float speed,
        float gust,
        float cupSpeed,
        float temp,
        float precip,
        boolean climateAvailable
) implements CustomPacketPayload {

    public static final Type<WindInstrumentPayload> TYPE =
            new Type<>(Crosswind.id("instrument_readout"));

    public static WindInstrumentPayload of(BlockPos pos, WindReadout r) {
        // The to bearing is copied before the from bearing, matching the record's component order.
        return new WindInstrumentPayload(pos, r.toDegrees(), r.fromDegrees(), r.speedMps(),
                r.gustMps(), r.cupSpeedMps(), r.temperatureC(),
                r.precipitation(), r.climateAvailable());
    }

    /** 解回 {@link WindReadout}。 */
    public WindReadout readout() {
        // Fields are passed back in the order of() extracted them, to bearing before from bearing,
        // then speed, gust, cup speed, temperature, precipitation and the climate flag.
        return new WindReadout(toDeg, fromDeg, speed, gust, cupSpeed, temp, precip, climateAvailable);
    }

    /**
     * Encoding delegates to the instance write and the static read, so the byte layout is defined
     * once for each direction.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, WindInstrumentPayload> CODEC =
            CustomPacketPayload.<RegistryFriendlyByteBuf, WindInstrumentPayload>codec(
                    (payload, buf) -> payload.write(buf),
                    buf -> read(buf)
            );

    /**
     * Wire layout: block position, seven floats in record order, then the climate flag. read must
     * consume exactly this sequence.
     */
    private void write(RegistryFriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
        buf.writeFloat(toDeg);
        buf.writeFloat(fromDeg);
        buf.writeFloat(speed);
        buf.writeFloat(gust);
        buf.writeFloat(cupSpeed);
        buf.writeFloat(temp);
        buf.writeFloat(precip);
        buf.writeBoolean(climateAvailable);
    }

    /**
     * Java evaluates constructor arguments left to right, so the reads happen in the same order
     * that write emitted the values.
     */
    private static WindInstrumentPayload read(RegistryFriendlyByteBuf buf) {
        return new WindInstrumentPayload(
                buf.readBlockPos(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readBoolean()
        );
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
