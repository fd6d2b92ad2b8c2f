/*
 * Server-to-client packet carrying per-entity velocity deltas along with a game time. write emits
 * the game time, a var-int count, and then, for each entry, a var-int entity id followed by three
 * floats. read reverses this and rejects counts outside 0 to 8192 before allocating. A NaN dvx
 * marks an entry as a removal for WindMotionClientHandler, whose handle reads only the entry list.
 */
package cn.veldetra.crosswind.network;

import cn.veldetra.crosswind.Crosswind;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * 服务端发给客户端的风力位移增量——给 {@link WindMotionClientHandler} 用。
 *
 * <p>{@code dvx}={@link Float#NaN} 表示客户端侧删除这个实体的缓存槽。
 */
public record WindMotionPayload(long gameTime, List<Entry> updates)
        implements CustomPacketPayload {

    /**
     * dvx, dvy and dvz are added unchanged to the entity's motion each client tick. A NaN dvx
     * turns the entry into a removal.
     */
    public record Entry(int entityId, float dvx, float dvy, float dvz) {
    }

    public static final Type<WindMotionPayload> TYPE =
            new Type<>(Crosswind.id("wind_motion"));

    /** 自编码/解码：gameTime + writeVarInt count + 每条 (id, dvx, dvy, dvz)。 */
    public static final StreamCodec<RegistryFriendlyByteBuf, WindMotionPayload> CODEC =
            CustomPacketPayload.<RegistryFriendlyByteBuf, WindMotionPayload>codec(
                    (payload, buf) -> payload.write(buf),
                    buf -> read(buf)
            );

    private void write(RegistryFriendlyByteBuf buf) {
        buf.writeLong(gameTime);
        // Var-int keeps small counts to one or two bytes; read checks the decoded count against
        // its bound.
        buf.writeVarInt(updates.size());
        for (Entry e : updates) {
            buf.writeVarInt(e.entityId());
            buf.writeFloat(e.dvx());
            buf.writeFloat(e.dvy());
            buf.writeFloat(e.dvz());
        }
    }

    private static WindMotionPayload read(RegistryFriendlyByteBuf buf) {
        long gameTime = buf.readLong();
        int n = buf.readVarInt();
        // 防畸形包：条数超出 [0, 8192] 视为非法
        if (n < 0 || n > 8192) {
            throw new DecoderException("Crosswind: 非法的实体增量条数 " + n);
        }
        // The bound check comes first, so a corrupt count cannot force a huge list allocation.
        List<Entry> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            // Arguments are evaluated left to right, matching the id, dvx, dvy, dvz write order.
            list.add(new Entry(buf.readVarInt(), buf.readFloat(), buf.readFloat(), buf.readFloat()));
        }
        return new WindMotionPayload(gameTime, list);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
