// Stand-in for Minecraft's net.minecraft.commands.arguments.EntityArgument: one entity, named by player
// name, UUID, or a selector (@s @p @r @n; @a/@e allow more than one and are refused here). Selector
// options in [...] are not supported.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public class EntityArgument implements ArgumentType<EntitySelector> {
    public static final SimpleCommandExceptionType ERROR_INVALID_NAME_OR_UUID =
            new SimpleCommandExceptionType(new LiteralMessage("Invalid name or UUID"));
    public static final SimpleCommandExceptionType ERROR_MISSING_SELECTOR_TYPE =
            new SimpleCommandExceptionType(new LiteralMessage("Missing selector type"));
    public static final DynamicCommandExceptionType ERROR_UNKNOWN_SELECTOR_TYPE =
            new DynamicCommandExceptionType(t -> new LiteralMessage("Unknown selector type '" + t + "'"));

    public static EntityArgument entity() { return new EntityArgument(); }

    public static Entity getEntity(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).findSingleEntity(context.getSource());
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        EntitySelector selector;
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            if (!reader.canRead()) throw ERROR_MISSING_SELECTOR_TYPE.createWithContext(reader);
            char kind = reader.read();
            if ("sprnae".indexOf(kind) < 0) {
                reader.setCursor(start);
                throw ERROR_UNKNOWN_SELECTOR_TYPE.createWithContext(reader, "@" + kind);
            }
            if (kind == 'a' || kind == 'e') {
                reader.setCursor(start);
                throw EntitySelector.ERROR_NOT_SINGLE_ENTITY.createWithContext(reader);
            }
            // Reading stops after the kind letter, so any options block is left unread and the
            // dispatcher then fails for lack of an argument separator, whereas Minecraft parses it
            // as selector options.
            selector = new EntitySelector(kind, null, null);
        } else {
            String text = reader.readString();
            UUID uuid = null;
            try {
                uuid = UUID.fromString(text);
            } catch (IllegalArgumentException e) {
                if (text.isEmpty() || text.length() > 16) {
                    reader.setCursor(start);
                    throw ERROR_INVALID_NAME_OR_UUID.createWithContext(reader);
                }
            }
            selector = uuid != null ? new EntitySelector('U', null, uuid) : new EntitySelector('N', text, null);
        }
        return selector;
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        // Each candidate is offered whatever has been typed so far, whereas Minecraft suggests
        // only the names and selectors that match the remaining input.
        for (String s : new String[]{"@p", "@r", "@s", "@n"}) builder.suggest(s);
        if (context.getSource() instanceof CommandSourceStack source) {
            for (ServerLevel level : source.getServer().getAllLevels())
                for (Entity p : level.players()) builder.suggest(p.getName().getString());
        }
        return builder.buildFuture();
    }
}
