// Stand-in for NeoForge's net.neoforged.neoforge.event.tick.LevelTickEvent: Post fires after a level's tick,
// its entities' ticks included.
package net.neoforged.neoforge.event.tick;

import net.minecraft.world.level.Level;

public abstract class LevelTickEvent extends TickedEvent<Level> {
    protected LevelTickEvent(Level level) { super(level); }

    public Level getLevel() { return ticked(); }

    public static class Post extends LevelTickEvent {
        public Post(Level level) { super(level); }
    }
}
