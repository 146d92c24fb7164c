// Stand-in for net.minecraft.client.model.geom.ModelLayerLocation: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public record ModelLayerLocation(ResourceLocation model, String layer) {
    @Override
    public String toString() { return model + "#" + layer; }
}
