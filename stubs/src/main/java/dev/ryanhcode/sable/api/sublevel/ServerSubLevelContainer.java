// Stand-in for Sable's dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer: the server level's
// sub-levels, loaded from and saved to the world file's "sublevels" array (stand-in only).
package dev.ryanhcode.sable.api.sublevel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.ServerLevelPlot;
import dev.simulated_team.simulated.content.physics_staff.PhysicsStaffServerHandler;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import org.jetbrains.annotations.Nullable;
import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.joml.Vector3dc;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ServerSubLevelContainer extends SubLevelContainer {
    /** Plots without a "plot" entry are allocated far out along +x, one slot apart. */
    private static final int PLOT_BASE = 20_000_000, PLOT_SLOT = 2048, PLOT_Y = 160;
    private static final String[] DIR_NAMES = {"down", "up", "north", "south", "west", "east"};
    private static final double[][] DIR_VECS = {{0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}};

    private final ServerLevel level;
    private final Map<UUID, ServerSubLevel> subLevels = new LinkedHashMap<>();

    ServerSubLevelContainer(ServerLevel level) {
        this.level = level;
    }

    public List<ServerSubLevel> getAllSubLevels() {
        return new ArrayList<>(subLevels.values());
    }

    @Nullable
    public SubLevel getSubLevel(UUID id) {
        return subLevels.get(id);
    }

    /** Stand-in only: replaces the sub-levels with those of the world file's "sublevels" array. */
    public void loadJson(JsonArray array) {
        subLevels.values().forEach(ServerSubLevel::markRemoved);
        subLevels.clear();
        PhysicsStaffServerHandler staff = PhysicsStaffServerHandler.get(level);
        List<JsonObject> pending = new ArrayList<>();
        List<BlockPos> usedPlots = new ArrayList<>();
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            pending.add(o);
            if (o.has("plot")) usedPlots.add(blockPos(o.getAsJsonArray("plot")));
        }
        int slot = 0;
        for (JsonObject o : pending) {
            String name = o.has("name") && !o.get("name").isJsonNull() ? o.get("name").getAsString() : null;
            UUID id = o.has("uuid") ? UUID.fromString(o.get("uuid").getAsString())
                    : UUID.nameUUIDFromBytes(("sublevel:" + name + ":" + subLevels.size()).getBytes(StandardCharsets.UTF_8));
            Vector3d size = vec(o, "size", new Vector3d(1, 1, 1));
            BlockPos origin;
            if (o.has("plot")) {
                origin = blockPos(o.getAsJsonArray("plot"));
            } else {
                do {
                    origin = new BlockPos(PLOT_BASE + PLOT_SLOT * slot++, PLOT_Y, PLOT_BASE);
                } while (usedPlots.contains(origin));
            }
            Vector3d origin3 = new Vector3d(origin.getX(), origin.getY(), origin.getZ());
            double mass = o.has("mass") ? o.get("mass").getAsDouble() : size.x * size.y * size.z;
            Vector3d com = vec(o, "centerOfMass", new Vector3d(size).mul(0.5)).add(origin3);
            JsonArray q = o.getAsJsonArray("orientation");
            Quaterniond orientation = q == null ? new Quaterniond()
                    : new Quaterniond(q.get(0).getAsDouble(), q.get(1).getAsDouble(), q.get(2).getAsDouble(), q.get(3).getAsDouble()).normalize();
            Pose3d pose = new Pose3d(vec(o, "pos", new Vector3d()), orientation, com);
            ServerLevelPlot plot = new ServerLevelPlot(origin, size);
            if (o.has("liftProviders")) {
                for (JsonElement pe : o.getAsJsonArray("liftProviders")) {
                    JsonObject p = pe.getAsJsonObject();
                    BlockPos local = blockPos(p.getAsJsonArray("pos"));
                    JsonArray s = p.getAsJsonArray("scalars");
                    plot.addLiftProvider(new BlockPos(local.getX() + origin.getX(), local.getY() + origin.getY(), local.getZ() + origin.getZ()),
                            direction(p.get("direction")),
                            s.get(0).getAsDouble(), s.get(1).getAsDouble(), s.get(2).getAsDouble());
                }
            }
            ServerSubLevel sub = new ServerSubLevel(id, name, pose, size, new MassData(mass, com), plot);
            sub.setPhysicsHandle(new RigidBodyHandle(sub, vec(o, "velocity", new Vector3d()), vec(o, "angularVelocity", new Vector3d())));
            staff.setLocked(id, o.has("locked") && o.get("locked").getAsBoolean());
            subLevels.put(id, sub);
        }
    }

    /** Stand-in only: the sub-levels as the world file's "sublevels" array (current poses and velocities). */
    public JsonArray saveJson() {
        JsonArray out = new JsonArray();
        PhysicsStaffServerHandler staff = PhysicsStaffServerHandler.get(level);
        for (ServerSubLevel sub : subLevels.values()) {
            JsonObject o = new JsonObject();
            BlockPos origin = sub.getPlot().origin();
            Vector3d origin3 = new Vector3d(origin.getX(), origin.getY(), origin.getZ());
            Pose3d pose = sub.logicalPose();
            Quaterniond q = pose.orientation();
            o.addProperty("uuid", sub.getUniqueId().toString());
            if (sub.getName() != null) o.addProperty("name", sub.getName());
            o.add("pos", arr(pose.position()));
            JsonArray qa = new JsonArray();
            qa.add(q.x); qa.add(q.y); qa.add(q.z); qa.add(q.w);
            o.add("orientation", qa);
            o.add("size", arr(sub.size()));
            JsonArray plot = new JsonArray();
            plot.add(origin.getX()); plot.add(origin.getY()); plot.add(origin.getZ());
            o.add("plot", plot);
            o.addProperty("mass", sub.getMassTracker().getMass());
            o.add("centerOfMass", arr(new Vector3d(sub.getMassTracker().getCenterOfMass()).sub(origin3)));
            RigidBodyHandle h = sub.physicsHandle();
            o.add("velocity", arr(h.getLinearVelocity(new Vector3d())));
            o.add("angularVelocity", arr(h.getAngularVelocity(new Vector3d())));
            o.addProperty("locked", staff.isLocked(sub));
            JsonArray providers = new JsonArray();
            for (var ctx : sub.getPlot().getLiftProviders()) {
                JsonObject p = new JsonObject();
                JsonArray local = new JsonArray();
                local.add(ctx.pos().getX() - origin.getX()); local.add(ctx.pos().getY() - origin.getY()); local.add(ctx.pos().getZ() - origin.getZ());
                p.add("pos", local);
                p.add("direction", directionJson(ctx.dir()));
                var block = (ServerLevelPlot.FileLiftProvider) ctx.state().getBlock();
                JsonArray s = new JsonArray();
                s.add(block.sable$getParallelDragScalar());
                s.add(block.sable$getDirectionlessDragScalar());
                s.add(block.sable$getLiftScalar());
                p.add("scalars", s);
                providers.add(p);
            }
            o.add("liftProviders", providers);
            out.add(o);
        }
        return out;
    }

    private static Vector3d vec(JsonObject o, String key, Vector3d fallback) {
        JsonArray a = o.getAsJsonArray(key);
        return a == null ? fallback : new Vector3d(a.get(0).getAsDouble(), a.get(1).getAsDouble(), a.get(2).getAsDouble());
    }

    private static BlockPos blockPos(JsonArray a) {
        return new BlockPos(a.get(0).getAsInt(), a.get(1).getAsInt(), a.get(2).getAsInt());
    }

    private static JsonArray arr(Vector3dc v) {
        JsonArray a = new JsonArray();
        a.add(v.x()); a.add(v.y()); a.add(v.z());
        return a;
    }

    private static Vector3d direction(JsonElement e) {
        if (e == null) return new Vector3d(0, 1, 0);
        if (e.isJsonPrimitive()) {
            String name = e.getAsString();
            for (int i = 0; i < DIR_NAMES.length; i++) {
                if (DIR_NAMES[i].equalsIgnoreCase(name)) return new Vector3d(DIR_VECS[i][0], DIR_VECS[i][1], DIR_VECS[i][2]);
            }
            throw new IllegalArgumentException("unknown lift-provider direction: " + name);
        }
        JsonArray a = e.getAsJsonArray();
        return new Vector3d(a.get(0).getAsDouble(), a.get(1).getAsDouble(), a.get(2).getAsDouble()).normalize();
    }

    private static JsonElement directionJson(Vector3dc d) {
        for (int i = 0; i < DIR_NAMES.length; i++) {
            if (d.x() == DIR_VECS[i][0] && d.y() == DIR_VECS[i][1] && d.z() == DIR_VECS[i][2]) return new JsonPrimitive(DIR_NAMES[i]);
        }
        return arr(d);
    }
}
