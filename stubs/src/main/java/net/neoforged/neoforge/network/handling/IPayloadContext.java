// Stand-in for net.neoforged.neoforge.network.handling.IPayloadContext: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

public interface IPayloadContext {
    /** Schedules work on the receiving side's main thread. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
