// Stand-in for net.minecraft.world.entity.player.Player: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final List<Message> messages = new ArrayList<>();
    protected GameType gameMode = GameType.SURVIVAL;

    protected Player(Level level, UUID uuid, String name) {
        super(EntityType.PLAYER, level);
        this.uuid = uuid;
        this.name = name;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1);
    }

    @Override public Component getName() { return Component.literal(name); }
    public Inventory getInventory() { return inventory; }
    public ItemCooldowns getCooldowns() { return cooldowns; }

    public boolean isCreative() { return gameMode == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }

    // ---- messages: chat lines and action-bar lines, kept for the host to show ----
    public record Message(Component text, boolean actionBar) { }

    public List<Message> getMessages() { return messages; }

    @Override public void sendSystemMessage(Component message) { messages.add(new Message(message, false)); }
    public void displayClientMessage(Component message, boolean actionBar) { messages.add(new Message(message, actionBar)); }

    // ---- hands: the selected hotbar slot, the offhand slot and the armor slots of the inventory ----
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.setItem(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.getIndex(), stack);
        }
    }

    /** Throws the stack forward from the eyes; it can be picked up again after two seconds. */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        // includeThrowerName is ignored; vanilla records the thrower on the item.
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        item.setDeltaMovement(getLookAngle().scale(0.3).add(0.0, 0.1, 0.0));
        if (!level().isClientSide) level().addFreshEntity(item);
        return item;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Unlike vanilla, even damage that bypasses invulnerability, such as the void, is refused
        // here.
        if (isCreative() || isSpectator()) return false;
        return super.hurt(source, amount);
    }

    /** A left-click on an entity: NeoForge's AttackEntityEvent, then a hit of the player's attack damage (the stand-in's items add none). */
    public void attack(net.minecraft.world.entity.Entity target) {
        if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.AttackEntityEvent(this)).isCanceled()) return;
        // There are no critical hits, sweeps, knockback or attack-cooldown scaling here, unlike
        // vanilla.
        target.hurt(new DamageSource("player", this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    /** A dead player stays until the host respawns them. */
    @Override protected void tickDeath() { deathTime++; }

    @Override public SoundSource getSoundSource() { return SoundSource.PLAYERS; }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
        inventory.tick();
    }

    public enum BedSleepingProblem {
        OTHER_PROBLEM
    }
}
