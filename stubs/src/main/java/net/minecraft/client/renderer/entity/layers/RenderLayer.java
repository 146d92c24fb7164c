// Stand-in for net.minecraft.client.renderer.entity.layers.RenderLayer: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;

/**
 * Minecraft's texture and cutout-model helpers are absent here; only getParentModel is kept.
 */
public abstract class RenderLayer<T extends net.minecraft.world.entity.Entity, M extends net.minecraft.client.model.EntityModel<T>> {
    private final RenderLayerParent<T, M> renderer;

    public RenderLayer(RenderLayerParent<T, M> renderer) { this.renderer = renderer; }

    public M getParentModel() { return renderer.getModel(); }

    public abstract void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity, float limbSwing,
                                float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch);
}
