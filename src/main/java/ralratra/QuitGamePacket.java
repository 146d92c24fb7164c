/*
 * A payload with no data, identified by the "ralratra:quit_game" type id. On receipt, handle()
 * queues work on the main thread that looks up the client class by name and invokes its static
 * forceQuit.
 */
package ralratra;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record QuitGamePacket() implements CustomPacketPayload {
    public static final Type<QuitGamePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ralratra", "quit_game"));
    /**
     * The unit codec writes no bytes, and decoding always yields this one empty instance.
     */
    public static final StreamCodec<FriendlyByteBuf, QuitGamePacket> STREAM_CODEC = StreamCodec.unit(new QuitGamePacket());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(QuitGamePacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            try {
                // The class is resolved by name at run time, so this type has no compile-time link
                // to it. Any failure, such as a missing class or method, is caught and printed
                // rather than thrown out of the queued task.
                Class<?> cls = Class.forName("ralratra.client.QuitGameClient");
                cls.getMethod("forceQuit").invoke(null);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
