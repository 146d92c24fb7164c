// Stand-in for net.minecraft.world.entity.LightningBolt: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.entity;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** Strikes on its first tick (thunder, and 5 damage to living things within 3 blocks unless visual only), then fades. */
public class LightningBolt extends Entity {
    private boolean visualOnly;
    private int life = 2;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    public void setVisualOnly(boolean visualOnly) { this.visualOnly = visualOnly; }

    @Override
    public void tick() {
        super.tick();
        if (life == 2 && !level().isClientSide) {
            level().playSound((Player) null, getX(), getY(), getZ(), SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.WEATHER, 10000.0F, 0.8F + random.nextFloat() * 0.2F);
            if (!visualOnly) {
                AABB box = new AABB(getX() - 3, getY() - 3, getZ() - 3, getX() + 3, getY() + 9, getZ() + 3);
                for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, box, LivingEntity::isAlive)) {
                    // Damage only; the game's strike also starts fires and sets the entities it
                    // hits burning.
                    e.hurt(damageSources().lightningBolt(), 5.0F);
                }
            }
        }
        if (--life < 0) discard();
    }
}
