// Stand-in for Brigadier's com.mojang.brigadier.arguments.LongArgumentType: a long within [min, max].
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class LongArgumentType implements ArgumentType<Long> {
    private final long minimum;
    private final long maximum;

    private LongArgumentType(long minimum, long maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static LongArgumentType longArg() { return new LongArgumentType(Long.MIN_VALUE, Long.MAX_VALUE); }

    public static long getLong(CommandContext<?> context, String name) { return context.getArgument(name, Long.class); }

    @Override
    public Long parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        long result = reader.readLong();
        if (result < minimum) {
            reader.setCursor(start);
            throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.longTooLow().createWithContext(reader, minimum, result);
        }
        if (result > maximum) {
            reader.setCursor(start);
            throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.longTooHigh().createWithContext(reader, maximum, result);
        }
        return result;
    }

    @Override public String toString() { return "longArg(" + minimum + ", " + maximum + ")"; }
}
