/*
 * Draws the Shadow with the humanoid model baked from the zombie layer, a half-block shadow radius
 * and one fixed texture for every instance.
 */
package ralratra;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class ShadowRenderer extends MobRenderer<ShadowEntity, HumanoidModel<ShadowEntity>> {
    /**
     * Resolves to assets/ralratra/textures/entity/shadow.png in the resource pack.
     */
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("ralratra", "textures/entity/shadow.png");

    public ShadowRenderer(EntityRendererProvider.Context context) {
        super(context, new HumanoidModel<>(context.bakeLayer(ModelLayers.ZOMBIE)), 0.5f);
    }

    @Override
    public ResourceLocation getTextureLocation(ShadowEntity entity) {
        return TEXTURE;
    }
}
