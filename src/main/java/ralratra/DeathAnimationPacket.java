/*
 * Defines a payload with no fields whose handler, on the game's main thread, calls a static
 * trigger method on a client overlay class that it finds by name.
 */
package ralratra;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record DeathAnimationPacket() implements CustomPacketPayload {

    public static final Type<DeathAnimationPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("ralratra", "death_animation")
    );

    /**
     * unit writes no bytes and decodes to this one shared instance, since the record has no
     * fields.
     */
    public static final StreamCodec<FriendlyByteBuf, DeathAnimationPacket> STREAM_CODEC = StreamCodec.unit(new DeathAnimationPacket());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(DeathAnimationPacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Looked up by name so the client-only overlay class isn't loaded on the server.
            try {
                // invoke(null) works only for a static no-argument trigger. Any failure, including
                // an absent class, is caught and printed, so the handler never throws.
                Class.forName("ralratra.client.DeathAnimationOverlay")
                        .getMethod("trigger")
                        .invoke(null);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
