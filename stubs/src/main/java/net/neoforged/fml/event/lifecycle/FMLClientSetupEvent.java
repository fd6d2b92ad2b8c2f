// Stand-in for NeoForge's net.neoforged.fml.event.lifecycle.FMLClientSetupEvent: client-only setup on the mod bus;
// enqueued work runs when the poster calls runEnqueuedWork(), in order.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
