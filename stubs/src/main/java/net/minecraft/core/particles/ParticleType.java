// Stand-in for net.minecraft.core.particles.ParticleType: plain replacement of the members the mod calls (host not served here).
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class ParticleType<T extends ParticleOptions> {
    private final ResourceLocation id;

    public ParticleType(ResourceLocation id) { this.id = id; }

    @Override public String toString() { return id.toString(); }
}
