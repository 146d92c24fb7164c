// Stand-in for net.neoforged.neoforge.event.entity.living.LivingFallEvent: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingFallEvent extends LivingEvent implements net.neoforged.bus.api.ICancellableEvent {
    private final float distance;

    public LivingFallEvent(LivingEntity entity, float distance) {
        super(entity);
        this.distance = distance;
    }

    public float getDistance() { return distance; }
}
