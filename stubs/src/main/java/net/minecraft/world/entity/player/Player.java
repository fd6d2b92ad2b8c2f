// Stand-in for Minecraft's net.minecraft.world.entity.player.Player: a named living entity with a game mode
// and abilities (flying players have no gravity).
package net.minecraft.world.entity.player;

import com.google.gson.JsonObject;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Abilities abilities = new Abilities();
    private GameType gameMode = GameType.SURVIVAL;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    public Abilities getAbilities() { return abilities; }

    /**
     * Minecraft declares isCreative abstract, answered from the server or client player's game
     * mode; here the player keeps its own.
     */
    public boolean isCreative() { return gameMode == GameType.CREATIVE; }

    public boolean mayBuild() { return abilities.mayBuild; }

    /** Sets the mode and the abilities that come with it, as Minecraft does when the game mode changes. */
    public void setGameMode(GameType mode) {
        this.gameMode = mode;
        abilities.mayfly = abilities.invulnerable = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        abilities.instabuild = mode == GameType.CREATIVE;
        abilities.mayBuild = mode == GameType.SURVIVAL || mode == GameType.CREATIVE;
        if (mode == GameType.SPECTATOR) abilities.flying = true;
        else if (!abilities.mayfly) abilities.flying = false;
    }

    /**
     * Fixed at the standing height; Minecraft lowers a player's eyes when crouching, swimming or
     * sleeping.
     */
    @Override public float getEyeHeight() { return 1.62F; }

    @Override protected double getDefaultGravity() { return abilities.flying ? 0.0 : super.getDefaultGravity(); }

    @Override protected double verticalDrag() { return abilities.flying ? 0.6 : super.verticalDrag(); }

    @Override public Component getName() { return Component.literal(name); }

    @Override public void writeJson(JsonObject o) {
        super.writeJson(o);
        o.addProperty("name", name);
        o.addProperty("gameMode", gameMode.getName());
        o.addProperty("flying", abilities.flying);
    }

    @Override public void readJson(JsonObject o) {
        super.readJson(o);
        if (o.has("gameMode")) setGameMode(GameType.byName(o.get("gameMode").getAsString()));
        if (o.has("flying")) abilities.flying = o.get("flying").getAsBoolean() && abilities.mayfly;
    }
}
