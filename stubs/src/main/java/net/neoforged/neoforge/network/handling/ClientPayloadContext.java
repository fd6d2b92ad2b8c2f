// Stand-in only (NeoForge's client-side IPayloadContext implementation): the receiving client player; work is
// run at once (a failure propagates), as the caller stands in for the client's main thread.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

public record ClientPayloadContext(Player player) implements IPayloadContext {
    @Override
    public CompletableFuture<Void> enqueueWork(Runnable task) {
        task.run();
        return CompletableFuture.completedFuture(null);
    }
}
