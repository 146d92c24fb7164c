// Stand-in for net.minecraft.client.renderer.texture.OverlayTexture: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int NO_OVERLAY = pack(0, 10);

    public static int pack(int u, int v) { return u | v << 16; }
}
