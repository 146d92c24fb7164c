/*
 * An empty payload sent to a player that opens the escape overlay on the client. The unit codec
 * writes no bytes and decodes to one shared instance.
 */
package ralratra;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record EscapePacket() implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<EscapePacket> TYPE =
        new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("ralratra", "escape"));
    public static final StreamCodec<FriendlyByteBuf, EscapePacket> STREAM_CODEC =
        StreamCodec.unit(new EscapePacket());

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

    /**
     * The handler runs on the main thread through enqueueWork and reaches the overlay class by
     * reflection, so this class holds no direct reference to it. Any failure is only printed.
     */
    public static void handle(EscapePacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            try {
                Class<?> overlay = Class.forName("ralratra.client.EscapeOverlay");
                overlay.getMethod("begin").invoke(null);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
