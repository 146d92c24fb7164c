// Stand-in for net.minecraft.world.damagesource.DamageSources: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    public DamageSource generic() { return new DamageSource("generic", null); }
    public DamageSource onFire() { return new DamageSource("onFire", null); }
    public DamageSource magic() { return new DamageSource("magic", null); }
    public DamageSource lightningBolt() { return new DamageSource("lightningBolt", null); }
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource("mob", mob); }
}
