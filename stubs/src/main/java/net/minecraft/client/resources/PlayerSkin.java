// Stand-in for net.minecraft.client.resources.PlayerSkin: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.resources;

import net.minecraft.resources.ResourceLocation;

/**
 * Holds only the texture.
 */
public record PlayerSkin(ResourceLocation texture) {
}
