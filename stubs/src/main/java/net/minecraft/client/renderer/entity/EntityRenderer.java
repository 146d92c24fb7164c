// Stand-in for net.minecraft.client.renderer.entity.EntityRenderer: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;

public abstract class EntityRenderer<T extends net.minecraft.world.entity.Entity> {
    protected EntityRenderer(EntityRendererProvider.Context context) {}

    public abstract ResourceLocation getTextureLocation(T entity);

    /**
     * This draws nothing here, whereas Minecraft's EntityRenderer draws the name tag when it is
     * shown.
     */
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {}
}
