// Stand-in for NeoForge's net.neoforged.neoforge.network.PacketDistributor: encodes a payload with the codec
// registered for its type and hands the bytes to each receiving player (who keeps them; there is no client).
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToPlayersInDimension(ServerLevel level, CustomPacketPayload payload) {
        PayloadRegistrar.Registered<?> reg = PayloadRegistrar.registered(payload.type().id());
        if (reg == null) throw new UnsupportedOperationException("Payload " + payload.type().id() + " is not registered");
        byte[] bytes = reg.encode(payload, level.registryAccess());
        for (ServerPlayer player : level.players())
            player.sentPayloads().add(new ServerPlayer.SentPayload(payload.type().id(), bytes));
    }
}
