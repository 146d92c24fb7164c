package ralratra;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Custom payload sent from the server to a client to tell them to open the config screen.
 * The client reflectively constructs and opens the QWConfigScreen.
 */
public record OpenConfigScreenPacket() implements CustomPacketPayload {
    /**
     * Both sides must use the same id, "ralratra:open_config_screen", or the payload is not
     * matched.
     */
    public static final CustomPacketPayload.Type<OpenConfigScreenPacket> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("ralratra", "open_config_screen"));
    /**
     * The payload has no fields, so the codec writes nothing and every decode returns the same
     * empty instance.
     */
    public static final StreamCodec<FriendlyByteBuf, OpenConfigScreenPacket> STREAM_CODEC = StreamCodec.unit(new OpenConfigScreenPacket());

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * enqueueWork runs the screen change on the main client thread rather than the network thread.
     */
    public static void handle(OpenConfigScreenPacket msg, IPayloadContext ctx) {
        // Client-only work: reflectively instantiate the screen if present.
        ctx.enqueueWork(() -> {
            try {
                // The screen is looked up by name, so this class never refers to it directly. A
                // missing class or a missing public no-arg constructor is caught and only printed.
                Class<?> cls = Class.forName("ralratra.client.QWConfigScreen");
                Object screen = cls.getConstructor().newInstance();
                Minecraft.getInstance().setScreen((Screen) screen);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
