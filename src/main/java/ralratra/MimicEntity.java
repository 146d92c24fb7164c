/*
 * Defines a hostile mob that, while it has no name, copies the name of the nearest player within
 * 24 blocks and records that player's UUID in synced data, saved under MimicTarget. Each server
 * tick it stays passive by clearing its target while the nearest player within 32 blocks is
 * farther than 6 blocks. Once a player comes within 6 blocks, reveal runs a single time: it plays
 * sounds and particles, prefixes the name, drains that player's sanity and sets them as its
 * target. It also takes fire damage in direct daylight and gives off smoke after being revealed.
 */
package ralratra;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;

public class MimicEntity extends Monster {

    /**
     * Synced from server to clients so they can read the copied player's UUID. It stays empty
     * until a name has been copied.
     */
    private static final EntityDataAccessor<Optional<UUID>> DATA_TARGET =
            SynchedEntityData.defineId(MimicEntity.class, EntityDataSerializers.OPTIONAL_UUID);

    public MimicEntity(EntityType<? extends Monster> type, Level world) {
        super(type, world);
        // Experience dropped when a player kills it.
        this.xpReward = 12;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_TARGET, Optional.empty());
    }

    public Optional<UUID> getMimicTargetUuid() {
        return this.entityData.get(DATA_TARGET);
    }

    public void setMimicTargetUuid(UUID uuid) {
        this.entityData.set(DATA_TARGET, Optional.ofNullable(uuid));
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Nothing is written when the UUID is empty, and readAdditionalSaveData then leaves the
        // default empty value in place.
        getMimicTargetUuid().ifPresent(u -> tag.putUUID("MimicTarget", u));
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.hasUUID("MimicTarget")) {
            setMimicTargetUuid(tag.getUUID("MimicTarget"));
        }
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 50.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.ATTACK_DAMAGE, 7.0)
                .add(Attributes.FOLLOW_RANGE, 48.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.4);
    }

    /**
     * Lower priority numbers run first: floating beats attacking, which beats strolling and
     * looking. The target goal picks the nearest player, but tick clears that target until reveal,
     * so the melee goal has nothing to chase before then.
     */
    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(1, new FloatGoal(this));
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.3, true));
        this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 32.0f));
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /**
     * Set once by reveal and never cleared. It gates the smoke particles and stops tick from
     * clearing the target.
     */
    private boolean revealed = false;

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) return;
        if (!(this.level() instanceof ServerLevel sl)) return;

        // After reveal, one smoke particle appears at mid-height every fifth tick with a 1-in-2
        // chance, giving about two puffs a second.
        if (revealed && this.tickCount % 5 == 0 && this.random.nextInt(2) == 0) {
            sl.sendParticles(ParticleTypes.SMOKE, this.getX(), this.getY() + this.getBbHeight() * 0.5,
                    this.getZ(), 1, 0.2, 0.4, 0.2, 0);
        }

        // Sunlight weakness — take fire damage if exposed to daylight directly.
        if (this.tickCount % 60 == 0) {
            int skyLight = sl.getBrightness(LightLayer.SKY, this.blockPosition());
            // Day time is reduced modulo a 24000-tick day. For example, 30000 gives 6000, which is
            // below 12500 and so counts as day. Because the check runs every 60 ticks, full
            // exposure costs 4 health every 3 seconds.
            long dayTime = sl.getDayTime() % 24000L;
            boolean isDaytime = dayTime < 12500L;
            if (isDaytime && skyLight >= 12) {
                this.hurt(this.damageSources().onFire(), 4.0f);
            }
        }

        // While unnamed, the mimic copies the name of the nearest player and remembers them as its target.
        if (this.getCustomName() == null && this.tickCount % 40 == 0) {
            Player nearest = this.level().getNearestPlayer(this, 24);
            if (nearest != null) {
                this.setCustomName(Component.literal(nearest.getName().getString()));
                this.setCustomNameVisible(true);
                this.setMimicTargetUuid(nearest.getUUID());
            }
        }

        // Checked every tick until reveal. If a player is within 32 blocks but farther than 6, the
        // target is dropped and pathing stopped; if nobody is within 32 blocks, nothing is
        // cleared.
        Player nearest = this.level().getNearestPlayer(this, 32.0);
        if (!revealed && nearest != null) {
            double dist = this.distanceTo(nearest);
            if (dist <= 6.0) {
                reveal(sl, nearest);
            } else {
                this.setTarget(null);
                this.getNavigation().stop();
            }
        }
    }

    private void reveal(ServerLevel sl, Player victim) {
        revealed = true;
        sl.playSound(null, this.getX(), this.getY(), this.getZ(),
                SoundEvents.WARDEN_SONIC_BOOM, SoundSource.HOSTILE, 1.4f, 1.4f);
        sl.playSound(null, this.getX(), this.getY(), this.getZ(),
                SoundEvents.ENDERMAN_SCREAM, SoundSource.HOSTILE, 1.6f, 0.6f);
        sl.sendParticles(ParticleTypes.SCULK_SOUL, this.getX(), this.getY() + 1.0, this.getZ(),
                30, 0.4, 0.7, 0.4, 0.1);
        sl.sendParticles(ParticleTypes.SQUID_INK, this.getX(), this.getY() + 1.0, this.getZ(),
                15, 0.3, 0.5, 0.3, 0.05);
        // Uses the copied name if one was set, and otherwise "player". Because the name is now
        // non-null, the name-copying step in tick no longer runs.
        this.setCustomName(Component.literal("§k" + (this.getCustomName() != null ? this.getCustomName().getString() : "player")));

        // The sanity drain, chat line and mimic award apply only when the victim is a server
        // player.
        if (victim instanceof ServerPlayer sp) {
            SanitySystem.drainSanityPercent(sp, 14);
            sp.sendSystemMessage(Component.literal("...that was not who you thought.")
                    .withStyle(ChatFormatting.DARK_RED));
            HorrorAchievements.award(sp, "mimic");
        }

        // Transform into actively attacking the victim.
        this.setTarget(victim);
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.ZOMBIE_VILLAGER_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource src) {
        // Hurt and death sounds are the player's own.
        return SoundEvents.PLAYER_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.PLAYER_DEATH;
    }

    @Override
    protected float getSoundVolume() {
        return 1.0f;
    }
}
