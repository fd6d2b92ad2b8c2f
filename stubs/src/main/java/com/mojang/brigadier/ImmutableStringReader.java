// Stand-in for Brigadier's com.mojang.brigadier.ImmutableStringReader: read-only view of a StringReader.
package com.mojang.brigadier;

/**
 * Only these two here; Brigadier's also declares canRead, peek and getRemaining.
 */
public interface ImmutableStringReader {
    String getString();

    int getCursor();
}
