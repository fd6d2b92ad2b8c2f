// Stand-in for Sable's dev.ryanhcode.sable.api.command.SubLevelArgumentType: a command argument naming one
// sub-level, by UUID or "@n" (the nearest to the command source).
package dev.ryanhcode.sable.api.command;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

import java.util.UUID;

public class SubLevelArgumentType implements ArgumentType<SubLevelArgumentType.Selector> {
    private static final SimpleCommandExceptionType INVALID = new SimpleCommandExceptionType(Component.literal("Invalid sub-level: expected a UUID or @n"));
    private static final SimpleCommandExceptionType NOT_FOUND = new SimpleCommandExceptionType(Component.literal("No sub-level was found"));

    /** A parsed selector: a UUID, or null for the nearest sub-level. */
    public record Selector(@Nullable UUID id) {
    }

    public static SubLevelArgumentType singleSubLevel() {
        return new SubLevelArgumentType();
    }

    public static ServerSubLevel getSingleSubLevel(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        Selector selector = ctx.getArgument(name, Selector.class);
        CommandSourceStack source = ctx.getSource();
        var container = SubLevelContainer.getContainer(source.getLevel());
        if (selector.id() != null) {
            if (container.getSubLevel(selector.id()) instanceof ServerSubLevel sub && !sub.isRemoved()) return sub;
            throw NOT_FOUND.create();
        }
        Vec3 at = source.getPosition();
        ServerSubLevel nearest = null;
        double best = Double.POSITIVE_INFINITY;
        for (ServerSubLevel sub : container.getAllSubLevels()) {
            double d = sub.logicalPose().position().distanceSquared(at.x, at.y, at.z);
            if (!sub.isRemoved() && d < best) {
                best = d;
                nearest = sub;
            }
        }
        if (nearest == null) throw NOT_FOUND.create();
        return nearest;
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            if (reader.canRead() && reader.peek() == 'n' && (!reader.canRead(2) || reader.peek(1) == ' ')) {
                reader.skip();
                return new Selector(null);
            }
            throw INVALID.create();
        }
        int start = reader.getCursor();
        String text = reader.readUnquotedString();
        try {
            return new Selector(UUID.fromString(text));
        } catch (IllegalArgumentException e) {
            reader.setCursor(start);
            throw INVALID.create();
        }
    }
}
