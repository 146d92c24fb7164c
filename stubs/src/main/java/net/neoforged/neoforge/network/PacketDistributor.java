// Stand-in for net.neoforged.neoforge.network.PacketDistributor: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() { }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NetworkRegistry.sendToClient(payload, player);
        for (CustomPacketPayload p : payloads) NetworkRegistry.sendToClient(p, player);
    }
}
