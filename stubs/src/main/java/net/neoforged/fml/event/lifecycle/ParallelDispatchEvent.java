// Stand-in for net.neoforged.fml.event.lifecycle.ParallelDispatchEvent: plain replacement of the members the mod calls (host not served here).
package net.neoforged.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

public abstract class ParallelDispatchEvent extends net.neoforged.bus.api.Event {
    /** Work that must run on the main thread; the stand-in posts setup events on it, so the work runs now. */
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        try {
            work.run();
            return CompletableFuture.completedFuture(null);
        } catch (RuntimeException e) {
            return CompletableFuture.failedFuture(e);
        }
    }
}
