/*
 * Defines an empty payload with the id ralratra:jumpscare; the unit codec writes no bytes and
 * decodes every message to the same instance. handle queues work on the main thread that calls the
 * static trigger method of the client overlay class.
 */
package ralratra;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record JumpscarePacket() implements CustomPacketPayload {
    public static final Type<JumpscarePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ralratra", "jumpscare"));
    public static final StreamCodec<FriendlyByteBuf, JumpscarePacket> STREAM_CODEC = StreamCodec.unit(new JumpscarePacket());

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(JumpscarePacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            try {
                // Reflection keeps any compile-time reference to client-only code out of this
                // class; any failure is only printed.
                Class.forName("ralratra.client.JumpscareFullscreenOverlay")
                        .getMethod("trigger")
                        .invoke(null);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
