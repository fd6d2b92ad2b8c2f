// Stand-in only (NeoForge's FML mod loading): finds @Mod and @EventBusSubscriber classes on the class path,
// builds the mod bus and ModContainer, constructs the mod, fires the registry, payload and setup events, and
// reads the mod's config files. Used by net.minecraft.server.Main and by tests (once per JVM).
package net.neoforged.fml.loading;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import dev.engine_room.flywheel.lib.model.baked.PartialModelEventHandler;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Bootstrap;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StandInLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("StandInLoader");
    private static final String MOD_DESC = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER_DESC = "Lnet/neoforged/fml/common/EventBusSubscriber;";
    /** Registries of other stand-in mods, created when their holder class initialises: class#field of the key. */
    private static final String[] FOREIGN_REGISTRY_KEYS = {
            "com.simibubi.create.api.registry.CreateRegistries#DISPLAY_SOURCE",
            "dev.ryanhcode.sable.api.physics.force.ForceGroups#REGISTRY_KEY" };
    private static final Map<String, ModContainer> CONTAINERS = new LinkedHashMap<>();
    private static Dist loadedDist;
    private static final Map<Class<?>, Event> CLIENT_EVENTS = new LinkedHashMap<>();

    private StandInLoader() {
    }

    /**
     * Loads the mods once per JVM for the given side and returns the (first) mod's container; a second call
     * with the same side returns it again, with another side it throws. Server configs are read from
     * {@code worldDir/serverconfig}.
     */
    public static synchronized ModContainer load(Dist dist, Path worldDir) {
        if (loadedDist != null) {
            if (loadedDist != dist) throw new IllegalStateException("Already loaded for " + loadedDist + ", not " + dist);
            return CONTAINERS.values().iterator().next();
        }
        loadedDist = dist;
        FMLEnvironment.dist = dist;
        Bootstrap.bootStrap();
        IEventBus gameBus = NeoForge.EVENT_BUS;
        ClassLoader loader = StandInLoader.class.getClassLoader();
        // 1. scan and register subscribers, without initialising any class
        List<Class<?>> mods = new ArrayList<>();
        List<Class<?>> subscribers = new ArrayList<>();
        for (String name : scanClassPath()) {
            Class<?> c;
            try {
                c = Class.forName(name, false, loader);
            } catch (ClassNotFoundException | LinkageError e) {
                LOGGER.warn("Cannot load scanned class {}: {}", name, e.toString());
                continue;
            }
            if (c.isAnnotationPresent(Mod.class)) mods.add(c);
            if (c.isAnnotationPresent(EventBusSubscriber.class)) subscribers.add(c);
        }
        if (mods.isEmpty()) throw new IllegalStateException("No @Mod class found on the class path");
        for (Class<?> c : mods) {
            String id = c.getAnnotation(Mod.class).value();
            if (CONTAINERS.putIfAbsent(id, new ModContainer(id, BusBuilder.builder().build())) != null)
                throw new IllegalStateException("Duplicate mod id " + id);
        }
        for (Class<?> c : subscribers) {
            EventBusSubscriber s = c.getAnnotation(EventBusSubscriber.class);
            if (!Arrays.asList(s.value()).contains(dist)) continue;
            // An empty modid falls to the mod whose @Mod class name sorts first here, whereas FML
            // gives the subscriber to the mod whose file holds the class.
            ModContainer owner = s.modid().isEmpty() ? CONTAINERS.values().iterator().next() : CONTAINERS.get(s.modid());
            if (owner == null) {
                LOGGER.warn("Skipping {}: no mod with id '{}'", c.getName(), s.modid());
                continue;
            }
            (s.bus() == EventBusSubscriber.Bus.MOD ? owner.getEventBus() : gameBus).register(c);
            LOGGER.debug("Registered {} on the {} bus of {}", c.getName(), s.bus(), owner.getModId());
        }
        // 2. construct the mods, then registries (blocks, items, the rest), payloads and common setup
        for (Class<?> c : mods) construct(c, CONTAINERS.get(c.getAnnotation(Mod.class).value()), dist);
        for (ResourceKey<? extends Registry<?>> key : registryOrder()) postAll(new RegisterEvent(key));
        postAll(new RegisterPayloadHandlersEvent());
        // Each mod's setup event is posted, and its enqueued work run, on this thread one mod
        // after another, whereas FML dispatches the setup events to mods in parallel.
        for (ModContainer container : CONTAINERS.values()) container.getEventBus().post(new FMLCommonSetupEvent()).runEnqueuedWork();
        if (dist.isClient()) {
            for (ModContainer container : CONTAINERS.values()) container.getEventBus().post(new FMLClientSetupEvent()).runEnqueuedWork();
            loadClient();
        }
        // 3. configs
        loadConfigs(worldDir);
        return CONTAINERS.values().iterator().next();
    }

    /**
     * (Re)reads every registered config: SERVER from {@code worldDir/serverconfig/<modid>-server.toml}, CLIENT
     * (on the client only) from {@code config/<modid>-client.toml}. A missing file or key gives the defaults.
     */
    public static synchronized void loadConfigs(Path worldDir) {
        for (ModContainer container : CONTAINERS.values()) {
            for (ModConfig config : container.getConfigs()) {
                Path file = (config.getType() == ModConfig.Type.SERVER ? worldDir.resolve("serverconfig") : Path.of("config"))
                        .resolve(config.getFileName());
                UnmodifiableConfig values = null;
                // A missing file only yields the defaults here; NeoForge would also write a new
                // file holding them.
                if ((config.getType() != ModConfig.Type.CLIENT || loadedDist.isClient()) && Files.isRegularFile(file)) {
                    try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                        values = new TomlParser().parse(reader);
                        LOGGER.info("Loaded config {}", file);
                    } catch (Exception e) {
                        LOGGER.warn("Cannot read config {}, using defaults: {}", file, e.toString());
                    }
                }
                config.getSpec().acceptConfig(values);
            }
        }
    }

    /** Stand-in only: the client registration event of the type that loading with Dist.CLIENT posted (else null). */
    public static synchronized <E extends Event> E clientEvent(Class<E> type) {
        return type.cast(CLIENT_EVENTS.get(type));
    }

    /** The client's loading: registration events on each mod bus, the additional models baked from their files on
     * the class path (a missing one is logged and left out), baking completed (also to Flywheel's partial models),
     * then the Ponder index reloaded. */
    private static void loadClient() {
        for (Event event : List.of(new RegisterParticleProvidersEvent(Minecraft.getInstance().particleEngine),
                new ModelEvent.RegisterAdditional(), new EntityRenderersEvent.RegisterRenderers())) {
            postAll(event);
            CLIENT_EVENTS.put(event.getClass(), event);
        }
        Map<ModelResourceLocation, BakedModel> baked = new LinkedHashMap<>();
        for (ModelResourceLocation model : clientEvent(ModelEvent.RegisterAdditional.class).getModels()) {
            String path = "assets/" + model.id().getNamespace() + "/models/" + model.id().getPath() + ".json";
            try {
                if (ClassPathScan.readJson(path) == null) {
                    LOGGER.warn("Missing model {}: no {}", model, path);
                    continue;
                }
                // The baked model is an empty anonymous BakedModel: the JSON is only checked to
                // exist, not turned into geometry as real model baking does.
                baked.put(model, new BakedModel() {});
            } catch (Exception e) {
                LOGGER.warn("Cannot bake model {}: {}", model, e.toString());
            }
        }
        ModelEvent.BakingCompleted completed = new ModelEvent.BakingCompleted(baked);
        postAll(completed);
        PartialModelEventHandler.onBakingCompleted(completed);
        PonderIndex.reload();
    }

    private static void construct(Class<?> modClass, ModContainer container, Dist dist) {
        Constructor<?>[] ctors = modClass.getConstructors();
        if (ctors.length != 1) throw new IllegalStateException(modClass.getName() + " needs exactly one public constructor");
        Class<?>[] types = ctors[0].getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == IEventBus.class) args[i] = container.getEventBus();
            else if (types[i] == ModContainer.class) args[i] = container;
            else if (types[i] == Dist.class) args[i] = dist;
            else throw new IllegalStateException("Unsupported mod constructor argument " + types[i].getName() + " in " + modClass.getName());
        }
        try {
            ctors[0].newInstance(args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Failed to construct mod " + container.getModId(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + container.getModId(), e);
        }
    }

    /** Blocks, items, then every other registry (built-in, other mods', those DeferredRegisters use) by id. */
    private static List<ResourceKey<? extends Registry<?>>> registryOrder() {
        for (String ref : FOREIGN_REGISTRY_KEYS) {
            String[] parts = ref.split("#");
            try {
                Class.forName(parts[0], true, StandInLoader.class.getClassLoader()).getField(parts[1]).get(null);
            } catch (ReflectiveOperationException | LinkageError e) {
                LOGGER.debug("No registry {}: {}", ref, e.toString());
            }
        }
        Set<ResourceKey<? extends Registry<?>>> rest = new TreeSet<>((a, b) -> a.location().toString().compareTo(b.location().toString()));
        rest.addAll(BuiltInRegistries.keys());
        rest.addAll(DeferredRegister.keysOnBus());
        Set<ResourceKey<? extends Registry<?>>> order = new LinkedHashSet<>(List.of(Registries.BLOCK, Registries.ITEM));
        order.addAll(rest);
        return new ArrayList<>(order);
    }

    private static void postAll(Event event) {
        for (ModContainer container : CONTAINERS.values()) container.getEventBus().post(event);
    }

    /** Names of classes that carry one of the annotations (ClassPathScan: class-path directories and mod jars). */
    private static Set<String> scanClassPath() {
        Set<String> found = new TreeSet<>();
        ClassPathScan.scan(name -> name.endsWith(".class") && !name.startsWith("META-INF/"), (name, in) -> {
            if (isCandidate(name, in.readAllBytes())) found.add(className(name));
        });
        return found;
    }

    private static boolean isCandidate(String path, byte[] bytes) {
        if (path.endsWith("module-info.class") || path.endsWith("package-info.class")) return false;
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        return text.contains(MOD_DESC) || text.contains(SUBSCRIBER_DESC);
    }

    private static String className(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('/', '.');
    }
}
