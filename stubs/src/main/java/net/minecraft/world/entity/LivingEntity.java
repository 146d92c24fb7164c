// Stand-in for net.minecraft.world.entity.LivingEntity: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps attributes, effects, equipment and health in plain maps and fields, with simplified
 * damage, effects and movement.
 */
public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    protected boolean dead;
    public int deathTime;
    public int hurtTime;
    public int invulnerableTime;
    public float yBodyRot;
    public float yHeadRot;
    public boolean swinging;
    public int swingTime;
    private BlockPos sleepingPos;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        DefaultAttributes.getSupplier(type).baseValues().forEach((a, v) -> attributes.put(a, new AttributeInstance(a, v)));
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR);
    }

    // ---- attributes and health ----
    public AttributeInstance getAttribute(Attribute attribute) { return attributes.get(attribute); }
    public double getAttributeValue(Attribute attribute) {
        AttributeInstance inst = attributes.get(attribute);
        if (inst == null) throw new IllegalArgumentException("Can't find attribute " + attribute + " on " + getType());
        return inst.getValue();
    }

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(getMaxHealth(), health)); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public boolean isDeadOrDying() { return health <= 0.0F; }
    @Override public boolean isAlive() { return !isRemoved() && health > 0.0F; }

    // ---- effects ----
    public boolean addEffect(MobEffectInstance effect) {
        // Only stores or merges the effect. The game also checks whether the entity can take it,
        // posts effect events and applies the effect's start.
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        if (old == null) {
            activeEffects.put(effect.getEffect(), effect);
            return true;
        }
        return old.update(effect);
    }
    public boolean hasEffect(MobEffect effect) { return activeEffects.containsKey(effect); }
    public MobEffectInstance getEffect(MobEffect effect) { return activeEffects.get(effect); }
    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }

    private void tickEffects() {
        for (Iterator<MobEffectInstance> it = activeEffects.values().iterator(); it.hasNext(); ) {
            if (!it.next().tick()) it.remove();
        }
    }

    // ---- damage and death ----
    public boolean isInvulnerableTo(DamageSource source) { return isInvulnerable(); }

    /** Armor takes 4% of the damage per point, up to 80%; a hit within the last half second is ignored. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide || isDeadOrDying()) return false;
        // A hit during the cooldown is dropped whole, while the game still applies the part above
        // the last hit.
        if (invulnerableTime > 10) return false;
        invulnerableTime = 20;
        hurtTime = 10;
        double armor = attributes.containsKey(Attributes.ARMOR) ? getAttributeValue(Attributes.ARMOR) : 0.0;
        // With armor 10, damage 8 gives 8 × (1 − 10/25) = 4.8. The game also lowers armor by the
        // damage and counts toughness.
        float dealt = (float) (amount * (1.0 - Math.min(20.0, armor) / 25.0));
        hurtMarked = true;
        setHealth(getHealth() - dealt);
        if (isDeadOrDying()) {
            playSound(getDeathSound(), getSoundVolume(), 1.0F);
            die(source);
        } else {
            playSound(getHurtSound(source), getSoundVolume(), 1.0F);
        }
        return true;
    }

    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
    }

    /** Dead mobs stay lying for 20 ticks before they go. */
    protected void tickDeath() {
        if (++deathTime >= 20 && !isRemoved()) discard();
    }

    protected SoundEvent getHurtSound(DamageSource source) { return null; }
    protected SoundEvent getDeathSound() { return null; }
    protected float getSoundVolume() { return 1.0F; }

    // ---- equipment and hands ----
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public void swing(InteractionHand hand) {
        swinging = true;
        swingTime = 0;
    }

    // ---- rotation ----
    @Override public float getYHeadRot() { return yHeadRot; }
    @Override public void setYHeadRot(float yHeadRot) { this.yHeadRot = yHeadRot; }
    public void setYBodyRot(float yBodyRot) { this.yBodyRot = yBodyRot; }

    // ---- sleep ----
    public boolean isSleeping() { return sleepingPos != null; }
    public void startSleeping(BlockPos bed) { sleepingPos = bed; setDeltaMovement(Vec3.ZERO); }
    public void stopSleeping() { sleepingPos = null; }

    // ---- sight and teleport ----
    /** Walks the line from eye to eye in quarter-block steps; any solid block on it hides the other. */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        Vec3 from = getEyePosition();
        Vec3 to = other.getEyePosition();
        double dist = from.distanceTo(to);
        if (dist > 128.0) return false;
        int steps = (int) Math.ceil(dist / 0.25);
        for (int i = 1; i < steps; i++) {
            double t = (double) i / steps;
            BlockPos p = BlockPos.containing(from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t, from.z + (to.z - from.z) * t);
            // Any solid block counts as a full cube, while the game clips against the real block
            // shapes.
            if (level().getBlockState(p).isSolid()) return false;
        }
        return true;
    }

    /** Drops straight down from the spot to the first solid block and goes there if the body fits. */
    public boolean randomTeleport(double tx, double ty, double tz, boolean broadcast) {
        BlockPos pos = BlockPos.containing(tx, ty, tz);
        int minY = level().getMinBuildHeight();
        while (pos.getY() > minY && !level().getBlockState(pos.below()).isSolid()) pos = pos.below();
        if (pos.getY() <= minY || level().getBlockState(pos).isSolid()) return false;
        for (int dy = 1; dy < Math.ceil(getBbHeight()); dy++) {
            if (level().getBlockState(pos.above(dy)).isSolid()) return false;
        }
        teleportTo(tx, pos.getY(), tz);
        setDeltaMovement(Vec3.ZERO);
        return true;
    }

    // ---- tick ----
    @Override
    public void tick() {
        super.tick();
        if (invulnerableTime > 0) invulnerableTime--;
        if (hurtTime > 0) hurtTime--;
        if (swinging && ++swingTime >= 6) { swinging = false; swingTime = 0; }
        tickEffects();
        aiStep();
        if (isDeadOrDying()) tickDeath();
    }

    protected void aiStep() {
        if (!isDeadOrDying() && !level().isClientSide) serverAiStep();
        if (!isImmobile()) travel();
    }

    protected void serverAiStep() {
    }

    protected boolean isImmobile() { return isDeadOrDying() || isSleeping(); }

    /** Applies the motion, then gravity and drag: ground friction, air drag, slower in water; slow falling and levitation as their effects say. */
    protected void travel() {
        move(getDeltaMovement());
        Vec3 m = getDeltaMovement();
        boolean water = isInWater();
        // The ground drag is fixed. The game takes it from the slipperiness of the block below,
        // and 0.546 matches ordinary blocks.
        double drag = water ? 0.8 : onGround() ? 0.546 : 0.91;
        double gravity = water ? 0.02 : hasEffect(MobEffects.SLOW_FALLING) && m.y <= 0 ? 0.01 : 0.08;
        double dy = onGround() ? 0.0 : (m.y - gravity) * 0.98;
        MobEffectInstance levitation = getEffect(MobEffects.LEVITATION);
        if (levitation != null) dy = m.y + (0.05 * (levitation.getAmplifier() + 1) - m.y) * 0.2;
        setDeltaMovement(m.x * drag, dy, m.z * drag);
    }
}
