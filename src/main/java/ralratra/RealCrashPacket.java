package ralratra;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Tells the client to trigger its crash overlay as part of a horror event. */
public record RealCrashPacket() implements CustomPacketPayload {
    public static final Type<RealCrashPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("ralratra", "real_crash"));

    public static final StreamCodec<FriendlyByteBuf, RealCrashPacket> STREAM_CODEC =
            StreamCodec.unit(new RealCrashPacket());

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(RealCrashPacket msg, IPayloadContext ctx) {
        // The overlay is triggered on the main thread, not on the network thread.
        ctx.enqueueWork(() -> {
            try {
                // Resolved by name through reflection so this common record has no compile-time
                // tie to the client overlay class. If the class is missing, the error is printed
                // and otherwise ignored.
                Class<?> cls = Class.forName("ralratra.client.RealCrashOverlay");
                cls.getMethod("trigger").invoke(null);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
