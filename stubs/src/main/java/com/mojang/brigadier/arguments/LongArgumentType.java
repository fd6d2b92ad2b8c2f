// Stand-in for Brigadier's com.mojang.brigadier.arguments.LongArgumentType: any long (the mod asks for no bounds).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Only the unbounded longArg exists here; Brigadier also has range-checked factories.
 */
public class LongArgumentType implements ArgumentType<Long> {
    private LongArgumentType() {
    }

    public static LongArgumentType longArg() { return new LongArgumentType(); }

    public static long getLong(CommandContext<?> context, String name) { return context.getArgument(name, Long.class); }

    @Override
    public Long parse(StringReader reader) throws CommandSyntaxException { return reader.readLong(); }
}
