// Stand-in for net.minecraft.client.model.geom.builders.PartDefinition: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.model.geom.builders;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

public class PartDefinition {
    private final PartPose partPose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(PartPose partPose) { this.partPose = partPose; }

    /**
     * Drops the cubes, and a replaced child loses its children, which the real builder carries
     * over.
     */
    public PartDefinition addOrReplaceChild(String name, CubeListBuilder cubes, PartPose pose) {
        PartDefinition child = new PartDefinition(pose);
        children.put(name, child);
        return child;
    }

    public ModelPart bake(int texWidth, int texHeight) {
        Map<String, ModelPart> baked = new LinkedHashMap<>();
        children.forEach((name, def) -> baked.put(name, def.bake(texWidth, texHeight)));
        ModelPart part = new ModelPart(baked);
        part.loadPose(partPose);
        return part;
    }
}
