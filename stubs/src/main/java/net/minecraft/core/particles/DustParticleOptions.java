// Stand-in for net.minecraft.core.particles.DustParticleOptions: plain replacement of the members the mod calls (host not served here).
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    /** The dust's colour and size only change how it is drawn; the host shows the type. */
    public DustParticleOptions(Vector3f color, float scale) { }

    @Override public ParticleType<DustParticleOptions> getType() { return ParticleTypes.DUST; }
}
