// Stand-in for Minecraft's net.minecraft.world.entity.ExperienceOrb: a floating orb worth some experience.
package net.minecraft.world.entity;

import com.google.gson.JsonObject;
import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
    private int value;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) { super(type, level); }

    /**
     * Starts at rest here, unlike Minecraft, which gives the orb a random push.
     */
    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        this.value = value;
    }

    @Override protected double getDefaultGravity() { return 0.03; }

    @Override public void writeJson(JsonObject o) {
        super.writeJson(o);
        o.addProperty("value", value);
    }

    @Override public void readJson(JsonObject o) {
        super.readJson(o);
        if (o.has("value")) value = o.get("value").getAsInt();
    }
}
