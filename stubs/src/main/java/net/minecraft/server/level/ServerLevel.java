// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: a level of the stand-in server with its seed,
// saved data and per-tick work (block-entity tickers, entity moves with EntityTickEvent.Post, Sable physics).
package net.minecraft.server.level;

import com.google.gson.JsonObject;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;
import java.util.List;
import java.util.UUID;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import org.jetbrains.annotations.Nullable;

public class ServerLevel extends Level {
    /** Seconds per tick, the physics time step. */
    public static final double TICK_SECONDS = 0.05;

    private final MinecraftServer server;
    private final long seed;
    private final DimensionDataStorage dataStorage;
    private final ServerChunkCache chunkCache;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) {
        super(dimension, false, seed);
        this.server = server;
        this.seed = seed;
        this.dataStorage = new DimensionDataStorage(registryAccess());
        this.chunkCache = new ServerChunkCache(this);
    }

    public MinecraftServer getServer() { return server; }

    public long getSeed() { return seed; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    @Override public ServerChunkCache getChunkSource() { return chunkCache; }

    /** The players here (all of them ServerPlayers on the server). */
    @SuppressWarnings("unchecked")
    @Override public List<ServerPlayer> players() { return (List<ServerPlayer>) super.players(); }

    @Nullable public Entity getEntity(UUID uuid) {
        for (Entity e : getAllEntities()) if (e.getUUID().equals(uuid) && !e.isRemoved()) return e;
        return null;
    }

    /** Stand-in only: reads "gameTime", "dayTime", "rain" and "thunder" (levels 0..1) of the world file. */
    public void readTimeAndWeather(JsonObject json) {
        gameTime = json.has("gameTime") ? json.get("gameTime").getAsLong() : 0L;
        dayTime = json.has("dayTime") ? json.get("dayTime").getAsLong() : 0L;
        setRainLevel(json.has("rain") ? json.get("rain").getAsFloat() : 0.0F);
        setThunderLevel(json.has("thunder") ? json.get("thunder").getAsFloat() : 0.0F);
    }

    /** Stand-in only: writes the time and weather into the world file. */
    public void writeTimeAndWeather(JsonObject json) {
        json.addProperty("gameTime", gameTime);
        json.addProperty("dayTime", dayTime);
        json.addProperty("rain", rainLevel);
        json.addProperty("thunder", thunderLevel);
    }

    /** Advances game time and day time by one tick. */
    public void tickTime() {
        gameTime++;
        // Day time advances every tick here; Minecraft holds it while the doDaylightCycle game
        // rule is off.
        dayTime++;
    }

    /** One tick: block-entity tickers, then each entity's move followed by EntityTickEvent.Post, then the
     *  Sable physics step. */
    public void tick() {
        tickBlockEntities();
        tickEntities(e -> NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e)));
        SubLevelPhysicsSystem.get(this).tickPhysics(TICK_SECONDS);
    }
}
