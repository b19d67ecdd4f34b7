// Stand-in for Forge's ParallelDispatchEvent: a mod lifecycle event that can queue work for the main thread.
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

import host.Notes;
import net.minecraftforge.eventbus.api.Event;

public class ParallelDispatchEvent extends Event {
    // Lifecycle events are posted on the main thread here, so queued work runs at once; a failure is noted as the host's.
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        try {
            work.run();
            return CompletableFuture.completedFuture(null);
        } catch (RuntimeException e) {
            Notes.failed("work queued by " + getClass().getSimpleName(), e);
            return CompletableFuture.failedFuture(e);
        }
    }
}
