/*
 * Draws the screamer entity with `ScreamerModel`, baked from `LAYER` with a 0.5 shadow radius.
 * `LAYER` must be registered elsewhere with `createBodyLayer` under the same location. Both the
 * base texture and the scale switch on `isCharging` each frame. An extra layer redraws the same
 * posed model with an eyes texture at full brightness.
 */
package ralratra;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class ScreamerRenderer extends MobRenderer<ScreamerEntity, ScreamerModel> {

    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("ralratra", "screamer"), "main");

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("ralratra", "textures/entity/screamer.png");
    private static final ResourceLocation TEXTURE_CHARGING =
            ResourceLocation.fromNamespaceAndPath("ralratra", "textures/entity/screamer_charging.png");

    public ScreamerRenderer(EntityRendererProvider.Context context) {
        super(context, new ScreamerModel(context.bakeLayer(LAYER)), 0.5f);
        addLayer(new ScreamerEyesLayer(this));
    }

    @Override
    public ResourceLocation getTextureLocation(ScreamerEntity entity) {
        // Chosen per frame, so the texture flips the moment the charging state changes.
        return entity.isCharging() ? TEXTURE_CHARGING : TEXTURE;
    }

    @Override
    protected void scale(ScreamerEntity entity, PoseStack poseStack, float partialTickTime) {
        // Slightly larger while charging
        float s = entity.isCharging() ? 1.55f : 1.45f;
        // Applied to the pose stack before the model draws: 1.45 normally and 1.55 while charging,
        // about 7% larger.
        poseStack.scale(s, s, s);
    }

    /** Glowing eyes, rendered at full brightness. */
    private static class ScreamerEyesLayer extends RenderLayer<ScreamerEntity, ScreamerModel> {
        private static final ResourceLocation EYES =
                ResourceLocation.fromNamespaceAndPath("ralratra", "textures/entity/screamer_eyes.png");

        ScreamerEyesLayer(ScreamerRenderer renderer) { super(renderer); }

        @Override
        public void render(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                           ScreamerEntity entity, float limbSwing, float limbSwingAmount, float partialTick,
                           float ageInTicks, float netHeadYaw, float headPitch) {
            // The eyes render type does not use scene lighting.
            VertexConsumer vc = bufferSource.getBuffer(RenderType.eyes(EYES));
            // `0xF000F0` is the maximum packed block and sky light. The parent model keeps the
            // pose from `setupAnim`, so the eyes follow the animated head.
            this.getParentModel().renderToBuffer(poseStack, vc, 0xF000F0, OverlayTexture.NO_OVERLAY);
        }
    }
}
