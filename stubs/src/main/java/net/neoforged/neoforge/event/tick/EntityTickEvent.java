// Stand-in for NeoForge's net.neoforged.neoforge.event.tick.EntityTickEvent: Post fires after an entity's tick.
package net.neoforged.neoforge.event.tick;

import net.minecraft.world.entity.Entity;

public abstract class EntityTickEvent extends TickedEvent<Entity> {
    protected EntityTickEvent(Entity entity) { super(entity); }

    public Entity getEntity() { return ticked(); }

    public static class Post extends EntityTickEvent {
        public Post(Entity entity) { super(entity); }
    }
}
