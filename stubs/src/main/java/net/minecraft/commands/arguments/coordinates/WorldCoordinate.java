// Stand-in for Minecraft's net.minecraft.commands.arguments.coordinates.WorldCoordinate: one axis,
// absolute or `~`-relative to the source.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public record WorldCoordinate(boolean relative, double value) {
    public static final SimpleCommandExceptionType ERROR_EXPECTED_INT =
            new SimpleCommandExceptionType(new LiteralMessage("Expected a block position"));
    public static final SimpleCommandExceptionType ERROR_MIXED_TYPE = new SimpleCommandExceptionType(
            new LiteralMessage("Cannot mix world & local coordinates (everything must either use ^ or not)"));

    public double get(double sourceValue) { return relative ? value + sourceValue : value; }

    /** Reads an integer, or `~` followed by an optional decimal offset. */
    public static WorldCoordinate parseInt(StringReader reader) throws CommandSyntaxException {
        if (reader.canRead() && reader.peek() == '^') throw ERROR_MIXED_TYPE.createWithContext(reader);
        if (!reader.canRead()) throw ERROR_EXPECTED_INT.createWithContext(reader);
        boolean relative = reader.peek() == '~';
        if (relative) reader.skip();
        if (!reader.canRead() || reader.peek() == ' ') {
            if (relative) return new WorldCoordinate(true, 0.0);
            throw ERROR_EXPECTED_INT.createWithContext(reader);
        }
        return new WorldCoordinate(relative, relative ? reader.readDouble() : reader.readInt());
    }
}
