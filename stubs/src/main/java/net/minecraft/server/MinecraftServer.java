// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: the stand-in dedicated server. It loads and
// saves the world file <worldDir>/level.json, ticks its level, owns the commands and prints console messages.
package net.minecraft.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer implements CommandSource {
    private static final Logger LOGGER = LoggerFactory.getLogger("MinecraftServer");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /** An array of numbers, booleans or nulls, written on one line. */
    private static final Pattern INLINE_ARRAY = Pattern.compile("\\[\\s*([-+.\\w\\s,]*?)\\s*\\]");

    private final Path worldDir;
    private final Set<EntityType<?>> typesFromFile = new HashSet<>();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Commands commands = new Commands();

    public MinecraftServer(Path worldDir) {
        Bootstrap.bootStrap();
        this.worldDir = worldDir;
    }

    /** Stand-in only: the start after the mods are loaded: the server on worldDir, its world loaded, its commands registered. */
    public static MinecraftServer start(Path worldDir) {
        MinecraftServer server = new MinecraftServer(worldDir);
        ServerLifecycleHooks.handleServerAboutToStart(server);
        server.loadWorld();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        return server;
    }

    public Commands getCommands() { return commands; }

    /** The console: permission 4, at the world spawn in the overworld; what it is sent is printed. */
    public CommandSourceStack createCommandSourceStack() {
        ServerLevel level = overworld();
        return new CommandSourceStack(this, Vec3.atLowerCornerOf(level.getSharedSpawnPos()), level, 4, "Server",
                Component.literal("Server"), this, null);
    }

    /** The console's tab key: the suggestions for the text (a leading '/' allowed), each `<text>` or `<text>  <tooltip>`. */
    public List<String> completeCommand(String text) {
        String line = text.startsWith("/") ? text.substring(1) : text;
        CommandDispatcher<CommandSourceStack> dispatcher = commands.getDispatcher();
        List<String> lines = new ArrayList<>();
        for (Suggestion s : dispatcher.getCompletionSuggestions(dispatcher.parse(line, createCommandSourceStack())).join().getList()) {
            lines.add(s.getTooltip() == null ? s.getText() : s.getText() + "  " + s.getTooltip().getString());
        }
        return lines;
    }

    /** The console print: one line per message. */
    @Override public void sendSystemMessage(Component message) {
        // Prints straight to standard output; Minecraft's server logs the text at info level
        // instead.
        System.out.println(message.getString());
        System.out.flush();
    }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }

    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }

    /** One server tick: Pre event, time, each level's tick followed by its LevelTickEvent.Post, Post event. */
    public void tickServer() {
        // Nothing autosaves here, so the world is written only on stop; Minecraft's server also
        // saves every few minutes from its tick.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        for (ServerLevel level : levels.values()) level.tickTime();
        // No LevelTickEvent.Pre is posted here; NeoForge posts one before each level's tick.
        for (ServerLevel level : levels.values()) {
            level.tick();
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    private Path worldFile() { return worldDir.resolve("level.json"); }

    /** Reads the world file (a new world with a random seed when there is none). */
    public void loadWorld() {
        JsonObject json;
        try {
            json = Files.exists(worldFile()) ? JsonParser.parseString(Files.readString(worldFile(), StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + worldFile(), e);
        }
        long seed = json.has("seed") ? json.get("seed").getAsLong() : new Random().nextLong();
        ServerLevel level = new ServerLevel(this, Level.OVERWORLD, seed);
        // Only the overworld exists here; Minecraft's server also creates the Nether and the End,
        // so getLevel for those gives null here.
        levels.clear();
        levels.put(Level.OVERWORLD, level);
        level.readTimeAndWeather(json);
        if (json.has("saved_data")) level.getDataStorage().loadJson(json.getAsJsonObject("saved_data"));
        if (json.has("blocks")) for (JsonElement e : json.getAsJsonArray("blocks")) loadBlock(level, e.getAsJsonObject());
        if (json.has("entities")) for (JsonElement e : json.getAsJsonArray("entities")) loadEntity(level, e.getAsJsonObject());
        SubLevelContainer.getContainer(level).loadJson(json.has("sublevels") ? json.getAsJsonArray("sublevels") : new JsonArray());
        LOGGER.info("Loaded world {} (seed {}, game time {}, {} blocks, {} players)", worldFile(), seed, level.getGameTime(),
                level.getPlacedBlocks().size(), level.players().size());
    }

    private static void loadBlock(ServerLevel level, JsonObject o) {
        JsonArray p = o.getAsJsonArray("pos");
        BlockPos pos = new BlockPos(p.get(0).getAsInt(), p.get(1).getAsInt(), p.get(2).getAsInt());
        String id = o.get("block").getAsString();
        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(id));
        // Unknown blocks, properties and values throw here; Minecraft's state reader falls back to
        // air, skips the property or keeps the default value.
        if (block == null) throw new IllegalArgumentException("Unknown block " + id + " at " + pos.toShortString());
        BlockState state = block.defaultBlockState();
        if (o.has("properties")) {
            for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("properties").entrySet()) {
                Property<?> property = block.getStateDefinition().getProperty(e.getKey());
                if (property == null) throw new IllegalArgumentException(id + " has no property " + e.getKey());
                state = withValue(state, property, e.getValue().getAsString());
            }
        }
        level.loadBlock(pos, state, o.has("nbt") ? CompoundTag.fromJson(o.getAsJsonObject("nbt")) : null);
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String text) {
        T value = property.getValue(text).orElseThrow(() -> new IllegalArgumentException(
                "Bad value " + text + " for " + state.getBlock() + " property " + property.getName()));
        return state.setValue(property, value);
    }

    private void loadEntity(ServerLevel level, JsonObject o) {
        ResourceLocation typeId = ResourceLocation.parse(o.get("type").getAsString());
        Entity entity;
        if (typeId.equals(BuiltInRegistries.ENTITY_TYPE.getKey(EntityType.PLAYER))) {
            entity = new ServerPlayer(this, level, o.get("name").getAsString());
        } else {
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(typeId);
            // An unknown type is made up and registered here, sized from "size" or 1 by 1;
            // Minecraft skips entities whose type is not registered.
            if (type == null) {
                JsonArray size = o.getAsJsonArray("size");
                type = new EntityType<>(Entity::new, size == null ? 1.0F : size.get(0).getAsFloat(), size == null ? 1.0F : size.get(1).getAsFloat());
                BuiltInRegistries.ENTITY_TYPE.register(typeId, type);
                typesFromFile.add(type);
            }
            entity = type.create(level);
            if (entity == null) throw new IllegalArgumentException("Cannot make an entity of type " + typeId);
        }
        entity.readJson(o);
        level.addFreshEntity(entity);
    }

    /** Writes the world file: seed, times, weather, placed blocks (with block-entity NBT), entities,
     *  sub-levels and saved data. */
    public void saveWorld() {
        ServerLevel level = overworld();
        JsonObject json = new JsonObject();
        json.addProperty("seed", level.getSeed());
        level.writeTimeAndWeather(json);
        JsonArray blocks = new JsonArray();
        level.getPlacedBlocks().forEach((pos, state) -> blocks.add(saveBlock(level, pos, state)));
        json.add("blocks", blocks);
        JsonArray entities = new JsonArray();
        for (Entity e : level.getAllEntities()) {
            if (e.isRemoved()) continue;
            JsonObject o = new JsonObject();
            e.writeJson(o);
            if (typesFromFile.contains(e.getType())) {
                JsonArray size = new JsonArray();
                size.add(e.getType().getWidth());
                size.add(e.getType().getHeight());
                o.add("size", size);
            }
            entities.add(o);
        }
        json.add("entities", entities);
        json.add("sublevels", SubLevelContainer.getContainer(level).saveJson());
        json.add("saved_data", level.getDataStorage().saveJson());
        try {
            Files.createDirectories(worldDir);
            Files.writeString(worldFile(), INLINE_ARRAY.matcher(GSON.toJson(json))
                    .replaceAll(m -> "[" + m.group(1).replaceAll("\\s+", " ") + "]"), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot write " + worldFile(), e);
        }
        LOGGER.info("Saved world {}", worldFile());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static JsonObject saveBlock(ServerLevel level, BlockPos pos, BlockState state) {
        JsonObject o = new JsonObject();
        JsonArray p = new JsonArray();
        p.add(pos.getX());
        p.add(pos.getY());
        p.add(pos.getZ());
        o.add("pos", p);
        o.addProperty("block", String.valueOf(BuiltInRegistries.BLOCK.getKey(state.getBlock())));
        if (!state.getValues().isEmpty()) {
            JsonObject props = new JsonObject();
            state.getValues().forEach((k, v) -> props.addProperty(k.getName(), ((Property) k).getName((Comparable) v)));
            o.add("properties", props);
        }
        BlockEntity be = level.getBlockEntity(pos);
        if (be != null) o.add("nbt", be.saveWithoutMetadata(level.registryAccess()).toJson());
        return o;
    }
}
