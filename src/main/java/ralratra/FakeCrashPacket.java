/*
 * Empty client-bound payload that triggers a fake crash overlay on the receiving side. handle
 * looks the overlay class up by name through reflection, so this common class carries no
 * compile-time link to client-only code.
 */
package ralratra;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record FakeCrashPacket() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<FakeCrashPacket> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("ralratra", "fake_crash"));
    /**
     * The unit codec writes no bytes and always decodes to this one shared instance.
     */
    public static final StreamCodec<FriendlyByteBuf, FakeCrashPacket> STREAM_CODEC = StreamCodec.unit(new FakeCrashPacket());

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(FakeCrashPacket msg, IPayloadContext ctx) {
        // enqueueWork defers the call to the main game thread rather than running it in the
        // network handler.
        ctx.enqueueWork(() -> {
            try {
                Class.forName("ralratra.client.FakeCrashOverlay")
                    .getMethod("trigger").invoke(null);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
