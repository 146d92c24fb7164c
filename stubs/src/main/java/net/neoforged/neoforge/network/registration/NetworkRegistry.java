// Stand-in for net.neoforged.neoforge.network.registration.NetworkRegistry: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Payloads registered through PayloadRegistrar, and the delivery of server-to-client payloads. */
public final class NetworkRegistry {
    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    private static final Map<CustomPacketPayload.Type<?>, Registration<?>> CLIENTBOUND = new LinkedHashMap<>();
    private static final Queue<Runnable> CLIENT_WORK = new ConcurrentLinkedQueue<>();
    private static volatile Consumer<CustomPacketPayload> clientArrivalListener = p -> { };

    private NetworkRegistry() { }

    /**
     * The version is ignored here; NeoForge checks it when client and server negotiate a
     * connection.
     */
    static <T extends CustomPacketPayload> void registerClientbound(String version, CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (CLIENTBOUND.putIfAbsent(type, new Registration<>(codec, handler)) != null) {
            throw new IllegalStateException("Payload " + type.id() + " is already registered");
        }
    }

    /** Called with each payload as it arrives on the client, before its handler. */
    public static void setClientArrivalListener(Consumer<CustomPacketPayload> listener) { clientArrivalListener = listener; }

    /** Encodes the payload to bytes, decodes a fresh copy on the client side and hands it to its handler. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void sendToClient(CustomPacketPayload payload, Player recipient) {
        Registration<T> reg = (Registration<T>) CLIENTBOUND.get(payload.type());
        if (reg == null) throw new IllegalStateException("Unknown payload " + payload.type().id() + ": not registered to play to the client");
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        reg.codec().encode(buf, (T) payload);
        T received = reg.codec().decode(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
        }
        clientArrivalListener.accept(received);
        reg.handler().handle(received, new IPayloadContext() {
            @Override public CompletableFuture<Void> enqueueWork(Runnable task) { return enqueueClientWork(task); }
        });
    }

    private static CompletableFuture<Void> enqueueClientWork(Runnable task) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        CLIENT_WORK.add(() -> {
            try {
                task.run();
                done.complete(null);
            } catch (RuntimeException e) {
                done.completeExceptionally(e);
            }
        });
        return done;
    }

    /** Runs the work that payload handlers queued for the client thread; the client loop calls this each tick. */
    public static int runClientWork() {
        int n = 0;
        for (Runnable r; (r = CLIENT_WORK.poll()) != null; n++) r.run();
        return n;
    }
}
