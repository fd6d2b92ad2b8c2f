/*
 * Client-side receiver for instrument readout packets: it finds the block entity at the packet's
 * position in the current client world and stores the server's readout on it.
 */
package cn.veldetra.crosswind.network;

import cn.veldetra.crosswind.instrument.AbstractWindInstrumentBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * 客户端风速计读数：把服务端下发的 {@link WindInstrumentPayload} 交给客户端世界里对应的方块实体。
 */
@OnlyIn(Dist.CLIENT)
public final class WindInstrumentClientHandler {

    private WindInstrumentClientHandler() {
    }

    /** {@link WindInstrumentPayload} 的 client handler，由 {@code CrosswindNetwork} 在客户端调度。 */
    public static void handle(WindInstrumentPayload payload) {
        ClientLevel level = Minecraft.getInstance().level;
        // With no client world loaded the packet is dropped.
        if (level == null) {
            return;
        }
        // A position with no block entity, or one that is not an instrument, is ignored.
        if (level.getBlockEntity(payload.pos()) instanceof AbstractWindInstrumentBlockEntity instrument) {
            instrument.setReadoutFromServer(payload.readout());
        }
    }
}
