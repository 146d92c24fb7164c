// Stand-in for net.minecraft.client.renderer.MultiBufferSource: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);
}
