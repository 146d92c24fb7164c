/*
 * Defines an empty network payload whose handler, on the receiving side, calls a static `trigger`
 * method on a client overlay class found by name. The codec writes no bytes and always decodes to
 * a fresh instance. `enqueueWork` moves the call off the network thread and onto the main thread.
 */
package ralratra;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ScreamerJumpscarePacket() implements CustomPacketPayload {
    public static final Type<ScreamerJumpscarePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ralratra", "screamer_jumpscare"));
    public static final StreamCodec<FriendlyByteBuf, ScreamerJumpscarePacket> STREAM_CODEC = StreamCodec.unit(new ScreamerJumpscarePacket());

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(ScreamerJumpscarePacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Client overlay is looked up reflectively so this class stays loadable on the server
            try {
                Class.forName("ralratra.client.ScreamerJumpscareOverlay")
                    .getMethod("trigger").invoke(null);
            } catch (Throwable t) {
                // Any failure is caught and only printed, so nothing is thrown out of the queued
                // task. This includes the class or method being absent where only server code is
                // loaded.
                t.printStackTrace();
            }
        });
    }
}
