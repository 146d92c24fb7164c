// Stand-in for net.minecraft.core.particles.SimpleParticleType: plain replacement of the members the mod calls (host not served here).
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(ResourceLocation id) { super(id); }

    @Override public SimpleParticleType getType() { return this; }
}
