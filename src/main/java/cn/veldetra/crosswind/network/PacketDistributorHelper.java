/*
 * Sends a wind instrument's latest readout, tagged with its block position, as one
 * WindInstrumentPayload to every player in the instrument's dimension.
 */
package cn.veldetra.crosswind.network;

import cn.veldetra.crosswind.instrument.WindReadout;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 网络包派发助手。
 */
public final class PacketDistributorHelper {

    private PacketDistributorHelper() {
    }

    /**
     * 把风速计的最新读数推送给该维度内的所有玩家。
     */
    public static void sendInstrumentReadout(ServerLevel level, BlockPos pos, WindReadout value) {
        PacketDistributor.sendToPlayersInDimension(level, WindInstrumentPayload.of(pos, value));
    }
}
