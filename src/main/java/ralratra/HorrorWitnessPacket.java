/*
 * A server-to-client payload carrying an event type number and the victim's name, which HorrorSync
 * sends to nearby players. STREAM_CODEC writes the int and then the UTF string, and reads them
 * back in that same order. On the client, handle queues work on the main thread and finds the
 * effect class by name through reflection, so this common class holds no direct reference to
 * client code.
 */
package ralratra;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * S2C packet: sent to players near a victim when a server-side horror escalation
 * fires on that player, so their clients can play a matching effect.
 */
public record HorrorWitnessPacket(int eventType, String victimName) implements CustomPacketPayload {

    /**
     * The codec does not check the range, so any int is carried through to the client effect
     * unchanged.
     */
    public static final int TYPE_JUMPSCARE = 0;
    public static final int TYPE_SANITY = 1;
    public static final int TYPE_NULL = 2;

    public static final Type<HorrorWitnessPacket> TYPE_ID = new Type<>(
            ResourceLocation.fromNamespaceAndPath("ralratra", "horror_witness"));

    public static final StreamCodec<FriendlyByteBuf, HorrorWitnessPacket> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public HorrorWitnessPacket decode(FriendlyByteBuf buf) {
                    // The read order must mirror encode(): int first, then string, or the fields
                    // would be misread.
                    return new HorrorWitnessPacket(buf.readInt(), buf.readUtf());
                }

                @Override
                public void encode(FriendlyByteBuf buf, HorrorWitnessPacket msg) {
                    buf.writeInt(msg.eventType());
                    buf.writeUtf(msg.victimName());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE_ID;
    }

    public static void handle(HorrorWitnessPacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            try {
                // Any failure here, whether a missing class, a missing method or an exception
                // thrown inside trigger, is printed and dropped, and no effect plays.
                Class<?> effectClass = Class.forName("ralratra.client.HorrorWitnessEffect");
                effectClass.getMethod("trigger", int.class, String.class)
                        .invoke(null, msg.eventType(), msg.victimName());
            } catch (Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
