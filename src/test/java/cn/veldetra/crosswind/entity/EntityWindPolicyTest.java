/*
 * Checks the policy EntityWindPolicy.policyFor assigns to entities in distinct states on one
 * shared level: NORMAL, IGNORE or PHYSICS_MANAGED. The static block registers two entity types
 * under the create namespace before the server starts, so the world file can spawn them. It then
 * builds entities 1 to 8 with e() next to three players. Tests look entities up by uuid(n) or
 * players by name.
 */
package cn.veldetra.crosswind.entity;

import static cn.veldetra.crosswind.entity.EntityWindPolicy.Policy.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.veldetra.crosswind.TestServer;
import cn.veldetra.crosswind.entity.EntityWindPolicy.Policy;
import java.util.UUID;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import org.junit.jupiter.api.Test;

/** Seed 12345: the ground near 0,0 is at y 74, so y 75 stands on it. */
class EntityWindPolicyTest {
    /**
     * Assigned in the static block only after the two registrations, so the world can spawn the
     * create types.
     */
    static final ServerLevel LEVEL;

    static {
        // Entity types under the create namespace that are items and orbs.
        BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.parse("create:item_like"), new EntityType<ItemEntity>(ItemEntity::new, .25F, .25F));
        BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.parse("create:orb_like"), new EntityType<ExperienceOrb>(ExperienceOrb::new, .5F, .5F));
        // Entity 4 at −3.5, 75, 4.5 stands in the water block at −4, 75, 4. Entity 5 at 10.5, 100,
        // 10.5 lies within the sub-level placed at 10.5, 101, 10.5 with side 4. Entity 3 floats at
        // y 78 with no gravity.
        LEVEL = TestServer.start("""
                {"seed": 12345, "blocks": [{"pos": [-4, 75, 4], "block": "minecraft:water"}],
                 "entities": [%s, %s, %s, %s, %s, %s, %s, %s,
                  {"type": "minecraft:player", "name": "Walker", "pos": [0.5, 75, 0.5]},
                  {"type": "minecraft:player", "name": "Flyer", "pos": [0.5, 80, 2.5], "gameMode": "creative", "flying": true},
                  {"type": "minecraft:player", "name": "Builder", "pos": [2.5, 75, 0.5], "gameMode": "creative"}],
                 "sublevels": [{"pos": [10.5, 101, 10.5], "size": [4, 4, 4]}]}
                """.formatted(e(1, "mymod:box", -4.5, 75, -2.5, ""), e(2, "mymod:box", -2.5, 75, -2.5, ""),
                e(3, "mymod:box", -0.5, 78, -2.5, ", \"noGravity\": true"), e(4, "mymod:box", -3.5, 75, 4.5, ""),
                e(5, "mymod:box", 10.5, 100, 10.5, ""), e(6, "create:contraption", 3.5, 75, -2.5, ""),
                e(7, "create:item_like", 3.5, 75, 3.5, ""), e(8, "create:orb_like", 5.5, 75, 3.5, "")), null).level();
    }

    /**
     * Every entity gets size [1, 1]; extra is appended as raw JSON fields.
     */
    static String e(int n, String type, double x, double y, double z, String extra) {
        return "{\"type\": \"%s\", \"uuid\": \"%s\", \"pos\": [%s, %s, %s], \"size\": [1, 1]%s}"
                .formatted(type, uuid(n), x, y, z, extra);
    }

    static UUID uuid(int n) { return new UUID(0, n); }

    /**
     * Always passes affectPlayers = true, so numbered entities are judged without the player
     * switch.
     */
    static Policy of(int n) { return EntityWindPolicy.policyFor(LEVEL.getEntity(uuid(n)), true); }

    static Policy of(String player, boolean affectPlayers) {
        Entity p = LEVEL.players().stream().filter(x -> x.getName().getString().equals(player)).findFirst().orElseThrow();
        return EntityWindPolicy.policyFor(p, affectPlayers);
    }

    @Test
    void entityStatesThatExemptFromWind() {
        assertEquals(NORMAL, of(1), "plain entity on the ground");
        Entity gone = LEVEL.getEntity(uuid(2));
        // Discarding changes the shared level; entity 2 is used only here.
        gone.discard();
        assertEquals(IGNORE, EntityWindPolicy.policyFor(gone, true), "removed");
        // A player-typed living entity never added to the level whose isAlive is false.
        LivingEntity dead = new LivingEntity(EntityType.PLAYER, LEVEL) {
            @Override public boolean isAlive() { return false; }
        };
        assertEquals(IGNORE, EntityWindPolicy.policyFor(dead, true), "dead living entity");
        assertEquals(IGNORE, of(3), "no gravity");
        assertEquals(IGNORE, of(4), "eyes under water");
        assertEquals(PHYSICS_MANAGED, of(5), "inside a sub-level");
    }

    @Test
    void players() {
        assertEquals(NORMAL, of("Walker", true));
        assertEquals(IGNORE, of("Walker", false), "affect_players = false");
        assertEquals(IGNORE, of("Flyer", true), "creative and flying");
        // Creative mode alone does not exempt; Flyer is ignored because it also flies.
        assertEquals(NORMAL, of("Builder", true), "creative on the ground");
    }

    @Test
    void createNamespaceExemptButItemsAndOrbsPushed() {
        // Contraptions under the create namespace are ignored, but types built on ItemEntity and
        // ExperienceOrb under the same namespace are still pushed.
        assertEquals(IGNORE, of(6), "create:contraption");
        assertEquals(NORMAL, of(7), "an item whose type is under create");
        assertEquals(NORMAL, of(8), "an experience orb whose type is under create");
    }
}
