// Stand-in for Minecraft's net.minecraft.commands.arguments.coordinates.WorldCoordinates: three world axes.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

public record WorldCoordinates(WorldCoordinate x, WorldCoordinate y, WorldCoordinate z) implements Coordinates {
    public static final SimpleCommandExceptionType ERROR_NOT_COMPLETE =
            new SimpleCommandExceptionType(new LiteralMessage("Incomplete (expected 3 coordinates)"));

    @Override
    public Vec3 getPosition(CommandSourceStack source) {
        Vec3 p = source.getPosition();
        return new Vec3(x.get(p.x), y.get(p.y), z.get(p.z));
    }

    public static WorldCoordinates parseInt(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        WorldCoordinate[] axes = new WorldCoordinate[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') {
                    reader.setCursor(start);
                    throw ERROR_NOT_COMPLETE.createWithContext(reader);
                }
                reader.skip();
            }
            axes[i] = WorldCoordinate.parseInt(reader);
        }
        return new WorldCoordinates(axes[0], axes[1], axes[2]);
    }
}
