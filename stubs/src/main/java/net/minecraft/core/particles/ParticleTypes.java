// Stand-in for net.minecraft.core.particles.ParticleTypes: plain replacement of the members the mod calls (host not served here).
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class ParticleTypes {
    public static final ParticleType<DustParticleOptions> DUST = new ParticleType<>(ResourceLocation.withDefaultNamespace("dust"));
    public static final SimpleParticleType ASH = simple("ash");
    public static final SimpleParticleType WHITE_ASH = simple("white_ash");
    public static final SimpleParticleType CRIMSON_SPORE = simple("crimson_spore");
    public static final SimpleParticleType FALLING_DRIPSTONE_LAVA = simple("falling_dripstone_lava");
    public static final SimpleParticleType FALLING_LAVA = simple("falling_lava");
    public static final SimpleParticleType SMOKE = simple("smoke");
    public static final SimpleParticleType LARGE_SMOKE = simple("large_smoke");
    public static final SimpleParticleType REVERSE_PORTAL = simple("reverse_portal");
    public static final SimpleParticleType SCULK_SOUL = simple("sculk_soul");
    public static final SimpleParticleType SOUL = simple("soul");
    public static final SimpleParticleType SOUL_FIRE_FLAME = simple("soul_fire_flame");
    public static final SimpleParticleType SQUID_INK = simple("squid_ink");

    /**
     * Builds a type that only carries its id and is never registered, unlike Minecraft, which
     * registers each particle type in its particle registry.
     */
    private static SimpleParticleType simple(String name) {
        return new SimpleParticleType(ResourceLocation.withDefaultNamespace(name));
    }
}
