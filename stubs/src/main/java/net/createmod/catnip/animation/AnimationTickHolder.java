// Stand-in for Catnip's net.createmod.catnip.animation.AnimationTickHolder: counts unpaused client ticks.
package net.createmod.catnip.animation;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.LevelAccessor;

public final class AnimationTickHolder {
    private static int ticks;

    private AnimationTickHolder() {
    }

    /** Called once per client tick. */
    public static void tick() {
        if (!Minecraft.getInstance().isPaused()) {
            ticks = (ticks + 1) % 1_728_000;
        }
    }

    public static int getTicks(LevelAccessor level) {
        return ticks;
    }
}
