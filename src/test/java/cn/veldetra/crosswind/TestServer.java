package cn.veldetra.crosswind;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Starts the stand-in server as net.minecraft.server.Main does, in a temporary world folder, and
 * runs console commands and ticks, returning what they print.
 */
public final class TestServer {
    public final Path dir;
    public final MinecraftServer server;

    private TestServer(Path dir, Dist dist) {
        this.dir = dir;
        StandInLoader.load(dist, dir);
        StandInLoader.loadConfigs(dir);
        server = new MinecraftServer(dir);
        ServerLifecycleHooks.handleServerAboutToStart(server);
        server.loadWorld();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
    }

    /** A world from the given level.json text (null: a new world) and server config (null: defaults). */
    public static TestServer start(String levelJson, String serverToml) {
        return start(Dist.DEDICATED_SERVER, levelJson, serverToml);
    }

    public static TestServer start(Dist dist, String levelJson, String serverToml) {
        try {
            Path dir = Files.createTempDirectory("crosswind-world");
            if (levelJson != null) Files.writeString(dir.resolve("level.json"), levelJson);
            Files.createDirectories(dir.resolve("serverconfig"));
            Files.writeString(dir.resolve("serverconfig/crosswind-server.toml"), serverToml == null ? "" : serverToml);
            return new TestServer(dir, dist);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Saves the world and starts a new server on the same folder. */
    public TestServer restart() {
        server.saveWorld();
        return new TestServer(dir, net.neoforged.fml.loading.FMLEnvironment.dist);
    }

    public ServerLevel level() {
        return server.overworld();
    }

    /** Runs a console command and returns what it printed. */
    public String run(String command) {
        return capture(() -> server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), command));
    }

    /** Runs n server ticks and returns what they printed. */
    public String tick(int n) {
        return capture(() -> {
            for (int i = 0; i < n; i++) server.tickServer();
        });
    }

    private static synchronized String capture(Runnable action) {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            System.setOut(old);
        }
        String text = out.toString(StandardCharsets.UTF_8);
        old.print(text);
        return text;
    }
}
