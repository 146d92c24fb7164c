/*
 * Carries one noise percentage from server to client. The codec writes it as a variable-length
 * int. The handler defers to the main thread, clamps the value to 0..100 and passes it to a client
 * HUD class that it looks up by name.
 */
package ralratra;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server → client (personal): sends the player's current noise meter percent. */
public record NoisePacket(int percent) implements CustomPacketPayload {

    /**
     * The payload id is ralratra:noise; both sides must register it under this same id.
     */
    public static final Type<NoisePacket> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("ralratra", "noise"));

    /**
     * The value is written as a VarInt, so 0..100 takes one byte. Decoding rebuilds the record
     * through its constructor.
     */
    public static final StreamCodec<FriendlyByteBuf, NoisePacket> STREAM_CODEC =
        StreamCodec.composite(ByteBufCodecs.VAR_INT, NoisePacket::percent, NoisePacket::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(NoisePacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            try {
                // update must be a static method taking an int, because invoke gets a null
                // receiver. For example, 130 arrives as 100 and -5 arrives as 0.
                Class.forName("ralratra.client.NoiseHud")
                    .getMethod("update", int.class)
                    .invoke(null, Math.max(0, Math.min(100, msg.percent())));
            } catch (Throwable t) {
                // Any failure, such as the class or method not being found, is printed and
                // swallowed rather than thrown from the queued task.
                t.printStackTrace();
            }
        });
    }
}
