// Stand-in for net.minecraft.world.entity.ai.attributes.DefaultAttributes: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** The attribute suppliers per entity type: the vanilla ones here, the mod's added from EntityAttributeCreationEvent. */
public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        // Only these two are preset; vanilla registers every living type.
        SUPPLIERS.put(EntityType.PLAYER, Player.createAttributes().build());
        SUPPLIERS.put(EntityType.ARMOR_STAND, LivingEntity.createLivingAttributes().build());
    }

    public static synchronized void put(EntityType<?> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }

    public static synchronized AttributeSupplier getSupplier(EntityType<?> type) {
        AttributeSupplier s = SUPPLIERS.get(type);
        if (s == null) throw new IllegalStateException("No attributes registered for entity type " + type);
        return s;
    }
}
