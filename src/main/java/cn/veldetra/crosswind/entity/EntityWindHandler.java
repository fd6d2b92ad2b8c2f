/*
 * Applies wind to server-side entities each tick and streams the resulting velocity changes to
 * clients in one batch per level and tick. `onEntityTick` calls `applyWind`, which gates by config
 * and policy, samples the wind and computes one tick of acceleration through `EntityAerodynamics`.
 * It then applies ground friction, sets the velocity and queues the delta in `PENDING_DELTAS` and
 * `PENDING_MAP`. `onLevelTick` then calls `flushMotionPayload`, which sends only when something
 * changed or the sync interval elapsed. It adds clear entries for entities whose ground state
 * flipped or that dropped out, and stores the sent set as the next baseline. All of this state is
 * static and shared by both listeners, and `register` must run once to hook them up.
 */
package cn.veldetra.crosswind.entity;

import cn.veldetra.crosswind.Crosswind;
import cn.veldetra.crosswind.CrosswindConfig;
import cn.veldetra.crosswind.item.NonSlipBootsItem;
import cn.veldetra.crosswind.network.WindMotionPayload;
import cn.veldetra.crosswind.wind.DensityMath;
import cn.veldetra.crosswind.wind.WindFieldService;
import cn.veldetra.crosswind.wind.WindSample;
import cn.veldetra.crosswind.wind.WindSettings;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Vector3d;

public final class EntityWindHandler {
    private static boolean registered;

    private EntityWindHandler() {
    }

    /**
     * Scratch vectors reused by every `applyWind` call, whose contents are valid only within one
     * call.
     */
    private static final Vector3d DRIVE = new Vector3d();
    private static final Vector3d ACCEL = new Vector3d();

    /**
     * The synchronized flag check means repeated calls add the listeners only once.
     */
    public static synchronized void register() {
        if (registered) {
            return;
        }

        NeoForge.EVENT_BUS.addListener(EntityWindHandler::onEntityTick);
        NeoForge.EVENT_BUS.addListener(EntityWindHandler::onLevelTick);
        registered = true;
        Crosswind.LOGGER.info("实体受风已启用");
    }

    private static void onEntityTick(EntityTickEvent.Post event) {
        Entity entity = event.getEntity();
        // Client-side ticks are skipped, so only the server changes motion and queues deltas.
        if (!(entity.level() instanceof ServerLevel level)) {
            return;
        }

        // Any failure while sampling or applying wind is logged at debug and swallowed so one
        // entity cannot break the tick.
        try {
            applyWind(entity, level);
        } catch (Throwable t) {
            Crosswind.LOGGER.debug("实体受风失败：{}", entity.getType(), t);
        }
    }

    /** Sends once per level and tick, after all of its entities ticked, so the batch is whole. */
    private static void onLevelTick(LevelTickEvent.Post event) {
        if (event.getLevel() instanceof ServerLevel level) {
            flushMotionPayload(level);
        }
    }

    /**
     * Returns the multiplier for horizontal velocity. It is 1.0 off the server or on error, 0.98
     * when airborne, and block friction * 0.98 capped at 1 on the ground. With non-slip boots worn
     * it is also multiplied by the configured slide factor. Example: a block friction of 0.6 gives
     * 0.588.
     */
    private static double groundFrictionFor(Entity entity) {
        try {
            if (!(entity.level() instanceof ServerLevel level)) {
                return 1.0;
            }
            if (!entity.onGround()) {
                return 0.98;
            }
            BlockPos below = entity.getBlockPosBelowThatAffectsMyMovement();
            float blockFriction = level.getBlockState(below).getFriction(level, below, entity);
            double base = Math.min(1.0, blockFriction * 0.98);
            if (!NonSlipBootsItem.isWornBy(entity)) {
                return base;
            }
            return base * CrosswindConfig.NON_SLIP_BOOTS_SLIDE_FACTOR.get();
        } catch (Throwable t) {
            // 出错时不施加摩擦
            return 1.0;
        }
    }

    private static final java.util.Map<java.util.UUID, double[]> PREV_PLAYER_VEL =
            new java.util.HashMap<>();

    private static void recordPlayerVelocity(Entity entity, ServerLevel level) {
        Vec3 now = entity.getDeltaMovement();
        // Stores this tick's velocity per player UUID.
        PREV_PLAYER_VEL.put(entity.getUUID(), new double[]{now.x, now.y, now.z});
    }

    /**
     * Entries in the order `applyWind` queued them during the current tick, which are sent or
     * dropped at the level's flush.
     */
    private static final List<WindMotionPayload.Entry> PENDING_DELTAS = new ArrayList<>();
    /**
     * Together with `lastFlushDimension`, identifies the last level and tick that flushed.
     */
    private static long lastFlushTick = Long.MIN_VALUE;
    private static ResourceKey<Level> lastFlushDimension;

    private static void flushMotionPayload(ServerLevel level) {
        // With no queued deltas nothing is sent, so pending clear entries wait until some entity
        // is queued again.
        if (PENDING_DELTAS.isEmpty()) {
            return;
        }

        long tick = level.getGameTime();
        // Entries added later in a tick already flushed for this level are held until the next
        // game tick's flush.
        if (tick == lastFlushTick && level.dimension() == lastFlushDimension) {
            return;
        }

        // The interval is at least 1 tick. A send is due on the first send, on any delta change
        // beyond the threshold, or once the interval has elapsed. Example: with interval 5, last
        // send at 100, tick 103 and no change, nothing is due.
        long interval = Math.max(1, CrosswindConfig.ENTITY_SYNC_INTERVAL.get());
        boolean due = deltaChanged
                || lastSentTick == Long.MIN_VALUE
                || (tick - lastSentTick) >= interval;

        // A batch that is not due is discarded rather than carried over. `LAST_SENT_DELTA` and
        // `PENDING_CLEAR` stay as they are, so later change checks still compare against the last
        // values actually sent.
        if (!due) {
            PENDING_DELTAS.clear();
            PENDING_MAP.clear();
            lastFlushTick = tick;
            lastFlushDimension = level.dimension();
            return;
        }

        lastSentTick = tick;
        lastFlushTick = tick;
        lastFlushDimension = level.dimension();

        // The flag is reset before building the batch, so changes queued after this point count
        // toward the next flush.
        deltaChanged = false;

        try {
            List<WindMotionPayload.Entry> outgoing = new ArrayList<>(PENDING_DELTAS.size() + PENDING_CLEAR.size() + LAST_SENT_DELTA.size());

            // Clear entries for ground-state flips go first in the list, ahead of any delta for
            // the same id.
            for (int id : PENDING_CLEAR) {
                outgoing.add(new WindMotionPayload.Entry(id, CLEAR_SENTINEL, CLEAR_SENTINEL, CLEAR_SENTINEL));
            }

            // Entities sent last time but absent now get one clear entry; CLEARED keeps this from
            // repeating every flush. Their ground state is dropped with it.
            for (int id : LAST_SENT_DELTA.keySet()) {
                if (!PENDING_MAP.containsKey(id) && CLEARED.add(id)) {
                    outgoing.add(new WindMotionPayload.Entry(id, CLEAR_SENTINEL, CLEAR_SENTINEL, CLEAR_SENTINEL));
                    LAST_ON_GROUND.remove(id);
                }
            }

            // An entity that is present again loses its mark, so a later absence clears it once
            // more.
            for (int id : PENDING_MAP.keySet()) {
                CLEARED.remove(id);
            }

            outgoing.addAll(PENDING_DELTAS);

            if (outgoing.isEmpty()) {
                LAST_SENT_DELTA.clear();
                return;
            }

            // The payload gets an immutable copy, so the clears in finally do not touch what was
            // sent.
            WindMotionPayload payload = new WindMotionPayload(tick, List.copyOf(outgoing));
            PacketDistributor.sendToPlayersInDimension(level, payload);
            // The baseline becomes exactly this batch's per-entity deltas, which drive both change
            // detection and the absence clears.
            LAST_SENT_DELTA.clear();
            LAST_SENT_DELTA.putAll(PENDING_MAP);
            // Marks of entities no longer in the sent set are never read again.
            CLEARED.retainAll(LAST_SENT_DELTA.keySet());
        } catch (Throwable t) {
            Crosswind.LOGGER.debug("发送风力增量包失败", t);
        } finally {
            PENDING_DELTAS.clear();
            PENDING_MAP.clear();
            PENDING_CLEAR.clear();
        }
    }

    /**
     * Ids that have already had their one absence clear entry sent.
     */
    private static final java.util.Set<Integer> CLEARED = new java.util.HashSet<>();

    private static long lastSentTick = Long.MIN_VALUE;
    private static final java.util.Map<Integer, float[]> LAST_SENT_DELTA = new java.util.HashMap<>();
    /**
     * Per-component limit in velocity units per tick. Example: a previous 0.010 and a current
     * 0.016 differ by 0.006, which counts as a change.
     */
    private static final double DELTA_CHANGE_THRESHOLD = 0.005;
    /**
     * Set by `applyWind` and consumed by the next actual send, and shared across all levels.
     */
    private static boolean deltaChanged;

    /**
     * Latest delta per entity id for this tick, where a second entry for the same id replaces the
     * first while `PENDING_DELTAS` keeps both.
     */
    private static final java.util.Map<Integer, float[]> PENDING_MAP = new java.util.HashMap<>();

    /**
     * Last seen on-ground state per entity id, used to detect landing and take-off.
     */
    private static final java.util.Map<Integer, Boolean> LAST_ON_GROUND = new java.util.HashMap<>();

    private static final List<Integer> PENDING_CLEAR = new ArrayList<>();

    /**
     * A NaN in all three components marks an entry as a clear rather than a delta.
     */
    public static final float CLEAR_SENTINEL = Float.NaN;

    private static void applyWind(Entity entity, ServerLevel level) {
        // Player velocity is recorded before any wind gate, so it happens even when wind is off.
        if (entity instanceof Player) {
            recordPlayerVelocity(entity, level);
        }

        WindSettings settings = WindSettings.fromConfig();
        if (!settings.enabled() || !CrosswindConfig.ENTITY_ENABLED.get()) {
            return;
        }

        if (!EntityWindPolicy.shouldApplyWind(entity, CrosswindConfig.ENTITY_AFFECT_PLAYERS.get())) {
            return;
        }

        AABB box = entity.getBoundingBox();
        double sizeX = box.getXsize();
        double sizeY = box.getYsize();
        double sizeZ = box.getZsize();

        WindFieldService service = Crosswind.windService();
        WindSample wind = service.sample(level, entity.getX(), entity.getY(), entity.getZ(), settings);
        // Returning early queues no delta, so an entity sent last time counts as absent at the
        // next flush.
        if (wind.isCalm()) {
            return;
        }

        Vec3 windVec = wind.velocity();
        double windX = windVec.x;
        double windZ = windVec.z;

        double area = EntityAerodynamics.projectedArea(sizeX, sizeY, sizeZ, windX, windZ);
        if (area <= 0.0) {
            return;
        }

        Vec3 vel = entity.getDeltaMovement();

        EntityAerodynamics.horizontalDrive(windX, windZ, vel.x, vel.z, DRIVE);
        // A relative speed under 1e-4 (squared under 1e-8) produces no push.
        if (DRIVE.lengthSquared() < 1.0E-8) {
            return;
        }

        double volume = sizeX * sizeY * sizeZ;
        double effMass = EntityAerodynamics.effectiveMassWithResistance(
                volume,
                CrosswindConfig.ENTITY_MASS_COEFFICIENT.get(),
                CrosswindConfig.ENTITY_MIN_VOLUME.get(),
                CrosswindConfig.ENTITY_REFERENCE_VOLUME.get(),
                CrosswindConfig.ENTITY_RESISTANCE_EXPONENT.get());
        // The multiplier is applied after `acceleration` has clamped, so it can push the result
        // past the configured maximum.
        double multiplier = 1.0;
        if (CrosswindConfig.ENTITY_USE_FORCE_MULTIPLIER.get()) {
            multiplier = settings.sableForceMultiplier();
        }

        double densityRatio = 1.0;
        // When enabled, reference air density is scaled by the sampled pressure and temperature.
        if (CrosswindConfig.PRESSURE_AFFECTS_FORCE.get()) {
            densityRatio = DensityMath.densityRatio(
                    wind.pressure(), settings.pressureReference(), wind.temperatureC());
        }

        EntityAerodynamics.acceleration(
                DRIVE,
                area,
                effMass,
                settings.airDensityReference() * densityRatio,
                settings.windDragCoefficient(),
                CrosswindConfig.ENTITY_MAX_ACCELERATION.get(),
                ACCEL);

        if (multiplier != 1.0) {
            ACCEL.mul(multiplier);
        }

        if (ACCEL.lengthSquared() < 1.0E-12) {
            return;
        }

        // One tick of acceleration is added to x and z while y is kept. Example: an `ACCEL.x` of
        // 0.4 adds 0.02 to `vel.x`.
        Vector3d newVel = new Vector3d(
                vel.x + ACCEL.x * EntityAerodynamics.TICK_SECONDS,
                vel.y,
                vel.z + ACCEL.z * EntityAerodynamics.TICK_SECONDS);

        // Friction scales the whole new horizontal velocity, including the entity's own motion,
        // not just the wind part. Example: a factor of 0.588 turns an x of 0.1 into 0.0588.
        double friction = groundFrictionFor(entity);
        // A factor of exactly 1 leaves velocity unscaled; 0 stops the slide.
        if (friction >= 0.0 && friction < 1.0) {
            newVel.x *= friction;
            newVel.z *= friction;
        }

        entity.setDeltaMovement(new Vec3(newVel.x, newVel.y, newVel.z));

        // The queued delta is the full change this call made after friction, narrowed to float.
        PENDING_DELTAS.add(new WindMotionPayload.Entry(
                entity.getId(),
                (float) (newVel.x - vel.x),
                (float) (newVel.y - vel.y),
                (float) (newVel.z - vel.z)));

        float[] now = new float[] {
                (float) (newVel.x - vel.x),
                (float) (newVel.y - vel.y),
                (float) (newVel.z - vel.z)
        };
        PENDING_MAP.put(entity.getId(), now);

        // An entity with no sent baseline, or any component moving past the threshold, forces the
        // next flush to send.
        float[] prev = LAST_SENT_DELTA.get(entity.getId());
        if (prev == null) {
            deltaChanged = true;
        } else if (Math.abs(now[0] - prev[0]) > DELTA_CHANGE_THRESHOLD
                || Math.abs(now[1] - prev[1]) > DELTA_CHANGE_THRESHOLD
                || Math.abs(now[2] - prev[2]) > DELTA_CHANGE_THRESHOLD) {
            deltaChanged = true;
        }

        boolean onGroundNow = entity.onGround();
        // Only a real flip counts, since the first observation returns null. A flip queues a clear
        // and drops the baseline, so the entity's next delta is treated as new.
        Boolean onGroundPrev = LAST_ON_GROUND.put(entity.getId(), onGroundNow);
        if (onGroundPrev != null && onGroundPrev != onGroundNow) {
            PENDING_CLEAR.add(entity.getId());
            LAST_SENT_DELTA.remove(entity.getId());
            deltaChanged = true;
        }
    }
}
