// Stand-in for net.minecraft.client.model.geom.ModelLayers: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public final class ModelLayers {
    public static final ModelLayerLocation PLAYER = main("player");
    public static final ModelLayerLocation ZOMBIE = main("zombie");

    private ModelLayers() {}

    private static ModelLayerLocation main(String name) {
        return new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("minecraft", name), "main");
    }
}
