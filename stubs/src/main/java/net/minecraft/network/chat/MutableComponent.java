// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent: a literal or translatable text with
// formats and appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final Set<ChatFormatting> formats = EnumSet.noneOf(ChatFormatting.class);

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String literal) { return append(Component.literal(literal)); }

    /** Applies formats as Minecraft's Style.applyFormat does: a colour replaces the colour, RESET clears. */
    public MutableComponent withStyle(ChatFormatting... fmts) {
        for (ChatFormatting f : fmts) {
            if (f == ChatFormatting.RESET) formats.clear();
            else {
                if (f.isColor()) formats.removeIf(ChatFormatting::isColor);
                formats.add(f);
            }
        }
        return this;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(contentString());
        for (Component s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    private String contentString() {
        if (key == null) return text;
        String template = Language.getInstance().getOrDefault(key);
        if (args.length == 0) return template;
        Object[] resolved = new Object[args.length];
        for (int i = 0; i < args.length; i++) resolved[i] = args[i] instanceof Component c ? c.getString() : args[i];
        try {
            // String.format fills templates such as %d or %.2f here; Minecraft's translation
            // parser takes only %s, %n$s and %%, and shows any other template unfilled.
            return String.format(Locale.ROOT, template, resolved);
        } catch (IllegalFormatException e) {
            return template;
        }
    }

    @Override
    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(text, key, args.clone());
        c.siblings.addAll(siblings);
        c.formats.addAll(formats);
        return c;
    }

    @Override public boolean equals(Object o) {
        return this == o || o instanceof MutableComponent m && Objects.equals(text, m.text) && Objects.equals(key, m.key)
                && Arrays.equals(args, m.args) && siblings.equals(m.siblings) && formats.equals(m.formats);
    }
    @Override public int hashCode() { return Objects.hash(text, key, Arrays.hashCode(args), siblings, formats); }
    @Override public String toString() { return getString(); }
}
