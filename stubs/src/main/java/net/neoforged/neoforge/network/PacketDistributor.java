// Stand-in for net.neoforged.neoforge.network.PacketDistributor: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() { }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        send(player, payload);
        for (CustomPacketPayload p : payloads) send(player, p);
    }

    /** The local player's client handles the payload; a remote player's connection records it. */
    private static void send(ServerPlayer player, CustomPacketPayload payload) {
        // Unlike NeoForge, a local player's payload bypasses the connection.
        if (player.connection.remote) player.connection.send(payload);
        else NetworkRegistry.sendToClient(payload, player);
    }
}
