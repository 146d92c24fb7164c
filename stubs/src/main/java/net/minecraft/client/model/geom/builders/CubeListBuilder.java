// Stand-in for net.minecraft.client.model.geom.builders.CubeListBuilder: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.model.geom.builders;

public class CubeListBuilder {
    public static CubeListBuilder create() { return new CubeListBuilder(); }

    /** The stand-in draws no geometry, so the texture offsets and boxes are not kept. */
    public CubeListBuilder texOffs(int u, int v) { return this; }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth) { return this; }
}
