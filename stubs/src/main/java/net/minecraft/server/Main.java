// Stand-in for Minecraft's dedicated server start net.minecraft.server.Main: loads the mods, the world
// (world/), registers commands, ticks 20 times a second and runs console commands from standard input;
// a line ending in a tab is completed instead of run.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Main {
    private static final Logger LOGGER = LoggerFactory.getLogger("Main");

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        long start = System.nanoTime();
        Path worldDir = Path.of("world");
        ScheduledExecutorService serverThread = Executors.newSingleThreadScheduledExecutor(r -> new Thread(r, "Server thread"));
        MinecraftServer server;
        try {
            server = serverThread.submit(() -> {
                StandInLoader.load(Dist.DEDICATED_SERVER, worldDir);
                return MinecraftServer.start(worldDir);
            }).get();
        } catch (ExecutionException e) {
            LOGGER.error("Failed to start the server", e.getCause());
            System.exit(1);
            return;
        }
        serverThread.scheduleAtFixedRate(() -> {
            try {
                server.tickServer();
            } catch (Throwable t) {
                LOGGER.error("Encountered an unexpected exception while ticking the server", t);
                System.out.flush();
                Runtime.getRuntime().halt(1);
            }
        }, 0, 50, TimeUnit.MILLISECONDS);
        LOGGER.info("Done ({}s)!", String.format("%.3f", (System.nanoTime() - start) / 1e9));

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.endsWith("\t")) {
                String text = line.substring(0, line.length() - 1).stripLeading();
                serverThread.submit(() -> server.completeCommand(text).forEach(System.out::println)).get();
                System.out.flush();
                continue;
            }
            String command = line.strip();
            if (command.startsWith("/")) command = command.substring(1);
            if (command.isEmpty()) continue;
            // Here stop ends this loop without reaching the dispatcher, and the world is then
            // saved; in Minecraft stop is a registered command.
            if (command.equals("stop")) break;
            String cmd = command;
            serverThread.submit(() -> {
                try {
                    server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), cmd);
                } catch (Throwable t) {
                    LOGGER.error("Command '{}' failed", cmd, t);
                }
            }).get();
        }
        serverThread.submit(() -> {
            LOGGER.info("Stopping the server");
            server.saveWorld();
            ServerLifecycleHooks.handleServerStopped(server);
        }).get();
        serverThread.shutdownNow();
        System.out.flush();
        System.err.flush();
        System.exit(0);
    }
}
