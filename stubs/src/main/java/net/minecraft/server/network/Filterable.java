// Stand-in for net.minecraft.server.network.Filterable: plain replacement of the members the mod calls (host not served here).
package net.minecraft.server.network;

/**
 * Only the raw value is kept; Minecraft's record also holds a filtered one.
 */
public record Filterable<T>(T raw) {
    public static <T> Filterable<T> passThrough(T value) { return new Filterable<>(value); }
}
