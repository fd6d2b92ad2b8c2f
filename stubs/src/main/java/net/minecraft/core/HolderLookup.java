// Stand-in for Minecraft's net.minecraft.core.HolderLookup: the registry lookups handed to (de)serialisers.
package net.minecraft.core;

public interface HolderLookup {
    /**
     * Empty, unlike Minecraft's Provider, which offers registry lookups.
     */
    interface Provider {
    }
}
