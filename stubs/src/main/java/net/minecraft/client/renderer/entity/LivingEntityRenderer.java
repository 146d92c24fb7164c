// Stand-in for net.minecraft.client.renderer.entity.LivingEntityRenderer: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;

public abstract class LivingEntityRenderer<T extends net.minecraft.world.entity.LivingEntity, M extends net.minecraft.client.model.EntityModel<T>>
        extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) { return layers.add(layer); }

    @Override
    public M getModel() { return model; }

    protected void scale(T entity, PoseStack poseStack, float partialTickTime) {}

    /**
     * Unlike Minecraft, there is no animation, rotation, flip, hurt overlay, shadow or name tag:
     * only scale, the model at NO_OVERLAY and each layer with zeroed motion arguments.
     */
    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        scale(entity, poseStack, partialTick);
        model.renderToBuffer(poseStack, buffer.getBuffer(RenderType.entityCutoutNoCull(getTextureLocation(entity))), packedLight, OverlayTexture.NO_OVERLAY);
        for (RenderLayer<T, M> layer : layers) layer.render(poseStack, buffer, packedLight, entity, 0, 0, partialTick, 0, entityYaw, 0);
        poseStack.popPose();
    }
}
