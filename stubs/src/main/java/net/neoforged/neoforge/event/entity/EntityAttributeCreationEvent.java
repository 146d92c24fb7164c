// Stand-in for net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.event.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;

public class EntityAttributeCreationEvent extends net.neoforged.bus.api.Event {
    private final Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new LinkedHashMap<>();

    public void put(EntityType<? extends LivingEntity> entity, AttributeSupplier map) {
        if (attributes.putIfAbsent(entity, map) != null) {
            throw new IllegalStateException("Duplicate DefaultAttributes entry: " + entity);
        }
    }

    /** The default attributes registered by the listeners, by entity type. */
    public Map<EntityType<? extends LivingEntity>, AttributeSupplier> getAttributes() { return attributes; }
}
