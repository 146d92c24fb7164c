// Stand-in for net.neoforged.neoforge.event.entity.EntityEvent: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;

public abstract class EntityEvent extends net.neoforged.bus.api.Event {
    private final Entity entity;

    protected EntityEvent(Entity entity) { this.entity = entity; }

    public Entity getEntity() { return entity; }
}
