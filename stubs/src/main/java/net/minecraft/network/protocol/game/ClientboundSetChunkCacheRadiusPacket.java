// Stand-in for net.minecraft.network.protocol.game.ClientboundSetChunkCacheRadiusPacket: plain replacement of the members the mod calls (host not served here).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetChunkCacheRadiusPacket(int radius) implements Packet<ClientGamePacketListener> {
}
