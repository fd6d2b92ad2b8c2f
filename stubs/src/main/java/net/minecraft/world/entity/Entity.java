// Stand-in for Minecraft's net.minecraft.world.entity.Entity: position, motion, box and ground contact; each
// tick it falls by its gravity, moves by its motion against block collision shapes and slows by drag and the
// friction of the block it stands on. Saved to and read from the world file as JSON.
package net.minecraft.world.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    private boolean onGround, noGravity, shiftKeyDown, removed;
    public boolean horizontalCollision, verticalCollision;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    /** As the client does when it spawns an entity with the server's id (before adding it to a level). */
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }

    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public Vec3 position() { return position; }
    public BlockPos blockPosition() { return BlockPos.containing(position.x, position.y, position.z); }
    public void setPos(double x, double y, double z) { this.position = new Vec3(x, y, z); }
    public void setPos(Vec3 pos) { this.position = pos; }

    public float getEyeHeight() { return type.getHeight() * 0.85F; }
    public double getEyeY() { return position.y + getEyeHeight(); }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { this.deltaMovement = new Vec3(x, y, z); }

    public boolean onGround() { return onGround; }

    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }

    public AABB getBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(position.x - w, position.y, position.z - w, position.x + w, position.y + getBbHeight(), position.z + w);
    }

    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(x, y, z); }
    public double distanceToSqr(Vec3 pos) { return position.distanceToSqr(pos); }
    public double distanceToSqr(Entity other) { return position.distanceToSqr(other.position); }

    public boolean isRemoved() { return removed; }
    /**
     * This only sets the flag; Minecraft's discard goes through remove with the DISCARDED reason,
     * which also tells the level's entity callbacks.
     */
    public void discard() { this.removed = true; }
    public boolean isAlive() { return !removed; }

    /** The stand-in has no mounts, so no entity rides another. */
    public boolean isPassenger() { return false; }

    public boolean isNoGravity() { return noGravity; }

    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }

    /** The unit vector the entity looks along. */
    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** True when the eyes are below the surface of a fluid of the tag. */
    public boolean isEyeInFluid(TagKey<Fluid> tag) {
        // The check runs against the level on every call; Minecraft answers from the set of fluid
        // tags at the eyes, refreshed once per tick.
        double eye = getEyeY() - 0.11111111F;
        BlockPos pos = BlockPos.containing(position.x, eye, position.z);
        FluidState fluid = level.getFluidState(pos);
        return fluid.is(tag) && pos.getY() + fluid.getOwnHeight() > eye;
    }

    public BlockPos getBlockPosBelowThatAffectsMyMovement() {
        // The block straight under the position is used; Minecraft prefers the supporting block
        // found under the bounding box when the entity stands on the ground.
        return BlockPos.containing(position.x, position.y - 0.500001, position.z);
    }

    public Component getName() { return Component.translatable(type.getDescriptionId()); }
    public Component getDisplayName() { return getName(); }

    /** Downward acceleration per tick. */
    protected double getDefaultGravity() { return 0.04; }
    /** Motion kept per tick in the air (horizontal, vertical); on the ground the horizontal part is also
     *  multiplied by the friction of the block below. */
    protected double horizontalDrag() { return 0.98; }
    protected double verticalDrag() { return 0.98; }

    /**
     * Minecraft's base Entity.tick only runs baseTick and does not move the entity; here every
     * entity gains gravity, moves through move(), then has drag and block friction applied to the
     * motion that move() left.
     */
    public void tick() {
        Vec3 v = deltaMovement;
        if (!noGravity) v = v.add(0.0, -getDefaultGravity(), 0.0);
        move(v);
        double h = horizontalDrag();
        if (onGround) {
            BlockPos below = getBlockPosBelowThatAffectsMyMovement();
            h *= level.getBlockState(below).getFriction(level, below, this);
        }
        deltaMovement = new Vec3(deltaMovement.x * h, deltaMovement.y * verticalDrag(), deltaMovement.z * h);
    }

    /** Moves by the motion, stopped by the collision shapes of blocks; a blocked axis loses its motion. */
    public void move(Vec3 motion) {
        // Axes are resolved in the fixed order Y, X, Z, with no step-up and no collision with
        // other entities or the world border; Minecraft resolves Y first and then the larger
        // horizontal axis, and can step up onto low blocks.
        AABB box = getBoundingBox();
        List<AABB> obstacles = blockCollisions(new AABB(Math.min(box.minX, box.minX + motion.x), Math.min(box.minY, box.minY + motion.y),
                Math.min(box.minZ, box.minZ + motion.z), Math.max(box.maxX, box.maxX + motion.x),
                Math.max(box.maxY, box.maxY + motion.y), Math.max(box.maxZ, box.maxZ + motion.z)));
        double dy = motion.y;
        for (AABB o : obstacles) dy = clip(o.minY, o.maxY, box.minY, box.maxY, dy, overlaps(o.minX, o.maxX, box.minX, box.maxX) && overlaps(o.minZ, o.maxZ, box.minZ, box.maxZ));
        box = box.move(0, dy, 0);
        double dx = motion.x;
        for (AABB o : obstacles) dx = clip(o.minX, o.maxX, box.minX, box.maxX, dx, overlaps(o.minY, o.maxY, box.minY, box.maxY) && overlaps(o.minZ, o.maxZ, box.minZ, box.maxZ));
        box = box.move(dx, 0, 0);
        double dz = motion.z;
        for (AABB o : obstacles) dz = clip(o.minZ, o.maxZ, box.minZ, box.maxZ, dz, overlaps(o.minX, o.maxX, box.minX, box.maxX) && overlaps(o.minY, o.maxY, box.minY, box.maxY));
        box = box.move(0, 0, dz);
        horizontalCollision = dx != motion.x || dz != motion.z;
        verticalCollision = dy != motion.y;
        onGround = verticalCollision && motion.y < 0.0;
        position = new Vec3((box.minX + box.maxX) / 2.0, box.minY, (box.minZ + box.maxZ) / 2.0);
        deltaMovement = new Vec3(dx != motion.x ? 0.0 : motion.x, dy != motion.y ? 0.0 : motion.y, dz != motion.z ? 0.0 : motion.z);
    }

    private List<AABB> blockCollisions(AABB area) {
        List<AABB> out = new ArrayList<>();
        for (int x = Mth.floor(area.minX) - 1; x <= Mth.floor(area.maxX); x++)
            for (int y = Mth.floor(area.minY) - 1; y <= Mth.floor(area.maxY); y++)
                for (int z = Mth.floor(area.minZ) - 1; z <= Mth.floor(area.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    if (!state.blocksMotion()) continue;
                    VoxelShape shape = state.getCollisionShape(level, pos);
                    for (AABB b : shape.toAabbs()) out.add(b.move(x, y, z));
                }
        return out;
    }

    private static boolean overlaps(double aMin, double aMax, double bMin, double bMax) {
        return aMax > bMin + 1.0E-7 && aMin < bMax - 1.0E-7;
    }

    private static double clip(double oMin, double oMax, double bMin, double bMax, double d, boolean inLane) {
        if (!inLane) return d;
        if (d > 0.0 && oMin >= bMax - 1.0E-7) return Math.min(d, oMin - bMax);
        if (d < 0.0 && oMax <= bMin + 1.0E-7) return Math.max(d, oMax - bMin);
        return d;
    }

    /** Stand-in only: writes this entity into its world-file object. */
    public void writeJson(JsonObject o) {
        o.addProperty("type", String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(type)));
        o.addProperty("uuid", uuid.toString());
        o.add("pos", array(position.x, position.y, position.z));
        o.add("motion", array(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        o.add("rotation", array(yRot, xRot));
        o.addProperty("onGround", onGround);
        if (noGravity) o.addProperty("noGravity", true);
        if (shiftKeyDown) o.addProperty("sneaking", true);
    }

    /** Stand-in only: reads this entity from its world-file object (missing keys keep their values). */
    public void readJson(JsonObject o) {
        if (o.has("uuid")) uuid = UUID.fromString(o.get("uuid").getAsString());
        if (o.has("pos")) position = vec(o.getAsJsonArray("pos"));
        if (o.has("motion")) deltaMovement = vec(o.getAsJsonArray("motion"));
        if (o.has("rotation")) {
            yRot = o.getAsJsonArray("rotation").get(0).getAsFloat();
            xRot = o.getAsJsonArray("rotation").get(1).getAsFloat();
        }
        if (o.has("onGround")) onGround = o.get("onGround").getAsBoolean();
        if (o.has("noGravity")) noGravity = o.get("noGravity").getAsBoolean();
        if (o.has("sneaking")) shiftKeyDown = o.get("sneaking").getAsBoolean();
    }

    protected static JsonArray array(double... values) {
        JsonArray a = new JsonArray();
        for (double v : values) a.add(v);
        return a;
    }

    private static Vec3 vec(JsonArray a) { return new Vec3(a.get(0).getAsDouble(), a.get(1).getAsDouble(), a.get(2).getAsDouble()); }

    @Override public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", " + position + "]";
    }
}
