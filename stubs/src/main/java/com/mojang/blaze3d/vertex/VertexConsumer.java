// Stand-in for com.mojang.blaze3d.vertex.VertexConsumer: plain replacement of the members the mod calls (host not served here).
package com.mojang.blaze3d.vertex;

/**
 * Empty here; Minecraft's interface declares the vertex building calls.
 */
public interface VertexConsumer {
}
