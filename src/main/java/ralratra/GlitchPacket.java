/*
 * Empty client-bound payload that asks the receiving client to flash a glitch overlay. handle
 * resolves the overlay class by name at runtime, so this common class has no compile-time
 * reference to client-only code.
 */
package ralratra;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record GlitchPacket() implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<GlitchPacket> TYPE =
        new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("ralratra", "glitch"));

    /**
     * The unit codec writes no bytes and always decodes to this single instance.
     */
    public static final StreamCodec<FriendlyByteBuf, GlitchPacket> STREAM_CODEC = StreamCodec.unit(new GlitchPacket());

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(GlitchPacket msg, IPayloadContext ctx) {
        // enqueueWork defers the overlay call to the main game thread instead of the network
        // handler.
        ctx.enqueueWork(() -> {
            try {
                Class.forName("ralratra.client.GlitchFlashOverlay")
                    .getMethod("trigger").invoke(null);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
