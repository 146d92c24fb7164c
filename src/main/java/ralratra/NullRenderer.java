/*
 * Draws the null entity with a NullModel baked from LAYER, choosing the hostile or passive texture
 * from the aggressive flag on each frame. A second layer then redraws the same posed model through
 * an eyes render type with its own texture. The constructor bakes LAYER, so a layer definition
 * must be registered under that location first.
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

public class NullRenderer extends MobRenderer<NullEntity, NullModel> {
    /**
     * The constructor looks this location up through bakeLayer, so createBodyLayer's definition
     * has to be registered under exactly this value.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("ralratra", "null"), "main");
    private static final ResourceLocation TEXTURE_PASSIVE = ResourceLocation.fromNamespaceAndPath("ralratra", "textures/entity/null.png");
    private static final ResourceLocation TEXTURE_HOSTILE = ResourceLocation.fromNamespaceAndPath("ralratra", "textures/entity/null_hostile.png");

    public NullRenderer(EntityRendererProvider.Context context) {
        // 0.5f is the shadow radius passed to MobRenderer.
        super(context, new NullModel(context.bakeLayer(LAYER)), 0.5f);
        // The layer runs after the main model pass, so it reuses the pose that setupAnim set for
        // this frame.
        this.addLayer(new NullEyesLayer(this));
    }

    @Override
    public ResourceLocation getTextureLocation(NullEntity entity) {
        // This uses the same aggressive flag as the model's raging state, so the texture and the
        // animation switch together. The target itself is not synced to the client.
        return entity.isAggressive() ? TEXTURE_HOSTILE : TEXTURE_PASSIVE;
    }

    /** Simple emissive eye pass, drawn at full brightness. */
    private static class NullEyesLayer extends RenderLayer<NullEntity, NullModel> {
        private static final ResourceLocation EYES = ResourceLocation.fromNamespaceAndPath(
                "ralratra", "textures/entity/null_eyes.png");

        NullEyesLayer(NullRenderer parent) { super(parent); }

        @Override
        public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, NullEntity entity,
                           float limbSwing, float limbSwingAmount, float partialTick,
                           float ageInTicks, float netHeadYaw, float headPitch) {
            VertexConsumer vc = buffer.getBuffer(RenderType.eyes(EYES));
            // 0xF000F0 packs block and sky light at level 15 each (0xF0 = 240 in each 16-bit
            // half), so the incoming packedLight is ignored and the eyes stay bright in darkness.
            this.getParentModel().renderToBuffer(poseStack, vc, 0xF000F0,
                    OverlayTexture.NO_OVERLAY);
        }
    }
}
