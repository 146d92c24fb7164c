/*
 * Draws the Shambler with the zombie-layer humanoid model and one fixed texture, the same setup as
 * the Shadow's renderer apart from a wider shadow.
 */
package ralratra;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class ShamblerRenderer extends MobRenderer<ShamblerEntity, HumanoidModel<ShamblerEntity>> {
    /**
     * Resolves to assets/ralratra/textures/entity/shambler.png in the resource pack.
     */
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("ralratra", "textures/entity/shambler.png");

    public ShamblerRenderer(EntityRendererProvider.Context context) {
        // 0.6 is the shadow radius.
        super(context, new HumanoidModel<>(context.bakeLayer(ModelLayers.ZOMBIE)), 0.6f);
    }

    @Override
    public ResourceLocation getTextureLocation(ShamblerEntity entity) {
        return TEXTURE;
    }
}
