// Stand-in for net.minecraft.world.entity.Mob: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    protected int xpReward;
    private final PathNavigation navigation = new PathNavigation(this);
    private final LookControl lookControl = new LookControl(this);
    private LivingEntity target;
    private boolean aggressive;
    private boolean noAi;
    private boolean persistenceRequired;
    private int ambientSoundTime;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        if (!level.isClientSide) registerGoals();
    }

    protected void registerGoals() {
    }

    /**
     * The game's Mob also registers attack knockback here; this stub adds only follow range.
     */
    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0);
    }

    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }
    /** Synced to the client in the game, unlike the target; here the client sees the server's objects. */
    public boolean isAggressive() { return aggressive; }
    public void setAggressive(boolean aggressive) { this.aggressive = aggressive; }
    public boolean isNoAi() { return noAi; }
    public void setNoAi(boolean noAi) { this.noAi = noAi; }
    public boolean isPersistenceRequired() { return persistenceRequired; }
    public void setPersistenceRequired() { this.persistenceRequired = true; }
    public PathNavigation getNavigation() { return navigation; }
    public LookControl getLookControl() { return lookControl; }

    /** The reach of a melee hit: the own box widened by about 0.83 blocks sideways must touch the target's box. */
    public boolean isWithinMeleeAttackRange(LivingEntity other) {
        return getBoundingBox().inflate(0.8284, 0.0, 0.8284).intersects(other.getBoundingBox());
    }

    /**
     * Only deals the damage, unlike the game's Mob, which also applies knockback and records the
     * target as the last mob it hurt.
     */
    public boolean doHurtTarget(Entity other) {
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        return other.hurt(damageSources().mobAttack(this), damage);
    }

    protected SoundEvent getAmbientSound() { return null; }

    @Override
    public void tick() {
        super.tick();
        if (isAlive() && !level().isClientSide && random.nextInt(1000) < ambientSoundTime++) {
            ambientSoundTime = -80;
            playSound(getAmbientSound(), getSoundVolume(), 1.0F);
        }
    }

    @Override
    protected void serverAiStep() {
        if (noAi) return;
        targetSelector.tick();
        goalSelector.tick();
        navigation.tick();
        lookControl.tick();
    }

    @Override protected boolean isImmobile() { return super.isImmobile() || noAi; }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("NoAI", noAi);
        tag.putBoolean("PersistenceRequired", persistenceRequired);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        noAi = tag.getBoolean("NoAI");
        persistenceRequired = tag.getBoolean("PersistenceRequired");
    }
}
