// Stand-in for net.minecraft.core.particles.ParticleOptions: plain replacement of the members the mod calls (host not served here).
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
