/*
 * Carries a sanity percentage from server to client as a custom payload under the
 * "ralratra:sanity" type. The codec writes and reads its single field as a VarInt. On receipt,
 * handle defers to the game thread, clamps the value to 0–100 and passes it to the HUD's static
 * update(int).
 */
package ralratra;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SanityPacket(int percent) implements CustomPacketPayload {

    public static final Type<SanityPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("ralratra", "sanity"));

    public static final StreamCodec<FriendlyByteBuf, SanityPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, SanityPacket::percent,
                    SanityPacket::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    // The client HUD is reached by reflection so this class never links against client-only code
    public static void handle(SanityPacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            try {
                Class<?> hud = Class.forName("ralratra.client.SanityHud");
                hud.getMethod("update", int.class).invoke(null, Math.max(0, Math.min(100, msg.percent)));
            } catch (Throwable t) {
                // Any failure, including the HUD class being absent, is only printed, and the
                // update is then dropped.
                t.printStackTrace();
            }
        });
    }
}
