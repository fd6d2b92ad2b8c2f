// Stand-in for Minecraft's net.minecraft.advancements.critereon.ContextAwarePredicate, kept plain: only
// the empty entity predicate ({}), which every player matches, is supported; any condition key is refused
// when decoding, so an advancement is never granted on conditions that were not checked.
package net.minecraft.advancements.critereon;

import net.minecraft.world.entity.Entity;

public final class ContextAwarePredicate {
    public static final ContextAwarePredicate ANY = new ContextAwarePredicate();

    private ContextAwarePredicate() {
    }

    public boolean matches(Entity entity) { return true; }
}
