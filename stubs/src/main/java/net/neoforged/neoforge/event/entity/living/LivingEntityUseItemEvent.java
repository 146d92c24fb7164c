// Stand-in for net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public abstract class LivingEntityUseItemEvent extends LivingEvent {
    private final ItemStack item;

    protected LivingEntityUseItemEvent(LivingEntity entity, ItemStack item) {
        super(entity);
        this.item = item;
    }

    public ItemStack getItem() { return item; }

    /** Posted when an entity finishes using an item (e.g. eating); {@code item} is the stack that was used. */
    public static class Finish extends LivingEntityUseItemEvent {
        public Finish(LivingEntity entity, ItemStack item) { super(entity, item); }
    }
}
