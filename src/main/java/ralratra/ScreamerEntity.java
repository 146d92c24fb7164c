/*
 * A hostile mob that hunts players and switches to a faster base speed while charging a target 2
 * to 32 blocks away. While it keeps a target, it screams every 220 ticks and drains 12 % sanity
 * from nearby survival players. Hits, damage and death all call into SanitySystem: a landed hit
 * drains the victim 15 %, being hurt by a player drains that player 4 %, and a player kill
 * restores 10 % to the killer. The charge flag, charge timer and scream cooldown are per-instance
 * fields updated in tick on the server.
 */
package ralratra;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;

public class ScreamerEntity extends Monster {

    /**
     * Base values swapped in by setSpeed; the attack goal's 1.0 modifier multiplies whichever one
     * is current.
     */
    private static final double BASE_SPEED   = 0.24;
    private static final double CHARGE_SPEED = 0.55;

    /**
     * Ticks until the next scream. It starts at 0, so the first tick with a target screams at
     * once.
     */
    private int screamCooldown = 0;
    /**
     * Ticks spent in the current charge; the charge ends once this passes 200, about 10 seconds.
     */
    private int chargeTicks    = 0;
    private boolean isCharging = false;

    public ScreamerEntity(EntityType<? extends Monster> type, Level world) {
        super(type, world);
        this.xpReward = 8;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH,         30.0D)
                .add(Attributes.MOVEMENT_SPEED,     BASE_SPEED)
                .add(Attributes.ATTACK_DAMAGE,      8.0D)
                .add(Attributes.FOLLOW_RANGE,       40.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.0D)
                .add(Attributes.ARMOR,              0.0D);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(1, new FloatGoal(this));
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0D, false));
        this.goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.6D));
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 40.0F));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));
        // The true flag means a player must be visible to be picked as a target.
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public void tick() {
        super.tick();
        // The custom behaviour runs only on the server and only for living mobs with AI enabled.
        if (level().isClientSide || isNoAi() || !isAlive()) return;
        if (screamCooldown > 0) screamCooldown--;
        LivingEntity target = getTarget();
        if (target != null) {
            handleCharging(target);
            if (screamCooldown <= 0) doScream(target);
        } else if (isCharging) {
            isCharging  = false;
            chargeTicks = 0;
            setSpeed(BASE_SPEED);
        }
        if (isCharging) emitChargeParticles();
    }

    private void handleCharging(LivingEntity target) {
        double dist = this.distanceTo(target);
        // A charge starts only between 2 and 32 blocks, which is inside the 40-block follow range.
        if (!isCharging && dist < 32.0 && dist > 2.0) {
            isCharging  = true;
            chargeTicks = 0;
            setSpeed(CHARGE_SPEED);
        }
        if (isCharging) {
            chargeTicks++;
            // Between 2 and 2.5 blocks, a charge starts and ends within the same call, so the
            // speed ends up at base. Past 200 ticks the charge ends, and the next tick restarts it
            // if the target is still in range.
            if (dist <= 2.5 || chargeTicks > 200) {
                isCharging  = false;
                chargeTicks = 0;
                setSpeed(BASE_SPEED);
            }
        }
    }

    /**
     * Sets the base value, so it replaces the 0.24 from createAttributes while any modifiers still
     * apply on top.
     */
    private void setSpeed(double speed) {
        AttributeInstance attr = getAttribute(Attributes.MOVEMENT_SPEED);
        if (attr != null) attr.setBaseValue(speed);
    }

    /**
     * Resets the cooldown first, which gives 11 seconds between screams while a target is kept.
     */
    private void doScream(LivingEntity target) {
        screamCooldown = 220;
        ServerLevel sl = (ServerLevel) level();
        sl.playSound(null, getX(), getY(), getZ(),
                SoundEvents.WARDEN_ROAR, SoundSource.HOSTILE, 3.0f, 0.55f);
        sl.playSound(null, getX(), getY(), getZ(),
                SoundEvents.GHAST_SCREAM, SoundSource.HOSTILE, 2.5f, 0.45f);
        sl.playSound(null, getX(), getY(), getZ(),
                SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.HOSTILE, 1.6f, 0.7f);
        sl.sendParticles(ParticleTypes.LARGE_SMOKE,
                getX(), getY() + 1.5, getZ(), 40, 0.8, 0.6, 0.8, 0.04);
        sl.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                getX(), getY() + 1.0, getZ(), 20, 0.5, 0.8, 0.5, 0.06);

        // Every survival player within 28 blocks gets a partial sanity hit.
        AABB box = getBoundingBox().inflate(28.0);
        // Creative and spectator players are left out, and each drain resyncs that player's HUD.
        List<ServerPlayer> nearby = sl.getEntitiesOfClass(ServerPlayer.class, box,
                p -> p.isAlive() && !p.isSpectator() && !p.isCreative());
        for (ServerPlayer sp : nearby) {
            SanitySystem.drainSanityPercent(sp, 12);
            sp.sendSystemMessage(Component.literal("...something screamed.")
                    .withStyle(ChatFormatting.DARK_RED));
        }
    }

    private void emitChargeParticles() {
        if (!(level() instanceof ServerLevel sl)) return;
        // Emits only on even ticks, which halves the particle rate.
        if (tickCount % 2 != 0) return;
        for (int i = 0; i < 5; i++) {
            double ox = (random.nextDouble() - 0.5) * 0.6;
            double oz = (random.nextDouble() - 0.5) * 0.6;
            sl.sendParticles(ParticleTypes.SOUL,
                    getX() + ox, getY() + 0.2, getZ() + oz,
                    1, 0.0, 0.1, 0.0, 0.05);
        }
        // One-in-four chance per emitting tick for the extra spore burst.
        if (random.nextInt(4) == 0) {
            sl.sendParticles(ParticleTypes.CRIMSON_SPORE,
                    getX(), getY() + getBbHeight() * 0.5, getZ(),
                    6, 0.4, 0.5, 0.4, 0.0);
        }
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        boolean ok = super.doHurtTarget(target);
        // Runs only when the vanilla attack landed on a living entity.
        if (ok && target instanceof LivingEntity le) {
            if (target instanceof ServerPlayer sp) {
                // The vanilla damage has already been applied, so the isAlive check below tells
                // whether this hit was lethal.
                SanitySystem.drainSanityPercent(sp, 15);
                // If the hit killed them, show the screamer jumpscare.
                if (!sp.isAlive()) {
                    PacketDistributor.sendToPlayer(sp, new ScreamerJumpscarePacket());
                }
            }
            if (level() instanceof ServerLevel sl) {
                sl.playSound(null, getX(), getY(), getZ(),
                        SoundEvents.GHAST_SCREAM, SoundSource.HOSTILE, 2.0f, 0.5f);
                sl.sendParticles(ParticleTypes.SOUL,
                        target.getX(), target.getY() + 1.0, target.getZ(),
                        30, 0.5, 0.8, 0.5, 0.08);
            }
        }
        return ok;
    }

    // When damaged, the Screamer cries out loudly and drains the attacking
    // player's sanity.
    @Override
    public boolean hurt(DamageSource source, float amount) {
        boolean result = super.hurt(source, amount);
        // The isAlive check keeps these effects off the killing blow, which die handles instead.
        if (result && isAlive() && !level().isClientSide && level() instanceof ServerLevel sl) {
            // Three overlapping sounds plus particles.
            sl.playSound(null, getX(), getY(), getZ(),
                    SoundEvents.GHAST_HURT, SoundSource.HOSTILE, 2.6f, 0.35f);
            sl.playSound(null, getX(), getY(), getZ(),
                    SoundEvents.WARDEN_ANGRY, SoundSource.HOSTILE, 2.2f, 0.5f);
            sl.playSound(null, getX(), getY(), getZ(),
                    SoundEvents.ENDERMAN_SCREAM, SoundSource.HOSTILE, 1.8f, 0.4f);
            sl.sendParticles(ParticleTypes.SOUL,
                    getX(), getY() + 1.4, getZ(),
                    25, 0.5, 0.7, 0.5, 0.12);
            sl.sendParticles(ParticleTypes.CRIMSON_SPORE,
                    getX(), getY() + 1.0, getZ(),
                    18, 0.6, 0.8, 0.6, 0.05);
            // getEntity is the entity responsible for the damage, so a player's projectile counts
            // as well as a melee hit.
            if (source.getEntity() instanceof ServerPlayer sp) {
                SanitySystem.drainSanityPercent(sp, 4);
            }
        }
        return result;
    }

    @Override
    public void die(DamageSource source) {
        // On the server, plays the death cry and gives a killing player 10 % back, so raw 300
        // becomes 400, before vanilla death handling.
        if (!level().isClientSide && level() instanceof ServerLevel sl) {
            sl.playSound(null, getX(), getY(), getZ(),
                    SoundEvents.GHAST_DEATH, SoundSource.HOSTILE, 2.0f, 0.5f);
            sl.sendParticles(ParticleTypes.SOUL,
                    getX(), getY() + 1.0, getZ(), 60, 0.8, 1.2, 0.8, 0.1);
            if (source.getEntity() instanceof ServerPlayer sp) {
                SanitySystem.restoreSanityPercent(sp, 10);
                sp.sendSystemMessage(Component.literal("...it's finally quiet.")
                        .withStyle(ChatFormatting.GRAY));
            }
        }
        super.die(source);
    }

    /**
     * Read-only view of the charge flag, which only the server-side tick path changes.
     */
    public boolean isCharging() { return isCharging; }

    @Override protected SoundEvent getAmbientSound()          { return SoundEvents.GHAST_AMBIENT;  }
    @Override protected SoundEvent getHurtSound(DamageSource s){ return SoundEvents.GHAST_HURT;    }
    @Override protected SoundEvent getDeathSound()            { return SoundEvents.GHAST_DEATH;    }
    /**
     * Raises ambient, hurt and death sounds above the default volume of 1.0.
     */
    @Override protected float getSoundVolume()                { return 1.8f;                       }
}
