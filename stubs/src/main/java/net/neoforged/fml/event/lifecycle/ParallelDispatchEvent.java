// Stand-in for NeoForge's net.neoforged.fml.event.lifecycle.ParallelDispatchEvent, the base of the setup events:
// work enqueued in one is run by the poster right after the event, in order.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.neoforged.bus.api.Event;

public abstract class ParallelDispatchEvent extends Event {
    private final List<Runnable> queue = new ArrayList<>();
    private final List<CompletableFuture<Void>> results = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable work) {
        // Work is only queued here; nothing runs it until runEnqueuedWork.
        CompletableFuture<Void> f = CompletableFuture.runAsync(work, queue::add);
        results.add(f);
        return f;
    }

    /** Stand-in only: the host runs the enqueued work; a failure in it fails loading. */
    public void runEnqueuedWork() {
        for (int i = 0; i < queue.size(); i++) queue.get(i).run();
        queue.clear();
        results.forEach(CompletableFuture::join);
    }
}
