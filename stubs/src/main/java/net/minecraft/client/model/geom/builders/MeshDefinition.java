// Stand-in for net.minecraft.client.model.geom.builders.MeshDefinition: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.PartPose;

public class MeshDefinition {
    private final PartDefinition root = new PartDefinition(PartPose.ZERO);

    public PartDefinition getRoot() { return root; }
}
