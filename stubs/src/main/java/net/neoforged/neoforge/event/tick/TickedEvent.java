// Stand-in only (NeoForge's tick events each carry what ticked): the shared base of EntityTickEvent and
// ServerTickEvent, holding the entity or server that ticked.
package net.neoforged.neoforge.event.tick;

import net.neoforged.bus.api.Event;

public abstract class TickedEvent<T> extends Event {
    private final T ticked;

    protected TickedEvent(T ticked) {
        this.ticked = ticked;
    }

    protected T ticked() {
        return ticked;
    }
}
