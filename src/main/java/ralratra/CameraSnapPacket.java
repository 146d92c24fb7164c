package ralratra;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Fires a sudden, jarring camera jolt in the player's client view.
 *
 * Server-side it's driven by {@link CameraSnapTrigger}: random 8-20 minute
 * cooldown, with a 3% sanity drain whenever it fires.
 */
public record CameraSnapPacket() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<CameraSnapPacket> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("ralratra", "camera_snap"));

    /**
     * The payload carries no data, so a unit codec encodes nothing.
     */
    public static final StreamCodec<FriendlyByteBuf, CameraSnapPacket> STREAM_CODEC =
            StreamCodec.unit(new CameraSnapPacket());

    @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(CameraSnapPacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            try {
                // Loaded by name so common code holds no direct client reference. Failures are
                // only printed.
                Class.forName("ralratra.client.CameraSnapEffect")
                    .getMethod("trigger").invoke(null);
            } catch (Throwable t) { t.printStackTrace(); }
        });
    }
}
