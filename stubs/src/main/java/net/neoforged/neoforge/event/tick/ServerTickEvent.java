// Stand-in for NeoForge's net.neoforged.neoforge.event.tick.ServerTickEvent: fired before (Pre) and after
// (Post) each server tick.
package net.neoforged.neoforge.event.tick;

import net.minecraft.server.MinecraftServer;

public abstract class ServerTickEvent extends TickedEvent<MinecraftServer> {
    protected ServerTickEvent(MinecraftServer server) { super(server); }

    public MinecraftServer getServer() { return ticked(); }

    public static class Pre extends ServerTickEvent {
        public Pre(MinecraftServer server) { super(server); }
    }

    public static class Post extends ServerTickEvent {
        public Post(MinecraftServer server) { super(server); }
    }
}
