// Stand-in for NeoForge's net.neoforged.fml.loading.FMLEnvironment: the physical side, set by the loader.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    /**
     * Mutable here, unlike NeoForge's final field; StandInLoader sets it.
     */
    public static Dist dist = Dist.DEDICATED_SERVER;

    private FMLEnvironment() {
    }
}
