// Stand-in for NeoForge's net.neoforged.neoforge.network.registration.PayloadRegistrar: records each payload
// type's codec and handler; stand-in-only registered(id) looks them up (for sending and for tests).
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private static final Map<ResourceLocation, Registered<?>> REGISTERED = new ConcurrentHashMap<>();
    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (REGISTERED.putIfAbsent(type.id(), new Registered<>(type, codec, handler, version)) != null)
            throw new IllegalStateException("Payload " + type.id() + " is already registered");
        return this;
    }

    /** Stand-in only: the registration for a payload id, or null. */
    public static Registered<?> registered(ResourceLocation id) {
        return REGISTERED.get(id);
    }

    /** Stand-in only: a registered clientbound payload type with its codec, handler and network version. */
    public record Registered<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, String version) {

        @SuppressWarnings("unchecked")
        public byte[] encode(CustomPacketPayload payload, RegistryAccess access) {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), access);
            codec.encode(buf, (T) payload);
            byte[] bytes = new byte[buf.readableBytes()];
            buf.readBytes(bytes);
            return bytes;
        }

        /** Decodes the bytes (all must be read, as on a real connection) and hands the payload to the handler. */
        public T receive(byte[] bytes, IPayloadContext context) {
            // Decodes against the built-in registries rather than the level's registry access used
            // in encode, unlike a real client, which decodes with its connection's synced
            // registries.
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(bytes), RegistryAccess.BUILT_IN);
            T payload = codec.decode(buf);
            if (buf.isReadable())
                throw new IllegalStateException(buf.readableBytes() + " extra bytes after payload " + type.id());
            handler.handle(payload, context);
            return payload;
        }
    }
}
