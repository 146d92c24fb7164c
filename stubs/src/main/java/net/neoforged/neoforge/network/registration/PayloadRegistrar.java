// Stand-in for net.neoforged.neoforge.network.registration.PayloadRegistrar: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private final String version;

    public PayloadRegistrar(String version) { this.version = version; }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        // The stub registry ignores the version, while NeoForge compares it with the client's when
        // a connection is set up.
        NetworkRegistry.registerClientbound(version, type, codec, handler);
        return this;
    }
}
