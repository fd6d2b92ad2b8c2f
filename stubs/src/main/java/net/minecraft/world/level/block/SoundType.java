// Stand-in for Minecraft's net.minecraft.world.level.block.SoundType: a block's sound set (no sounds are played here).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType STONE = new SoundType();
    public static final SoundType GRASS = new SoundType();
    public static final SoundType SAND = new SoundType();
    public static final SoundType GLASS = new SoundType();
    public static final SoundType SNOW = new SoundType();
    public static final SoundType COPPER = new SoundType();
}
