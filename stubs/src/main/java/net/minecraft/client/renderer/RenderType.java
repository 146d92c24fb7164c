// Stand-in for net.minecraft.client.renderer.RenderType: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(ResourceLocation texture) {
    /**
     * Only the texture is kept, so eyes and cutout types of one texture are equal here, unlike
     * Minecraft's.
     */
    public static RenderType eyes(ResourceLocation texture) { return new RenderType(texture); }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) { return new RenderType(texture); }
}
