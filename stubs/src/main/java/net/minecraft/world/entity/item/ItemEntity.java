// Stand-in for net.minecraft.world.entity.item.ItemEntity: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** An item lying in the world: it falls, a player who walks over it picks it up, and it goes after five minutes. */
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private int pickupDelay;
    private int age;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        this.item = stack;
    }

    public ItemStack getItem() { return item; }
    public void setDefaultPickUpDelay() { pickupDelay = 10; }
    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }

    @Override
    public void tick() {
        super.tick();
        if (item.isEmpty()) { discard(); return; }
        move(getDeltaMovement());
        Vec3 m = getDeltaMovement();
        double drag = onGround() ? 0.588 : 0.98;
        setDeltaMovement(m.x * drag, onGround() ? 0.0 : (m.y - 0.04) * 0.98, m.z * drag);
        // Every positive delay counts down here; vanilla treats 32767 as never and keeps it.
        if (pickupDelay > 0) pickupDelay--;
        if (++age >= 6000) { discard(); return; }
        if (pickupDelay == 0 && !level().isClientSide) {
            for (Player p : level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(1.0, 0.5, 1.0), Player::isAlive)) {
                p.getInventory().add(item);
                if (item.isEmpty()) { discard(); return; }
            }
        }
    }
}
