// Stand-in for NeoForge's net.neoforged.fml.event.lifecycle.FMLClientSetupEvent: client-only setup on the mod bus;
// enqueued work runs when the poster calls runEnqueuedWork(), in order.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.neoforged.bus.api.Event;

public class FMLClientSetupEvent extends Event {
    private final List<Runnable> queue = new ArrayList<>();
    private final List<CompletableFuture<Void>> results = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable work) {
        CompletableFuture<Void> f = CompletableFuture.runAsync(work, queue::add);
        results.add(f);
        return f;
    }

    /** Stand-in only: runs the enqueued work; a failure in it is thrown. */
    public void runEnqueuedWork() {
        for (int i = 0; i < queue.size(); i++) queue.get(i).run();
        queue.clear();
        results.forEach(CompletableFuture::join);
    }
}
