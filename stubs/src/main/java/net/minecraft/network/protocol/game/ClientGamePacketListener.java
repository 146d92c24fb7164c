// Stand-in for net.minecraft.network.protocol.game.ClientGamePacketListener: plain replacement of the members the mod calls (host not served here).
package net.minecraft.network.protocol.game;

/** The client side's handler of play-phase packets. */
public interface ClientGamePacketListener {
}
