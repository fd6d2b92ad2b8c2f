// Stand-in for Minecraft's net.minecraft.commands.arguments.selector.EntitySelector: a parsed target
// (player name, entity UUID, or @s/@p/@r/@n) resolved against the server's levels.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class EntitySelector {
    public static final SimpleCommandExceptionType NO_ENTITIES_FOUND = new SimpleCommandExceptionType(new LiteralMessage("No entity was found"));
    public static final SimpleCommandExceptionType ERROR_NOT_SINGLE_ENTITY =
            new SimpleCommandExceptionType(new LiteralMessage("Only one entity is allowed, but the provided selector allows more than one"));

    /** kind: 's','p','r','n' for selectors; 'N' for a player name; 'U' for a UUID. */
    private final char kind;
    private final String playerName;
    private final UUID uuid;

    public EntitySelector(char kind, String playerName, UUID uuid) {
        this.kind = kind;
        this.playerName = playerName;
        this.uuid = uuid;
    }

    public List<Entity> findEntities(CommandSourceStack source) {
        List<Entity> found = new ArrayList<>();
        Iterable<ServerLevel> levels = source.getServer().getAllLevels();
        switch (kind) {
            case 's' -> { if (source.getEntity() != null) found.add(source.getEntity()); }
            // Compares names with exact case, unlike Minecraft's player list, which finds a player
            // by name ignoring case.
            case 'N' -> {
                for (ServerLevel level : levels)
                    for (Entity p : level.players()) if (p.getName().getString().equals(playerName)) found.add(p);
            }
            case 'U' -> {
                for (ServerLevel level : levels) {
                    Entity e = level.getEntity(uuid);
                    if (e != null) found.add(e);
                }
            }
            default -> {
                boolean players = kind == 'p' || kind == 'r';
                for (ServerLevel level : levels) {
                    if (players) found.addAll(level.players());
                    else for (Entity e : level.getAllEntities()) if (e.isAlive()) found.add(e);
                }
                Vec3 at = source.getPosition();
                if (kind == 'p' || kind == 'n') {
                    found.sort(Comparator.comparingDouble(e -> e.distanceToSqr(at.x, at.y, at.z)));
                    if (found.size() > 1) found.subList(1, found.size()).clear();
                } else if (kind == 'r' && !found.isEmpty()) {
                    Entity pick = found.get(new Random().nextInt(found.size()));
                    found.clear();
                    found.add(pick);
                }
            }
        }
        return found;
    }

    public Entity findSingleEntity(CommandSourceStack source) throws CommandSyntaxException {
        List<Entity> found = findEntities(source);
        if (found.isEmpty()) throw NO_ENTITIES_FOUND.create();
        if (found.size() > 1) throw ERROR_NOT_SINGLE_ENTITY.create();
        return found.get(0);
    }
}
