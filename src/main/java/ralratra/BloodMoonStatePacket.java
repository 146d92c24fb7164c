/*
 * Carries a single boolean from server to client saying whether the blood moon is active, and the
 * codec reads and writes just that one flag. Handling is queued onto the main thread and then
 * reaches the client class only by reflection by name, so this shared class never links to it
 * directly.
 */
package ralratra;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record BloodMoonStatePacket(boolean active) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<BloodMoonStatePacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("ralratra", "blood_moon_state"));

    public static final StreamCodec<FriendlyByteBuf, BloodMoonStatePacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL, BloodMoonStatePacket::active,
                    BloodMoonStatePacket::new);

    @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(BloodMoonStatePacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            try {
                // Any failure, such as the class being absent, is caught and printed rather than
                // thrown.
                Class.forName("ralratra.client.BloodMoonClient")
                        .getMethod("setActive", boolean.class)
                        .invoke(null, msg.active);
            } catch (Throwable t) { t.printStackTrace(); }
        });
    }
}
