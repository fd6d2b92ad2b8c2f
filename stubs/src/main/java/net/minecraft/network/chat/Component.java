// Stand-in for Minecraft's net.minecraft.network.chat.Component: chat text; getString() resolves
// translation keys through the en_us language files on the class path.
package net.minecraft.network.chat;

public interface Component extends com.mojang.brigadier.Message {
    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }

    static MutableComponent translatable(String key) { return new MutableComponent(null, key, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }

    static MutableComponent empty() { return literal(""); }

    /** The plain text of this component and its siblings, translated and formatted. */
    String getString();

    MutableComponent copy();
}
