// Stand-in for net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket: plain replacement of what the host sends (host not served here).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/** The server moved the player: its client takes this place and rotation. */
public record ClientboundPlayerPositionPacket(double x, double y, double z, float yRot, float xRot) implements Packet<ClientGamePacketListener> {
}
