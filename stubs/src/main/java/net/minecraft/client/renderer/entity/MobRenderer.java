// Stand-in for net.minecraft.client.renderer.entity.MobRenderer: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.renderer.entity;

/**
 * Draws no leash, unlike Minecraft.
 */
public abstract class MobRenderer<T extends net.minecraft.world.entity.Mob, M extends net.minecraft.client.model.EntityModel<T>> extends LivingEntityRenderer<T, M> {
    public MobRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context, model, shadowRadius);
    }
}
