// Stand-in for net.minecraft.network.protocol.Packet: plain replacement of the members the mod calls (host not served here).
package net.minecraft.network.protocol;

/** A vanilla packet handled by a listener of type T on the receiving side. */
public interface Packet<T> {
}
