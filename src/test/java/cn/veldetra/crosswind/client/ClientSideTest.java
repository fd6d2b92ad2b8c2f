/*
 * Runs the mod as a client beside a server in one JVM. load starts the server once with a weather
 * station, a player and a pig, and keeps the client registration events. Tests build a ClientLevel
 * with join, decode payloads the server sent through their registered receivers with ctx, and
 * check registrations, Ponder scenes, wind motion on client entities, streak particles against the
 * threshold, renderer draw counts and instrument readouts. The server and the Minecraft instance
 * are shared, so each test sets the client level it needs.
 */
package cn.veldetra.crosswind.client;

import static cn.veldetra.crosswind.registry.CrosswindRegistry.*;
import static org.junit.jupiter.api.Assertions.*;

import cn.veldetra.crosswind.Crosswind;
import cn.veldetra.crosswind.CrosswindClientConfig;
import cn.veldetra.crosswind.TestServer;
import cn.veldetra.crosswind.instrument.AbstractWindInstrumentBlockEntity;
import cn.veldetra.crosswind.instrument.WindReadout;
import cn.veldetra.crosswind.network.WindInstrumentPayload;
import cn.veldetra.crosswind.network.WindMotionPayload;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.simibubi.create.foundation.item.ItemDescription;
import com.simibubi.create.foundation.item.TooltipModifier;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.client.event.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.handling.ClientPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The client side (J23, issues 15 and 8): the mod loaded with Dist.CLIENT beside a server in this JVM. */
class ClientSideTest {
    static final Minecraft MC = Minecraft.getInstance();
    /**
     * The weather station's position in the world JSON, reused for client levels and the readout
     * test.
     */
    static final BlockPos STATION = new BlockPos(0, 120, 2);
    static TestServer s;
    static RegisterParticleProvidersEvent particles;
    static ModelEvent.RegisterAdditional models;
    static EntityRenderersEvent.RegisterRenderers renderers;

    @BeforeAll
    static void load() {
        s = TestServer.start(Dist.CLIENT, "{\"seed\":42,\"blocks\":[{\"pos\":[0,120,2],\"block\":\"crosswind:weather_station\"}],"
                + "\"entities\":[{\"type\":\"minecraft:player\",\"name\":\"Dev\",\"pos\":[0,120,0]},"
                + "{\"type\":\"minecraft:pig\",\"pos\":[3,120,3]}]}", null);
        // Registration events from the mod's client setup, kept for clientRegistrations and the
        // renderer test.
        particles = StandInLoader.clientEvent(RegisterParticleProvidersEvent.class);
        models = StandInLoader.clientEvent(ModelEvent.RegisterAdditional.class);
        renderers = StandInLoader.clientEvent(EntityRenderersEvent.RegisterRenderers.class);
    }

    static ClientLevel join() {
        // setLevel makes the fresh level the one Minecraft ticks and the one payload handlers look
        // up.
        ClientLevel cl = new ClientLevel(Level.OVERWORLD, 42);
        MC.setLevel(cl);
        return cl;
    }

    static ClientPayloadContext ctx() {
        // Receiving a payload needs a context; this one wraps a new player in the current client
        // level.
        return new ClientPayloadContext(new LocalPlayer(MC.level, "Dev"));
    }

    /** Ticks the server until it sends a payload of the type to the player; returns the bytes. */
    static byte[] nextSent(String type) {
        // The sent list grows as the server ticks, so starting at the size n taken beforehand
        // skips payloads that were already sent.
        List<ServerPlayer.SentPayload> sent = ((ServerPlayer) s.level().players().get(0)).sentPayloads();
        for (int n = sent.size(), t = 0; t < 100; t++) {
            s.tick(1);
            for (int i = n; i < sent.size(); i++) if (sent.get(i).type().equals(Crosswind.id(type))) return sent.get(i).bytes();
        }
        // After 100 ticks with no payload of the type, the test fails naming it.
        throw new AssertionError("no " + type + " sent");
    }

    @Test
    void clientRegistrations() {
        // Exactly one particle provider, the wind streak, is registered.
        assertEquals(List.of(WIND_STREAK.get()), particles.getRegistered());
        assertEquals(Set.of(WIND_VANE_BE.get(), ANEMOMETER_BE.get(), WEATHER_STATION_BE.get(), RAT_BE.get()),
                renderers.getBlockEntityRenderers().keySet());
        Set<ModelResourceLocation> rotors = PartialModel.all().stream().map(PartialModel::modelLocation)
                .filter(l -> l.getNamespace().equals("crosswind")).map(ModelResourceLocation::standalone).collect(Collectors.toSet());
        // The mod's partial models, as standalone locations, must number eight and be exactly the
        // extra models registered for baking.
        assertEquals(8, rotors.size());
        assertEquals(rotors, models.getModels());
        PartialModel.all().forEach(p -> assertNotNull(p.get(), p.modelLocation() + " not baked from its file"));
        List<ResourceLocation> ids = Stream.of("wind_vane", "anemometer", "weather_station", "instrument_rod").map(Crosswind::id).toList();
        var boards = PonderIndex.getSceneAccess().storyBoards();
        // Storyboards must come in this order of components, each tagged with instruments only.
        assertEquals(ids, boards.stream().map(b -> b.component()).toList());
        boards.forEach(b -> assertEquals(List.of(Crosswind.id("instruments")), b.tags()));
        SceneBuilder scene = new SceneBuilder(Crosswind.MOD_ID);
        // Running the first storyboard into a scene must reach a last log entry ending in
        // finished.
        boards.get(0).storyBoard().program(scene, new SceneBuildingUtil());
        assertTrue(scene.log().get(scene.log().size() - 1).endsWith("finished"));
        assertTrue(PonderIndex.getTagAccess().registeredTags().get(Crosswind.id("instruments")).inIndex());
        assertEquals(ids, PonderIndex.getTagAccess().components(Crosswind.id("instruments")));
        assertInstanceOf(ItemDescription.Modifier.class, TooltipModifier.REGISTRY.get(RAT_ITEM.get()));
    }

    @Test
    void motionDeltaAddsOncePerClientTickUntilCleared() {
        // Clearing the level and ticking leaves no earlier client level behind before a fresh one
        // is joined.
        MC.setLevel(null);
        MC.tick();
        Entity pig = s.level().players().get(0);
        // pig starts as the player and ends as the last non-player entity, which in this world is
        // the pig.
        for (Entity e : s.level().getAllEntities()) if (!(e instanceof ServerPlayer)) pig = e;
        var reg = PayloadRegistrar.registered(WindMotionPayload.TYPE.id());
        ClientLevel cl = join();
        // A client copy with the server entity's id, so wind motion entries addressed by id reach
        // it.
        Entity onClient = new Entity(pig.getType(), cl);
        onClient.setId(pig.getId());
        cl.addFreshEntity(onClient);
        int id = pig.getId();
        WindMotionPayload.Entry d = null;
        while (d == null) for (var u : ((WindMotionPayload) reg.receive(nextSent("wind_motion"), ctx())).updates()) if (u.entityId() == id) d = u;
        Vec3 step = new Vec3(d.dvx(), d.dvy(), d.dvz());
        assertTrue(step.lengthSqr() > 0);
        // One client tick applies the received delta once.
        MC.tick();
        assertEquals(step, onClient.getDeltaMovement());
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post()); // same game time: not again
        assertEquals(step, onClient.getDeltaMovement());
        MC.tick();
        // The next tick, at a new game time, applies it again, giving two steps.
        assertEquals(step.scale(2), onClient.getDeltaMovement());
        pig.discard(); // the server then sends a NaN entry for it
        boolean cleared = false;
        // Packets are read until the NaN entry for the pig arrives.
        while (!cleared) for (var u : ((WindMotionPayload) reg.receive(nextSent("wind_motion"), ctx())).updates())
            cleared |= u.entityId() == id && Float.isNaN(u.dvx());
        MC.tick();
        // With the entry cleared, a further tick adds nothing and the motion stays at two steps.
        assertEquals(step.scale(2), onClient.getDeltaMovement());
    }

    @Test
    void streaksAboveThresholdOnly() throws Exception {
        ClientLevel cl = join();
        MC.player = new LocalPlayer(cl, "Dev");
        MC.player.setPos(0, 100, 0);
        // A calm server config with a 2.0 maximum keeps the sampled wind below the particle
        // threshold; loading s.dir afterwards restores the test world's config, under which it
        // must be above.
        Path calm = Files.createDirectories(Files.createTempDirectory("calm").resolve("serverconfig"));
        Files.writeString(calm.resolve("crosswind-server.toml"), "[wind]\nbase_speed = 1.0\nmax_speed = 2.0\n");
        StandInLoader.loadConfigs(calm.getParent());
        assertFalse(streaks(false));
        StandInLoader.loadConfigs(s.dir);
        assertTrue(streaks(true));
    }

    /** Runs client ticks, the wind staying on the given side of the threshold; true once a streak is alive. */
    static boolean streaks(boolean above) {
        // Up to 200 ticks; each one asserts the sampled speed at the player is on the expected
        // side, so a config that crosses the threshold fails instead of passing by chance.
        for (int t = 0; t < 200; t++) {
            double speed = Crosswind.windService().sample(MC.level, MC.player.getX(), MC.player.getY(), MC.player.getZ()).speed();
            assertEquals(above, speed > CrosswindClientConfig.WIND_PARTICLE_THRESHOLD.get());
            MC.tick();
            // The particle count is compared as text; anything but "0" means a streak exists.
            if (!MC.particleEngine.countParticles().equals("0")) return true;
        }
        return false;
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void renderersDrawEveryRotorPart() {
        ClientLevel cl = join();
        // A one-element array so the buffer lambda can count; each buffer request counts as one
        // drawn part.
        int[] parts = {0};
        MultiBufferSource buffer = type -> {
            parts[0]++;
            return new VertexConsumer() {};
        };
        // One readout built from the sampled wind, given to each instrument's client block entity
        // before it renders.
        WindReadout readout = WindReadout.of(Crosswind.windService().sample(cl, 0, 120, 0), 25f);
        // Expected buffer requests per frame for each block.
        Map<Block, Integer> drawn = Map.of(WIND_VANE.get(), 1, ANEMOMETER.get(), 4, WEATHER_STATION.get(), 5, RAT.get(), 2);
        BlockPos pos = STATION;
        for (var e : drawn.entrySet()) {
            // Each block goes two further east than the last, starting two east of STATION, so no
            // two share a position.
            cl.setBlock(pos = pos.offset(2, 0, 0), e.getKey().defaultBlockState(), 3);
            BlockEntity be = cl.getBlockEntity(pos);
            if (be instanceof AbstractWindInstrumentBlockEntity wi) wi.setReadoutFromServer(readout);
            // The renderer factory registered for the block entity's type builds its renderer.
            BlockEntityRenderer r = renderers.getBlockEntityRenderers().get(be.getType()).create(new BlockEntityRendererProvider.Context());
            parts[0] = 0;
            // Two frames with a client tick between them, so the count must be twice the per-frame
            // parts.
            for (int f = 0; f < 2; f++, MC.tick()) r.render(be, 0.5f, new PoseStack(), buffer, 0xF000F0, 0);
            assertEquals(2 * e.getValue(), parts[0], e.getKey().toString());
        }
    }

    @Test
    void instrumentReadoutReachesTheClientInstrumentOnly() {
        var reg = PayloadRegistrar.registered(WindInstrumentPayload.TYPE.id());
        // Waits for the next readout payload and keeps its bytes to replay twice below.
        byte[] bytes = nextSent("instrument_readout");
        // The station's server-side readout after those ticks is what the client must end up with.
        WindReadout sent = ((AbstractWindInstrumentBlockEntity) s.level().getBlockEntity(STATION)).readout();
        ClientLevel cl = join();
        cl.setBlock(STATION, WEATHER_STATION.get().defaultBlockState(), 3);
        // A RAT east of the station gives one of the stray packets below a block entity to land
        // on.
        cl.setBlock(STATION.east(), RAT.get().defaultBlockState(), 3);
        var station = (AbstractWindInstrumentBlockEntity) cl.getBlockEntity(STATION);
        reg.receive(bytes, ctx());
        assertNotEquals(WindReadout.NONE, sent);
        assertEquals(sent, station.readout());
        for (BlockPos elsewhere : List.of(STATION.above(), STATION.east()))
            reg.receive(reg.encode(WindInstrumentPayload.of(elsewhere, WindReadout.NONE), cl.registryAccess()), ctx());
        // The packet for an empty position creates no block entity there.
        assertNull(cl.getBlockEntity(STATION.above()));
        assertEquals(sent, station.readout());
        MC.setLevel(null);
        // With no client level, replaying the bytes must return without an exception.
        reg.receive(bytes, ctx());
    }
}
