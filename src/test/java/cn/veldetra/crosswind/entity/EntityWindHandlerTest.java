/*
 * Starts one server shared by all tests and ticks it 100 times in the static block. Two
 * EntityTickEvent.Post listeners record each entity's motion before and after all other listeners,
 * giving the per-tick push from the mod, stored per game time in APPLIED. Start positions and net
 * moves are also kept in START and MOVED. Tests then check drift direction, exempt entities,
 * boots, the wind-motion payloads sent to Flyer, a falling entity and the clear entry. Several
 * tests tick the same world further or change it: the boots test swaps config and boots, the
 * falling test ticks until landing, and the last test makes Booted fly. So later ticks see the
 * state left by earlier tests.
 */
package cn.veldetra.crosswind.entity;

import static org.junit.jupiter.api.Assertions.*;

import cn.veldetra.crosswind.Crosswind;
import cn.veldetra.crosswind.TestServer;
import cn.veldetra.crosswind.network.WindMotionPayload;
import cn.veldetra.crosswind.registry.CrosswindRegistry;
import cn.veldetra.crosswind.network.WindMotionPayload.Entry;
import java.util.*;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import org.junit.jupiter.api.Test;

/** Seed 12345: flat ground at y 74 around 0,0; the wind there blows roughly toward +z. */
class EntityWindHandlerTest {
    /**
     * FALLER starts at 20.5, 300, 20.5, inside the 'deck' sub-level placed there.
     */
    static final TestServer S = TestServer.start("""
            {"seed": 12345, "entities": [
             {"type": "minecraft:item", "uuid": "0-0-0-0-1", "pos": [-2.5, 75, 0.5], "item": "minecraft:stone"},
             {"type": "minecraft:player", "name": "Bare", "pos": [-0.5, 75, 0.5]},
             {"type": "minecraft:player", "name": "Booted", "pos": [1.5, 75, 0.5], "feet": "crosswind:non_slip_boots"},
             {"type": "minecraft:player", "name": "Flyer", "pos": [0.5, 80, 3.5], "gameMode": "creative", "flying": true},
             {"type": "create:contraption", "uuid": "0-0-0-0-2", "pos": [-2.5, 75, 3.5], "size": [1, 1]},
             {"type": "minecraft:item", "uuid": "0-0-0-0-3", "pos": [20.5, 300, 20.5], "item": "minecraft:stone"}],
             "sublevels": [{"name": "deck", "pos": [20.5, 300, 20.5], "size": [4, 4, 4], "mass": 100000}]}
            """, null);
    static final ServerLevel L = S.level();
    /**
     * new UUID(0, n) equals the world file's "0-0-0-0-n" ids, since UUID.fromString parses each
     * part as hex.
     */
    static final Entity ITEM = L.getEntity(new UUID(0, 1)), CONTRAPTION = L.getEntity(new UUID(0, 2)),
            FALLER = L.getEntity(new UUID(0, 3));
    static final ServerPlayer BARE = player("Bare"), BOOTED = player("Booted"), FLYER = player("Flyer");
    /** The motion change each entity got from the listeners between these two, i.e. from the mod. */
    static final Map<Integer, Vec3> BEFORE = new HashMap<>();
    /**
     * Entries hold float deltas so they compare by equality with those decoded from payloads.
     */
    static final Map<Long, Set<Entry>> APPLIED = new HashMap<>();
    static final Map<Entity, Vec3> START = new HashMap<>(), MOVED = new HashMap<>();
    /** Where FALLER first stood on the ground. */
    static Vec3 landedAt;

    static {
        // HIGHEST runs before the mod's listener and LOWEST after it, so the difference taken at
        // LOWEST is only what the listeners between them added.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, EntityTickEvent.Post.class,
                e -> BEFORE.put(e.getEntity().getId(), e.getEntity().getDeltaMovement()));
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, EntityTickEvent.Post.class, e -> {
            Vec3 d = e.getEntity().getDeltaMovement().subtract(BEFORE.get(e.getEntity().getId()));
            // Stores FALLER's position on the first tick it stands on the ground; later ticks
            // leave it unchanged.
            if (e.getEntity() == FALLER && FALLER.onGround() && landedAt == null) landedAt = FALLER.position();
            APPLIED.computeIfAbsent(L.getGameTime(), t -> new HashSet<>()).add(new Entry(e.getEntity().getId(), (float) d.x, (float) d.y, (float) d.z));
        });
        // Start positions are taken before any tick, so MOVED is the net move over the first 100
        // ticks.
        for (Entity e : L.getAllEntities()) START.put(e, e.position());
        S.tick(100);
        START.forEach((e, p) -> MOVED.put(e, e.position().subtract(p)));
    }

    static ServerPlayer player(String name) {
        return L.players().stream().filter(p -> p.getName().getString().equals(name)).findFirst().orElseThrow();
    }

    /** The wind motion entries sent to Flyer from its n-th payload on. */
    static List<Entry> sent(int from) {
        return TestServer.sent(FLYER, WindMotionPayload.TYPE, from).stream().flatMap(p -> p.updates().stream()).toList();
    }

    @Test
    void entitiesOnTheGroundDriftDownwindExemptOnesStay() {
        for (Entity e : List.of(ITEM, BARE)) {
            Vec3 d = MOVED.get(e), w = Crosswind.windService().sample(L, e.getX(), e.getY(), e.getZ()).velocity();
            assertTrue(d.horizontalDistance() > 0.2, e + " moved " + d);
            // Wind pushes only horizontally, so standing entities end at the same height.
            assertEquals(0, d.y, 1e-9);
            // The horizontal move must be within about 25° of the wind at the entity's current
            // position, a cosine above 0.9.
            assertTrue((d.x * w.x + d.z * w.z) / d.horizontalDistance() / w.horizontalDistance() > 0.9, d + " along " + w);
        }
        assertEquals(Vec3.ZERO, MOVED.get(FLYER));
        assertEquals(Vec3.ZERO, MOVED.get(CONTRAPTION));
    }

    @Test
    void nonSlipBootsSlideLess() {
        double bare = MOVED.get(BARE).horizontalDistance(), booted = MOVED.get(BOOTED).horizontalDistance();
        // Boots must still let the player slide a little, but less than half as far as the bare
        // player.
        assertTrue(booted > 0.02 && booted < bare / 2, "booted " + booted + ", bare " + bare);
    }

    @Test
    void bootsAtSlideFactorZeroStopTheSlide() throws java.io.IOException {
        // Writes a server config with slide factor 0 and reloads it. The finally block puts back
        // the bare player's empty feet slot and an empty config, so the other tests see defaults.
        java.nio.file.Path toml = S.dir.resolve("serverconfig/crosswind-server.toml");
        java.nio.file.Files.writeString(toml, "[wind.entity]\nnon_slip_boots_slide_factor = 0.0\n");
        StandInLoader.loadConfigs(S.dir);
        try {
            BARE.setItemSlot(EquipmentSlot.FEET, new ItemStack(CrosswindRegistry.NON_SLIP_BOOTS_ITEM.get()));
            // One tick lets the boots and the new config take hold before the measured stretch
            // begins.
            S.tick(1);
            Vec3 from = BARE.position();
            S.tick(40);
            assertEquals(0, BARE.position().subtract(from).horizontalDistance(), 1e-9);
        } finally {
            BARE.setItemSlot(EquipmentSlot.FEET, ItemStack.EMPTY);
            java.nio.file.Files.writeString(toml, "");
            StandInLoader.loadConfigs(S.dir);
        }
    }

    @Test
    void eachPayloadDecodesToAllTheDeltasAppliedInItsTick() {
        List<WindMotionPayload> payloads = TestServer.sent(FLYER, WindMotionPayload.TYPE, 0);
        for (WindMotionPayload p : payloads) {
            // Entries with NaN dvx are clear markers, not pushes, so only the rest must match a
            // delta recorded in the payload's own tick.
            List<Entry> pushes = p.updates().stream().filter(e -> !Float.isNaN(e.dvx())).toList();
            assertTrue(APPLIED.get(p.gameTime()).containsAll(pushes), pushes + " not applied in tick " + p.gameTime());
        }
        // At least one payload must carry both the item's and the bare player's push, so pushes
        // from one tick travel together.
        assertTrue(payloads.stream().anyMatch(p -> p.updates().stream().anyMatch(e -> e.entityId() == ITEM.getId())
                && p.updates().stream().anyMatch(e -> e.entityId() == BARE.getId())), "no payload holds both pushes");
    }

    @Test
    void anEntityFallingOffASubLevelGetsNoWindUntilItLands() {
        // Ticks one at a time, at most 400, until the listener records a landing; landing below y
        // 100 shows it fell clear of the deck.
        for (int i = 0; i < 400 && landedAt == null; i++) S.tick(1);
        assertTrue(landedAt != null && landedAt.y < 100, "still falling at " + FALLER.position());
        // No horizontal move between start and landing means no wind while it fell.
        assertEquals(0, landedAt.subtract(START.get(FALLER)).horizontalDistance(), 1e-9);
        S.tick(20);
        assertTrue(FALLER.position().subtract(landedAt).horizontalDistance() > 0, "not pushed after landing");
    }

    @Test
    void oneClearEntryWhenAnEntityStopsBeingPushed() {
        // Counts only payloads sent after this point.
        int from = FLYER.sentPayloads().size();
        BOOTED.setGameMode(GameType.CREATIVE);
        BOOTED.getAbilities().flying = true;
        S.tick(20);
        List<Entry> mine = sent(from).stream().filter(e -> e.entityId() == BOOTED.getId()).toList();
        // Once Booted flies and is exempt, exactly one clear entry is sent for it, and it is its
        // last entry.
        assertEquals(1, mine.stream().filter(e -> Float.isNaN(e.dvx())).count(), mine.toString());
        assertTrue(Float.isNaN(mine.get(mine.size() - 1).dvx()), mine.toString());
    }
}
