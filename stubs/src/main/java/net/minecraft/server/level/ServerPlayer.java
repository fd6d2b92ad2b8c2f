// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: a player on the stand-in server. It has no
// client, so payloads sent to it are only kept (sentPayloads) for tests to decode.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final List<SentPayload> sentPayloads = new ArrayList<>();
    private PlayerAdvancements advancements;

    /** An offline-mode player: its UUID comes from its name, as on a server without authentication. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public MinecraftServer getServer() { return server; }

    public PlayerAdvancements getAdvancements() {
        if (advancements == null) advancements = new PlayerAdvancements(this);
        return advancements;
    }

    /** Stand-in only: the payloads sent to this player, in order. */
    public List<SentPayload> sentPayloads() { return sentPayloads; }

    public record SentPayload(ResourceLocation type, byte[] bytes) {}
}
