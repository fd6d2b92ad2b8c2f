package cn.veldetra.crosswind;

import io.netty.buffer.Unpooled;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Starts the stand-in server as net.minecraft.server.Main does, in a temporary world folder, and
 * runs console commands and ticks, returning what they print.
 */
public final class TestServer {
    public final Path dir;
    public final MinecraftServer server;

    private TestServer(Path dir, Dist dist) {
        this.dir = dir;
        // The mod is loaded for the dist, then its configs are read from dir, and only then does
        // the server start on the same folder.
        StandInLoader.load(dist, dir);
        StandInLoader.loadConfigs(dir);
        server = MinecraftServer.start(dir);
    }

    /** A world from the given level.json text (null: a new world) and server config (null: defaults). */
    public static TestServer start(String levelJson, String serverToml) {
        return start(Dist.DEDICATED_SERVER, levelJson, serverToml);
    }

    public static TestServer start(Dist dist, String levelJson, String serverToml) {
        try {
            Path dir = Files.createTempDirectory("crosswind-world");
            // Without level.json the server makes a new world.
            if (levelJson != null) Files.writeString(dir.resolve("level.json"), levelJson);
            Files.createDirectories(dir.resolve("serverconfig"));
            // The server config file is always written. It is empty when null, so the defaults
            // apply.
            Files.writeString(dir.resolve("serverconfig/crosswind-server.toml"), serverToml == null ? "" : serverToml);
            return new TestServer(dir, dist);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Saves the world and starts a new server on the same folder. */
    public TestServer restart() {
        // Saving first lets the new server load what this one had.
        server.saveWorld();
        // The dist comes from FMLEnvironment rather than from the one this server was started
        // with.
        return new TestServer(dir, net.neoforged.fml.loading.FMLEnvironment.dist);
    }

    public ServerLevel level() {
        return server.overworld();
    }

    /** Runs a console command and returns what it printed. */
    public String run(String command) {
        // What the command prints to standard output is what gets returned.
        return capture(false, () -> server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), command));
    }

    /** Runs n server ticks and returns what they printed. */
    public String tick(int n) {
        return capture(false, () -> {
            // Ticks run one after another on the calling thread.
            for (int i = 0; i < n; i++) server.tickServer();
        });
    }

    /** Runs the action and returns what it printed to standard output, or with log to standard error (where the log goes). */
    public static synchronized String capture(boolean log, Runnable action) {
        // Synchronized because System.out and System.err are process-wide. Two captures at once
        // would each restore the other's stream.
        PrintStream old = log ? System.err : System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream to = new PrintStream(out, true, StandardCharsets.UTF_8);
        if (log) System.setErr(to); else System.setOut(to);
        try {
            action.run();
        } finally {
            // The stream is restored in finally, so an action that throws still puts it back.
            if (log) System.setErr(old); else System.setOut(old);
        }
        String text = out.toString(StandardCharsets.UTF_8);
        // The captured text is echoed to the original stream, so it still appears in the test
        // output.
        old.print(text);
        return text;
    }

    /** The payloads of the type the player was sent from its n-th payload on, decoded with the type's registered codec. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> List<T> sent(ServerPlayer player, CustomPacketPayload.Type<T> type, int from) {
        // The codec is the one registered for the type's id.
        var codec = PayloadRegistrar.registered(type.id()).codec();
        List<ServerPlayer.SentPayload> all = player.sentPayloads();
        // from counts all payloads the player was sent, not only this type. from equal to size()
        // gives an empty list, and a larger from throws.
        return all.subList(from, all.size()).stream().filter(p -> p.type().equals(type.id()))
                .map(p -> (T) codec.decode(new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(p.bytes()), RegistryAccess.BUILT_IN))).toList();
    }
}
