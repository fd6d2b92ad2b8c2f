/*
 * Registers the mod's two server-to-client payloads, wind motion deltas and instrument readouts,
 * under network version "1" on the mod event bus, pairing each payload type with its codec. Each
 * handler acts only on the physical client. There, motion payloads go to WindMotionClientHandler
 * together with their context, and instrument payloads go to WindInstrumentClientHandler.
 */
package cn.veldetra.crosswind.network;

import cn.veldetra.crosswind.Crosswind;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "crosswind", bus = EventBusSubscriber.Bus.MOD)
public final class CrosswindNetwork {

    private CrosswindNetwork() {
    }

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // handler 只在物理客户端上才转交给客户端专属的处理类
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToClient(
                WindMotionPayload.TYPE,
                WindMotionPayload.CODEC,
                (WindMotionPayload payload, IPayloadContext context) -> {
                    // Because of this dist check, a dedicated server never reaches the client-only
                    // handler class.
                    if (FMLEnvironment.dist.isClient()) {
                        WindMotionClientHandler.handle(payload, context);
                    }
                }
        );
        registrar.playToClient(
                WindInstrumentPayload.TYPE,
                WindInstrumentPayload.CODEC,
                (WindInstrumentPayload payload, IPayloadContext context) -> {
                    // Same physical-side gate as the motion payload; only the payload itself is
                    // forwarded, without its context.
                    if (FMLEnvironment.dist.isClient()) {
                        WindInstrumentClientHandler.handle(payload);
                    }
                }
        );
        Crosswind.LOGGER.info("已注册网络包 crosswind:wind_motion, crosswind:instrument_readout");
    }
}
