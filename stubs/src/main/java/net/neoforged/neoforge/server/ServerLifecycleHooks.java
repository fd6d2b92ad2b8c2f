// Stand-in for NeoForge's net.neoforged.neoforge.server.ServerLifecycleHooks: knows the running server.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

/**
 * Holds the running server from about-to-start until stopped.
 */
public final class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    private ServerLifecycleHooks() {
    }

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    public static void handleServerAboutToStart(MinecraftServer server) {
        currentServer = server;
    }

    public static void handleServerStopped(MinecraftServer server) {
        if (currentServer == server) currentServer = null;
    }
}
