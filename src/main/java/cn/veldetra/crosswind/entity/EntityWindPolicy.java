/*
 * Decides per entity whether the wind handler may push it. `policyFor` classifies an entity as
 * `NORMAL`, `IGNORE` or `PHYSICS_MANAGED` by checking, in order, removal, death, riding,
 * no-gravity, creative flight, submersion, Sable sub-level presence, player config and type
 * namespace. `shouldApplyWind` accepts only `NORMAL` and, when the grace config is on, keeps wind
 * off an entity that has left a sub-level until it touches down. `WAS_ON_SUB_LEVEL` is the shared
 * state: `policyFor` sets it while the entity is on a sub-level and clears it on landing or
 * submersion, and it must run before the grace lookup.
 */
package cn.veldetra.crosswind.entity;

import cn.veldetra.crosswind.CrosswindConfig;
import cn.veldetra.crosswind.compat.sable.SubmersionCheck;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class EntityWindPolicy {
    private EntityWindPolicy() {
    }

    public enum Policy {
        NORMAL,
        IGNORE,
        PHYSICS_MANAGED
    }

    /**
     * Namespaces of entity type registry keys whose entities are never pushed by wind.
     */
    public static final String[] EXEMPT_MOD_NAMESPACES = {
            "create",
            "aeronautics",
            "simulated",
    };

    public static boolean isExemptMod(Entity entity) {
        for (String ns : EXEMPT_MOD_NAMESPACES) {
            if (isFromMod(entity, ns)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keyed by entity id, and holds only true values, since entries are removed rather than set to
     * false.
     */
    private static final Map<Integer, Boolean> WAS_ON_SUB_LEVEL = new HashMap<>();

    public static boolean shouldApplyWind(Entity entity, boolean affectPlayers) {
        if (policyFor(entity, affectPlayers) != Policy.NORMAL) {
            return false;
        }
        if (!CrosswindConfig.ENTITY_SABLE_GRACE.get()) {
            return true;
        }
        Boolean wasOn = WAS_ON_SUB_LEVEL.get(entity.getId());
        // Null means not on a sub level since the entity last landed or was submerged.
        if (!Boolean.TRUE.equals(wasOn)) {
            return true;
        }
        // An entity still airborne after leaving a sub-level gets wind again only on touching
        // ground, colliding vertically or being submerged.
        return entity.onGround() || entity.verticalCollision || SubmersionCheck.entitySubmerged(entity);
    }

    public static Policy policyFor(Entity entity, boolean affectPlayers) {
        if (entity.isRemoved()) {
            return Policy.IGNORE;
        }
        // Only dead living entities are ignored here, and other entity kinds pass on to the later
        // checks.
        if (!entity.isAlive() && entity instanceof LivingEntity) {
            return Policy.IGNORE;
        }
        if (entity.isPassenger()) {
            return Policy.IGNORE;
        }
        if (entity.isNoGravity()) {
            return Policy.IGNORE;
        }

        // Only creative players who are flying are ignored, so creative players on foot stay
        // subject to wind.
        if (entity instanceof Player player && player.isCreative() && player.getAbilities().flying) {
            return Policy.IGNORE;
        }

        if (SubmersionCheck.entitySubmerged(entity)) {
            WAS_ON_SUB_LEVEL.remove(entity.getId());
            return Policy.IGNORE;
        }

        // The sub level flag is set only when the earlier checks pass; off a sub level it stays set
        // until the entity lands or is submerged.
        boolean onSubLevel = isInsideSubLevel(entity);
        if (onSubLevel) {
            WAS_ON_SUB_LEVEL.put(entity.getId(), true);
            return Policy.PHYSICS_MANAGED;
        }
        if (entity.onGround() || entity.verticalCollision) {
            WAS_ON_SUB_LEVEL.remove(entity.getId());
        }

        // Players follow the config flag. Items and experience orbs are always pushed and are
        // returned before the namespace exemption is checked.
        if (entity instanceof Player) {
            return affectPlayers ? Policy.NORMAL : Policy.IGNORE;
        }

        if (entity instanceof ItemEntity || entity instanceof ExperienceOrb) {
            return Policy.NORMAL;
        }

        if (isExemptMod(entity)) {
            return Policy.IGNORE;
        }

        return Policy.NORMAL;
    }

    /**
     * Queries sub-levels intersecting a zero-size box at the feet, then tests each box for the
     * feet point or the eye point. Removed sub-levels and missing boxes are skipped, and any
     * exception counts as not inside.
     */
    public static boolean isInsideSubLevel(Entity entity) {
        try {
            Level level = entity.level();
            double cx = entity.getX();
            double feetY = entity.getY();
            double cz = entity.getZ();
            BoundingBox3d probe = new BoundingBox3d(cx, feetY, cz, cx, feetY, cz);
            for (SubLevel subLevel : Sable.HELPER.getAllIntersecting(level, probe)) {
                if (subLevel == null || subLevel.isRemoved()) {
                    continue;
                }
                BoundingBox3dc box = subLevel.boundingBox();
                if (box == null) {
                    continue;
                }
                if (box.contains(cx, feetY, cz)) {
                    return true;
                }
                if (box.contains(cx, entity.getEyeY(), cz)) {
                    return true;
                }
            }
            return false;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * A missing registry key counts as not from the mod.
     */
    private static boolean isFromMod(Entity entity, String modId) {
        ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        return key != null && modId.equals(key.getNamespace());
    }
}
