// Stand-in for net.neoforged.neoforge.event.entity.living.LivingEvent: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEvent extends net.neoforged.neoforge.event.entity.EntityEvent {
    private final LivingEntity livingEntity;

    protected LivingEvent(LivingEntity entity) {
        super(entity);
        this.livingEntity = entity;
    }

    @Override
    public LivingEntity getEntity() { return livingEntity; }
}
