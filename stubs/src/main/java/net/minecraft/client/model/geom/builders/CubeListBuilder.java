// Stand-in for net.minecraft.client.model.geom.builders.CubeListBuilder: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

public class CubeListBuilder {
    private final List<ModelPart.Cube> cubes = new ArrayList<>();
    private int xTexOffs, yTexOffs;

    public static CubeListBuilder create() { return new CubeListBuilder(); }

    public CubeListBuilder texOffs(int u, int v) {
        xTexOffs = u;
        yTexOffs = v;
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth) {
        cubes.add(new ModelPart.Cube(xTexOffs, yTexOffs, x, y, z, x + width, y + height, z + depth));
        return this;
    }

    List<ModelPart.Cube> getCubes() { return List.copyOf(cubes); }
}
