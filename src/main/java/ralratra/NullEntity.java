/*
 * A hostile mob that stalks the nearest player within 64 blocks, run only on the server from
 * tick(). Each tick it counts down shared cooldown fields and picks that player. If the player is
 * looking at it, it freezes, drains sanity and relocates after a while. Otherwise it chooses by
 * distance to attack, teleport in, walk closer or stop and taunt. Separate timers drop soul sand
 * traces and apply an aura. Damage can trigger a teleport, and death drops items, rewards the
 * killer and completes an escape objective.
 */
package ralratra;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class NullEntity extends Monster {

    // Internals
    private int auraTimer       = 0;
    /**
     * Counts consecutive ticks spent being watched; it resets to 0 on any unwatched tick and after
     * each relocation.
     */
    private int watchedTimer    = 0;
    /**
     * Blocks a repeat long-range teleport for 100 ticks after one.
     */
    private int stalkCooldown   = 0;
    /**
     * Set to 30 after each attack, so hits land at most once every 30 ticks.
     */
    private int attackCooldown  = 0;
    /**
     * Gates the damage-triggered teleport in hurt(); set to 60 whenever that roll succeeds.
     */
    private int teleportCooldown = 0;
    /**
     * 20 * 60 * 3 is 3600, so the first trace waits 3600 to 7199 ticks; the same range is used
     * after each trace.
     */
    private int traceCooldown   = 3600 + (int)(Math.random() * 20 * 60 * 3);
    /**
     * The first whisper cannot happen before 600 ticks have been counted down.
     */
    private int whisperCooldown = 600;

    // Stalking whispers that appear in the player's chat when NULL is near
    private static final String[] STALK_WHISPERS = {
        "turn around",
        "i am right here",
        "don't turn around",
        "look behind you",
        "you can feel me",
        "stop walking",
        "closer now",
        "i see you",
    };

    // Stalking distance thresholds (blocks)
    private static final double STALK_MIN   = 18.0;  // closer  -> stop and stare
    /**
     * STALK_MIN and STALK_MAX also bound the ring teleportToStalkerPos picks from, 18 to 36 blocks
     * horizontally from the player.
     */
    private static final double STALK_MAX   = 36.0;  // farther -> teleport closer
    private static final double ATTACK_RANGE = 3.5;

    // Ticks of being watched before it teleports away
    private static final int WATCH_TELE_TICKS = 80;

    /**
     * Experience dropped on death; the other drops are added in die().
     */
    public NullEntity(EntityType<? extends Monster> type, Level world) {
        super(type, world);
        this.xpReward = 50;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
            .add(Attributes.MAX_HEALTH,        200.0)
            .add(Attributes.MOVEMENT_SPEED,    0.20)
            .add(Attributes.ATTACK_DAMAGE,      10.0)
            .add(Attributes.FOLLOW_RANGE,       64.0)
            .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
            .add(Attributes.ARMOR,              6.0);
    }

    @Override
    protected void registerGoals() {
        // Movement is driven manually from tick()
        this.goalSelector.addGoal(0, new FloatGoal(this));
    }

    @Override
    public void setTarget(LivingEntity target) {
        super.setTarget(target);
        // The renderer reads the synced aggressive flag; the target stays on the server.
        setAggressive(getTarget() != null);
    }

    @Override
    public void tick() {
        super.tick();

        // The client only runs vanilla ticking; everything below mutates server state.
        if (level().isClientSide || isNoAi()) return;
        if (!isAlive()) return;

        // Tick cooldowns
        if (teleportCooldown > 0)  teleportCooldown--;
        if (stalkCooldown > 0)     stalkCooldown--;
        if (attackCooldown > 0)    attackCooldown--;
        if (traceCooldown > 0)     traceCooldown--;
        if (whisperCooldown > 0)   whisperCooldown--;

        // The cast holds because client-side ticks returned above.
        ServerLevel sl = (ServerLevel) level();
        ServerPlayer target = findClosestPlayer(sl);
        // With no player in range it stops pathing and skips traces, aura and particles this tick.
        if (target == null) {
            getNavigation().stop();
            return;
        }

        boolean watched = isLookedAtBy(target);

        if (watched) {
            getNavigation().stop();
            // Horizontal velocity is zeroed but y is kept, so it still falls while frozen.
            setDeltaMovement(0, getDeltaMovement().y, 0);
            getLookControl().setLookAt(target, 30, 30);

            watchedTimer++;

            // Steadily drain sanity while being watched
            if (watchedTimer % 20 == 0) {
                SanitySystem.drainSanityPercent(target, 2);
                sl.playSound(null, getX(), getY(), getZ(),
                    SoundEvents.WARDEN_HEARTBEAT, SoundSource.HOSTILE,
                    0.6F, 0.45F + random.nextFloat() * 0.1F);
            }

            // After being watched long enough, relocate
            if (watchedTimer >= WATCH_TELE_TICKS) {
                watchedTimer = 0;
                // The stare sound plays at the player's position, not at the new spot.
                teleportToStalkerPos(sl, target);
                sl.playSound(null, target.getX(), target.getY(), target.getZ(),
                    SoundEvents.ENDERMAN_STARE, SoundSource.HOSTILE, 0.8F, 0.5F);
            }
        } else {
            // not watched ->  decide behaviour based on distance
            watchedTimer = 0;
            // Order matters: if dist is over 36 but stalkCooldown is still running, it falls
            // through to the walk branch. If it is within 3.5 but attackCooldown is running, it
            // falls through to stop and stare.
            double dist = distanceTo(target);

            if (dist <= ATTACK_RANGE && attackCooldown <= 0) {
                // Attack -> applies blindness + wither + sanity drain in doHurtTarget
                doHurtTarget(target);
                attackCooldown = 30;

            } else if (dist > STALK_MAX && stalkCooldown <= 0) {
                // Too far -> teleport to stalking range
                teleportToStalkerPos(sl, target);
                stalkCooldown = 100;

            } else if (dist > STALK_MIN) {
                // Mid range -> walk closer
                getNavigation().moveTo(target, 0.55);

            } else {
                // Very close, player unwatched. stop and stare until they find NULL
                getNavigation().stop();
                getLookControl().setLookAt(target, 30, 30);

                // Taunt
                if (tickCount % 100 == 0 && dist < 12) {
                    sl.playSound(null, getX(), getY(), getZ(),
                        SoundEvents.WARDEN_NEARBY_CLOSER, SoundSource.HOSTILE,
                        0.5F, 0.35F + random.nextFloat() * 0.1F);

                    if (whisperCooldown <= 0) {
                        String msg = STALK_WHISPERS[random.nextInt(STALK_WHISPERS.length)];
                        target.sendSystemMessage(
                            Component.literal("<Whisper> " + msg)
                                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC)
                        );
                        // nextInt(900) gives 0 to 899, so the wait is 900 to 1799 ticks.
                        whisperCooldown = 900 + random.nextInt(900); // 45-90 sec
                    }
                }
            }
        }

        // traces as it approaches
        if (!watched && traceCooldown <= 0 && target != null) {
            placeTrace(sl, target);
            traceCooldown = 3600 + random.nextInt(3600); 
        }

        // ambient emanation 
        if (++auraTimer >= 20 && tickCount % 20 == 0) {
            auraTimer = 0;
            doAura(sl);
        }
        // Smoke trail every fourth tick.
        if (tickCount % 4 == 0) {
            emitTrailParticles(sl);
        }
    }

    // Soul sand patches appear near the target
    private void placeTrace(ServerLevel sl, ServerPlayer target) {
        // Tries up to 15 random columns within 3 blocks of the player on each axis (nextInt(7) - 3
        // gives -3 to 3). Each column is scanned from 2 above to 3 below the player's feet.
        for (int attempt = 0; attempt < 15; attempt++) {
            int dx = random.nextInt(7) - 3;
            int dz = random.nextInt(7) - 3;
            BlockPos candidate = target.blockPosition().offset(dx, 0, dz);

            for (int dy = 2; dy >= -3; dy--) {
                BlockPos p = candidate.offset(0, dy, 0);
                // The first air block resting on a solid block wins. Scanning top-down prefers
                // higher spots, and if all 15 columns fail nothing is placed.
                if (sl.getBlockState(p).isAir() && sl.getBlockState(p.below()).isSolid()) {
                    // Flag 3 updates neighbours and sends the change to clients.
                    sl.setBlock(p, Blocks.SOUL_SAND.defaultBlockState(), 3);
                    sl.sendParticles(ParticleTypes.SOUL,
                        p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5,
                        6, 0.2, 0.2, 0.2, 0.02);
                    sl.playSound(null, p.getX(), p.getY(), p.getZ(),
                        SoundEvents.SOUL_SAND_STEP, SoundSource.BLOCKS,
                        0.4F, 0.5F + random.nextFloat() * 0.3F);
                    return;
                }
            }
        }
    }

    // Geometry
    private boolean isLookedAtBy(ServerPlayer player) {
        // Blocked sight or more than 60 blocks means not watched. Between 60 and 64 blocks it can
        // pursue a player who cannot freeze it.
        if (!hasLineOfSight(player)) return false;
        double dist = player.distanceTo(this);
        if (dist > 60.0) return false;
        Vec3 look  = player.getLookAngle();
        Vec3 toThis = getEyePosition().subtract(player.getEyePosition()).normalize();
        double dot = look.dot(toThis);
        // The dot product of the look vector and the unit vector toward this eye is the cosine of
        // the angle between them. 0.90 allows about 26 degrees off-centre within 12 blocks, and
        // 0.96 about 16 degrees farther out.
        double threshold = dist < 12.0 ? 0.90 : 0.96;
        return dot > threshold;
    }

    // Helpers
    private ServerPlayer findClosestPlayer(ServerLevel sl) {
        // Returns null when no player is within 64 blocks; tick() and hurt() both check for that.
        return (ServerPlayer) sl.getNearestPlayer(this, 64.0);
    }

    /**
     * Makes up to 20 random angles, each at a distance between 18 and 36 blocks. For each it tries
     * 11 heights from 5 above to 5 below the player. For example ang 0 and dist 18 gives x + 18,
     * same z. If all 220 tries fail it stays put, but callers still set their cooldowns.
     */
    private void teleportToStalkerPos(ServerLevel sl, ServerPlayer target) {
        for (int attempt = 0; attempt < 20; attempt++) {
            double ang = random.nextDouble() * Math.PI * 2;
            double dist = STALK_MIN + random.nextDouble() * (STALK_MAX - STALK_MIN);
            double tx = target.getX() + Math.cos(ang) * dist;
            double tz = target.getZ() + Math.sin(ang) * dist;
            // teleport
            for (int dy = 5; dy >= -5; dy--) {
                if (randomTeleport(tx, target.getY() + dy, tz, false)) {
                    // getX() now reads the new position, so smoke and sound appear where it
                    // arrived.
                    sl.sendParticles(ParticleTypes.LARGE_SMOKE,
                        getX(), getY() + 1, getZ(), 20, 0.4, 1.0, 0.4, 0.05);
                    sl.playSound(null, getX(), getY(), getZ(),
                        SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 0.4F, 0.3F);
                    return;
                }
            }
        }
    }

    private void doAura(ServerLevel sl) {
        // Affects every living player within 16 blocks of its hitbox, skipping spectators and
        // creative players.
        AABB box = getBoundingBox().inflate(16.0);
        List<ServerPlayer> nearby = sl.getEntitiesOfClass(ServerPlayer.class, box,
            player -> player.isAlive() && !player.isSpectator() && !player.isCreative());
        for (ServerPlayer p : nearby) {
            // Slow doom tick -> 1% per 20 ticks
            SanitySystem.drainSanityPercent(p, 1);
            // Apply Darkness periodically
            if (tickCount % 80 == 0) {
                // doAura runs on multiples of 20, so this fires every fourth pulse. The 100-tick
                // duration outlasts the 80-tick gap, and the effect is ambient with no particles.
                p.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 100, 0, true, false));
            }
        }
    }

    private void emitTrailParticles(ServerLevel sl) {
        // Three smoke puffs in a 0.8-wide column up to the hitbox height, plus a one-in-three
        // chance of a sculk soul at mid height.
        for (int i = 0; i < 3; i++) {
            double ox = (random.nextDouble() - 0.5) * 0.8;
            double oy = random.nextDouble() * getBbHeight();
            double oz = (random.nextDouble() - 0.5) * 0.8;
            sl.sendParticles(ParticleTypes.SMOKE,
                getX() + ox, getY() + oy, getZ() + oz, 1, 0.0, 0.0, 0.0, 0.0);
        }
        if (random.nextInt(3) == 0) {
            sl.sendParticles(ParticleTypes.SCULK_SOUL,
                getX(), getY() + getBbHeight() * 0.5, getZ(),
                1, 0.3, 0.3, 0.3, 0.0);
        }
    }

    // Attack effects
    @Override
    public boolean doHurtTarget(Entity target) {
        boolean ok = super.doHurtTarget(target);
        // Extra effects apply only when the vanilla attack succeeded: 80 ticks of blindness, 60 of
        // wither, and an 8 percent sanity drain for players.
        if (ok && target instanceof LivingEntity le) {
            le.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 80, 0));
            le.addEffect(new MobEffectInstance(MobEffects.WITHER, 60, 0));
            if (target instanceof ServerPlayer sp) {
                SanitySystem.drainSanityPercent(sp, 8);
            }
        }
        return ok;
    }

    // Taking damage -> sometimes teleports away to stalking range of the nearest player
    @Override
    public boolean hurt(DamageSource source, float amount) {
        boolean wasHurt = super.hurt(source, amount);
        // The conditions short-circuit, so the one-in-three roll only happens when damage landed,
        // the cooldown is clear and it survived.
        if (wasHurt && !level().isClientSide && teleportCooldown <= 0
                && random.nextInt(3) == 0 && getHealth() > 0) {
            ServerLevel sl = (ServerLevel) level();
            // Reposition around the nearest player
            ServerPlayer target = findClosestPlayer(sl);
            if (target != null) {
                teleportToStalkerPos(sl, target);
            }
            // The cooldown is set even when no player was found to teleport near.
            teleportCooldown = 60;
        }
        return wasHurt;
    }

    // Death
    @Override
    public void die(DamageSource source) {
        // Entities with AI disabled die without the sound, drops or rewards.
        if (!level().isClientSide && !isNoAi()) {
            ServerLevel sl = (ServerLevel) level();
            sl.playSound(null, getX(), getY(), getZ(),
                SoundEvents.WITHER_DEATH, SoundSource.HOSTILE, 1.5F, 0.5F);
            sl.sendParticles(ParticleTypes.SOUL, getX(), getY() + 2, getZ(),
                80, 1.0, 1.5, 1.0, 0.1);
            // Always drop PROSZKI
            spawnAtLocation(new ItemStack(RalraTra.PROSZKI.get(), 4 + random.nextInt(5)));
            // Always drop exit ritual item
            spawnAtLocation(new ItemStack(RalraTra.EXIT_RITUAL.get(), 1));
            // Killer gets reward
            if (source.getEntity() instanceof ServerPlayer sp) {
                SanitySystem.restoreSanityPercent(sp, 50);
                sp.sendSystemMessage(Component.literal("...you killed it.")
                    .withStyle(ChatFormatting.DARK_GRAY));
                EscapeProgress.complete(sp, "ralratra_obj_null", "you defeated NULL.");
            }
        }
        super.die(source);
    }

    /**
     * Never despawns on its own.
     */
    @Override public boolean isPersistenceRequired() { return true; }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.WARDEN_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource src) { return SoundEvents.WARDEN_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.WARDEN_DEATH; }
    @Override protected float getSoundVolume() { return 1.4F; }
}
