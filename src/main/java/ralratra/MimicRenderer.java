package ralratra;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

/** The mimic wears the look of the player whose name it took. */
public class MimicRenderer extends MobRenderer<MimicEntity, PlayerModel<MimicEntity>> {

    /**
     * The false flag selects the wide-armed player model for every mimic. 0.5 is the shadow
     * radius.
     */
    public MimicRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.bakeLayer(ModelLayers.PLAYER), false), 0.5f);
    }

    /**
     * When the copied player is not loaded on this client, the default skin is chosen from that
     * UUID, so one target always gets the same fallback look.
     */
    @Override
    public ResourceLocation getTextureLocation(MimicEntity entity) {
        // Until it has copied someone, the mimic wears the default skin.
        return entity.getMimicTargetUuid()
                .map(id -> entity.level().getPlayerByUUID(id) instanceof AbstractClientPlayer p
                        ? p.getSkin().texture() : DefaultPlayerSkin.get(id).texture())
                .orElse(DefaultPlayerSkin.getDefaultTexture());
    }
}
