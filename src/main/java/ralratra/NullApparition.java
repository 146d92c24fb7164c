/*
 * Runs a scripted scare for each player. While idle, every player tick counts a cooldown down;
 * once it reaches zero at night under open sky, a 1-in-200 roll spawns a motionless NULL entity
 * ahead of the player. While a run is active, advance moves a tick counter through phases that
 * play sounds, drain sanity, freeze nearby mobs, move NULL closer, and finally send a jumpscare
 * packet and remove NULL. COOLDOWN and ACTIVE are keyed by player UUID and are only touched from
 * the tick and logout handlers. cleanup must run whenever a run ends, because it is the only code
 * that gives frozen mobs their AI back.
 */
package ralratra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * NULL apparition — the master scare event. Fires at NIGHT while the player is OUTDOORS.
 *
 * The 7-phase countdown drives audio, mob freeze, sanity drain, and finally a jumpscare
 * after NULL has crept up directly in front of the player.
 *
 * Timeline (~16 seconds total):
 *  - tick 0    : warden emerge sound, faint "..." whisper, 5% sanity drain
 *  - tick 40   : heartbeat, all nearby mobs (radius 32) freeze via {@code setNoAi(true)}
 *  - tick 120  : 8% sanity drain, "something is wrong" creeping chat
 *  - tick 180  : NULL teleports to 14 blocks ahead of player, warden-roar at NULL pos
 *  - tick 240  : 10% sanity drain, chat "HE IS HERE"
 *  - tick 280  : NULL repositions to 7 blocks ahead — dangerously close
 *  - tick 300  : JUMPSCARE — jumpscare packet, nearby players notified, thunder sound,
 *                30% sanity drain, NULL despawns
 *  - tick 320  : frozen mobs unfreeze, player can breathe again
 *
 * Per-player cooldown: 45–90 minutes (54000–108000 ticks). Once elapsed, a 1/200 roll
 * every ~5 seconds at night.
 * Outdoor-only: {@link ServerLevel#canSeeSky(BlockPos)} must be true.
 */
public final class NullApparition {
    private NullApparition() {}

    // ── State ────────────────────────────────────────────────────────────────────
    private static final Map<UUID, Integer> COOLDOWN = new HashMap<>();
    /**
     * An entry means a run is in progress. begin adds entries, and onTick and onLogout remove
     * them.
     */
    private static final Map<UUID, Active> ACTIVE = new HashMap<>();

    // ── Tunables ─────────────────────────────────────────────────────────────────
    private static final int MIN_COOLDOWN = 54_000;  // 45 min
    private static final int MAX_COOLDOWN = 108_000; // 90 min
    /**
     * A roll succeeds when nextInt(200) returns 0. With a roll every 100 ticks, that averages
     * 20000 ticks, about 17 minutes of eligible night, before a run starts.
     */
    private static final int SPAWN_CHANCE_DENOM = 200;

    /**
     * Each distance is measured along the player's horizontal facing at the moment of placement,
     * so the gap shrinks from 26 to 14 to 7 blocks.
     */
    private static final double INITIAL_DIST = 26.0;
    private static final double MID_DIST = 14.0;
    private static final double CLOSE_DIST = 7.0;
    /**
     * This is added on every side of the player's bounding box, so the freeze region is a box
     * rather than a sphere.
     */
    private static final double FREEZE_RADIUS = 32.0;

    // Phase tick offsets from apparition start
    private static final int TICK_PHASE_1_FREEZE = 40;
    /**
     * Each phase fires on the first tick at or past its offset, and only after the previous phase.
     * The offsets must stay ascending, or a later phase would fire on the tick right after its
     * predecessor.
     */
    private static final int TICK_PHASE_2_PULSE = 120;
    private static final int TICK_PHASE_3_MID = 180;
    private static final int TICK_PHASE_4_WHISPER = 240;
    private static final int TICK_PHASE_5_CLOSE = 280;
    private static final int TICK_PHASE_6_JUMP = 300;
    private static final int TICK_PHASE_7_END = 320;

    /** Per-player apparition state. */
    private static final class Active {
        /**
         * advance increments this before checking phases, so the first call sees tick 1 and phase
         * 1 fires on the 40th call.
         */
        int tick = 0;
        int phase = 0;
        NullEntity nullEntity;
        /**
         * This is only assigned in freezeNearbyMobs. Until then frozenMobs is empty, so
         * reFreezeMobs and cleanup never read it while it is null.
         */
        ServerLevel level;
        /**
         * Mobs are stored as UUIDs and resolved through level on each use, so mobs that died or
         * unloaded are simply not found.
         */
        final List<UUID> frozenMobs = new ArrayList<>();
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(NullApparition::onTick);
        NeoForge.EVENT_BUS.addListener(NullApparition::onLogout);
    }

    private static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // A logout mid-run unfreezes mobs and removes NULL but leaves the cooldown untouched.
        // Since a run only starts at cooldown 0, a returning player can roll again right away.
        Active active = ACTIVE.remove(event.getEntity().getUUID());
        if (active != null) cleanup(active);
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!(sp.level() instanceof ServerLevel sl)) return;

        UUID id = sp.getUUID();
        Active active = ACTIVE.get(id);

        if (active != null) {
            // ── Running ──
            if (!sp.isAlive()) {
                // A dead player ends the run at once and starts a fresh 54000 to 108000 tick
                // cooldown.
                cleanup(active);
                ACTIVE.remove(id);
                COOLDOWN.put(id, rollCooldown(sp.getRandom()));
                return;
            }
            advance(sl, sp, active);
            // advance only marks phase 7 at tick 320. This check ends the run in the same call:
            // mobs unfreeze, the entry is dropped and a new cooldown is rolled.
            if (active.phase >= 7) {
                cleanup(active);
                ACTIVE.remove(id);
                COOLDOWN.put(id, rollCooldown(sp.getRandom()));
            }
            return;
        }

        // ── Idle — count down cooldown, maybe spawn ──
        int cd = COOLDOWN.getOrDefault(id, -1);
        // -1 marks a player with no entry, which includes every player after a restart because the
        // map is in memory only. That first tick just seeds a full cooldown.
        if (cd < 0) {
            // First-ever tick for this player — initialise cooldown so we don't get an instant roll.
            COOLDOWN.put(id, rollCooldown(sp.getRandom()));
            return;
        }
        // This counts down one per tick, so 54000 lasts 45 minutes at 20 ticks per second.
        if (cd > 0) {
            COOLDOWN.put(id, cd - 1);
            return;
        }

        // Cooldown elapsed — only roll once cooldown is 0 (but not repeatedly spam — re-roll every 5s).
        if (!isNight(sl)) {
            // During the day or indoors, the cooldown is set to 600 instead of staying at 0, so
            // these checks repeat every 30 seconds instead of every tick.
            COOLDOWN.put(id, 600); // re-check in 30s
            return;
        }
        if (!sl.canSeeSky(sp.blockPosition())) {
            COOLDOWN.put(id, 600); // not outdoors, re-check in 30s
            return;
        }
        // The night and sky checks come first, so a random roll is only spent when both hold.
        if (sp.getRandom().nextInt(SPAWN_CHANCE_DENOM) != 0) {
            COOLDOWN.put(id, 100); // re-roll every ~5s
            return;
        }

        // The cooldown stays 0 during the run. begin sets its own retry value if the spawn fails.
        begin(sl, sp);
    }

    // ── Begin ─────────────────────────────────────────────────────────────────────
    private static void begin(ServerLevel sl, ServerPlayer sp) {
        // Nothing is stored until NULL exists, so a failed spawn leaves no half-started run.
        Active active = new Active();
        NullEntity n = spawnNullInFront(sl, sp, INITIAL_DIST);
        // A failed spawn, for example no standable block in the column 26 blocks ahead, retries
        // after 1200 ticks.
        if (n == null) {
            // Couldn't spawn — set a short retry cooldown.
            COOLDOWN.put(sp.getUUID(), 1200);
            return;
        }
        active.nullEntity = n;
        ACTIVE.put(sp.getUUID(), active);

        // A null excluded player sends the sound to everyone in range, including sp.
        sl.playSound(null, sp.getX(), sp.getY(), sp.getZ(),
            SoundEvents.WARDEN_EMERGE, SoundSource.AMBIENT, 0.9f, 0.55f);
        sp.sendSystemMessage(Component.literal("...").withStyle(ChatFormatting.DARK_GRAY));

        // Across a full run, drainSanityPercent receives 5, then 8, 10 and 30.
        SanitySystem.drainSanityPercent(sp, 5);
    }

    // ── Per-tick advance through phases ─────────────────────────────────────────
    private static void advance(ServerLevel sl, ServerPlayer sp, Active active) {
        active.tick++;

        // Keep NULL looking at the player on every tick.
        if (active.nullEntity != null && active.nullEntity.isAlive()) {
            // NULL has no AI, so without this it would keep the heading it spawned with.
            faceToward(active.nullEntity, sp);
        }

        // Re-affirm frozen mobs every 4 ticks (keeps them frozen and facing the player).
        if (active.tick % 4 == 0) {
            // Every 4 ticks, any tracked mob whose NoAi flag was cleared gets it back. Before
            // phase 1 the list is empty and this does nothing.
            reFreezeMobs(sp, active);
        }

        int t = active.tick;
        // The else-if chain moves at most one phase per call, and each branch requires the exact
        // previous phase, so no phase repeats or is skipped.
        if (active.phase == 0 && t >= TICK_PHASE_1_FREEZE) {
            active.phase = 1;
            freezeNearbyMobs(sl, sp, active);
            sl.playSound(null, sp.getX(), sp.getY(), sp.getZ(),
                SoundEvents.WARDEN_HEARTBEAT, SoundSource.AMBIENT, 0.8f, 0.6f);
        } else if (active.phase == 1 && t >= TICK_PHASE_2_PULSE) {
            active.phase = 2;
            SanitySystem.drainSanityPercent(sp, 8);
            sp.sendSystemMessage(Component.literal("something is wrong").withStyle(ChatFormatting.DARK_GRAY));
        } else if (active.phase == 2 && t >= TICK_PHASE_3_MID) {
            active.phase = 3;
            NullEntity n = active.nullEntity;
            if (n != null && n.isAlive()) {
                // Placement uses the player's facing at this tick, not at spawn. If no ground is
                // found, NULL stays put but the roar still plays at its current position.
                teleportNullInFront(sl, sp, n, MID_DIST);
                sl.playSound(null, n.getX(), n.getY(), n.getZ(),
                    SoundEvents.WARDEN_ROAR, SoundSource.HOSTILE, 1.0f, 0.7f);
            }
        } else if (active.phase == 3 && t >= TICK_PHASE_4_WHISPER) {
            active.phase = 4;
            SanitySystem.drainSanityPercent(sp, 10);
            sp.sendSystemMessage(Component.literal("HE IS HERE").withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
            HorrorAchievements.award(sp, "he_is_here");
        } else if (active.phase == 4 && t >= TICK_PHASE_5_CLOSE) {
            active.phase = 5;
            NullEntity n = active.nullEntity;
            if (n != null && n.isAlive()) {
                teleportNullInFront(sl, sp, n, CLOSE_DIST);
            }
        } else if (active.phase == 5 && t >= TICK_PHASE_6_JUMP) {
            active.phase = 6;
            // Full-screen jumpscare overlay.
            PacketDistributor.sendToPlayer(sp, new JumpscarePacket());
            HorrorSync.notifyNearby(sp, 2);
            HorrorAchievements.award(sp, "jumpscared");
            SanitySystem.drainSanityPercent(sp, 30);
            sl.playSound(null, sp.getX(), sp.getY(), sp.getZ(),
                SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.WEATHER, 1.0f, 0.7f);

            // NULL vanishes before the mobs are unfrozen.
            if (active.nullEntity != null) {
                active.nullEntity.discard();
                active.nullEntity = null;
            }
        } else if (active.phase == 6 && t >= TICK_PHASE_7_END) {
            active.phase = 7;
            // Cleanup happens in onTick.
        }
    }

    // ── Positioning helpers ─────────────────────────────────────────────────────
    private static NullEntity spawnNullInFront(ServerLevel sl, ServerPlayer sp, double dist) {
        float yaw = sp.getYRot();
        double rad = Math.toRadians(yaw);
        // Yaw 0 faces +Z and increases toward -X, giving the forward vector (-sin, cos). For
        // example, yaw 90 gives (-1, 0), pointing west.
        double fx = -Math.sin(rad);
        double fz = Math.cos(rad);

        double sx = sp.getX() + fx * dist;
        double sz = sp.getZ() + fz * dist;
        BlockPos column = BlockPos.containing(sx, sp.getY(), sz);
        // The cast truncates toward zero, so at Y -3.5 the search starts at -3 rather than -4.
        BlockPos ground = findGround(sl, column, (int) sp.getY());
        if (ground == null) return null;

        // A null result from create is handled the same way as finding no ground.
        NullEntity n = RalraTra.NULL.get().create(sl);
        if (n == null) return null;

        // With no AI, NULL stays where it is placed and only faceToward and moveTo change its
        // pose. With silent set, it makes no sounds of its own.
        n.setNoAi(true);
        n.setSilent(true);
        n.setInvulnerable(true);

        // Face the player on spawn.
        double dx = sp.getX() - (ground.getX() + 0.5);
        double dz = sp.getZ() - (ground.getZ() + 0.5);
        // atan2(-dx, dz) inverts the forward formula. If the player is 5 blocks east (dx 5, dz 0),
        // this gives -90 degrees, which faces +X.
        float yawToPlayer = (float) Math.toDegrees(Math.atan2(-dx, dz));
        n.moveTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5, yawToPlayer, 0f);

        // If the level rejects the entity, begin treats it as a failed spawn and schedules a
        // retry.
        if (!sl.addFreshEntity(n)) return null;
        return n;
    }

    /**
     * Uses the same placement math as spawnNullInFront but moves the existing NULL. If no ground
     * is found, it is left where it was.
     */
    private static void teleportNullInFront(ServerLevel sl, ServerPlayer sp, NullEntity n, double dist) {
        float yaw = sp.getYRot();
        double rad = Math.toRadians(yaw);
        double fx = -Math.sin(rad);
        double fz = Math.cos(rad);

        double sx = sp.getX() + fx * dist;
        double sz = sp.getZ() + fz * dist;
        BlockPos column = BlockPos.containing(sx, sp.getY(), sz);
        BlockPos ground = findGround(sl, column, (int) sp.getY());
        if (ground == null) return;

        double targetDx = sp.getX() - (ground.getX() + 0.5);
        double targetDz = sp.getZ() - (ground.getZ() + 0.5);
        float yawToPlayer = (float) Math.toDegrees(Math.atan2(-targetDx, targetDz));
        n.moveTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5, yawToPlayer, 0f);
    }

    /**
     * A living entity keeps body and head yaw separately from its main rotation, so all three are
     * written.
     */
    private static void faceToward(NullEntity n, ServerPlayer sp) {
        double dx = sp.getX() - n.getX();
        double dz = sp.getZ() - n.getZ();
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        n.setYRot(yaw);
        n.setYHeadRot(yaw);
        n.setYBodyRot(yaw);
    }

    /**
     * Records the level for later UUID lookups. Mobs that already have no AI are not listed, so
     * cleanup never wakes a mob this code did not freeze.
     */
    private static void freezeNearbyMobs(ServerLevel sl, ServerPlayer sp, Active active) {
        active.level = sl;
        AABB box = sp.getBoundingBox().inflate(FREEZE_RADIUS);
        List<LivingEntity> nearby = sl.getEntitiesOfClass(LivingEntity.class, box,
            e -> e instanceof Mob && e.isAlive() && !(e instanceof Player));
        for (LivingEntity e : nearby) {
            if (!(e instanceof Mob mob)) continue;
            if (mob == active.nullEntity) continue; // skip NULL itself
            if (mob.isNoAi()) continue; // already frozen
            mob.setNoAi(true);
            active.frozenMobs.add(mob.getUUID());
        }
    }

    /**
     * Mobs that died or can no longer be found in the stored level are dropped through the
     * iterator's remove, so the list shrinks as they despawn.
     */
    private static void reFreezeMobs(ServerPlayer sp, Active active) {
        Iterator<UUID> it = active.frozenMobs.iterator();
        while (it.hasNext()) {
            UUID mobId = it.next();
            Entity raw = active.level.getEntity(mobId);
            if (!(raw instanceof Mob mob) || !mob.isAlive()) {
                it.remove(); // gone, drop from list
                continue;
            }
            if (!mob.isNoAi()) {
                mob.setNoAi(true);
            }
            // Keep facing the player so they appear aware.
            double dx = sp.getX() - mob.getX();
            double dz = sp.getZ() - mob.getZ();
            float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
            mob.setYRot(yaw);
            mob.setYHeadRot(yaw);
            mob.setYBodyRot(yaw);
        }
    }

    /**
     * Works whether or not phase 1 ran. Only live, still-loaded frozen mobs get their AI back.
     */
    private static void cleanup(Active active) {
        for (UUID mobId : active.frozenMobs) {
            Entity raw = active.level.getEntity(mobId);
            if (raw instanceof Mob mob && mob.isAlive()) {
                mob.setNoAi(false);
            }
        }
        active.frozenMobs.clear();
        // NULL may already be gone after phase 6. The field is nulled either way, so a second call
        // does nothing to it.
        if (active.nullEntity != null && active.nullEntity.isAlive()) {
            active.nullEntity.discard();
        }
        active.nullEntity = null;
    }

    // ── Ground check ────────────────────────────────────────────────────────────
    private static BlockPos findGround(ServerLevel sl, BlockPos near, int startY) {
        // Searches downward first, from the start height to 10 below, and only then upward to 6
        // above. For a start Y of 64 it checks 64 down to 54, then 65 to 70, so lower ground wins
        // over a ledge above.
        int maxUp = 6;
        int maxDown = 10;
        for (int dy = 0; dy <= maxDown; dy++) {
            BlockPos p = new BlockPos(near.getX(), startY - dy, near.getZ());
            if (isStandable(sl, p)) return p;
        }
        for (int dy = 1; dy <= maxUp; dy++) {
            BlockPos p = new BlockPos(near.getX(), startY + dy, near.getZ());
            if (isStandable(sl, p)) return p;
        }
        return null;
    }

    /**
     * Requires a solid block under the feet, and the feet cell plus the two cells above it must
     * each be air or replaceable.
     */
    private static boolean isStandable(ServerLevel sl, BlockPos feet) {
        BlockState below = sl.getBlockState(feet.below());
        BlockState at = sl.getBlockState(feet);
        BlockState head = sl.getBlockState(feet.above());
        BlockState head2 = sl.getBlockState(feet.above(2));
        if (!below.isSolid()) return false;
        if (!(at.isAir() || at.canBeReplaced())) return false;
        if (!(head.isAir() || head.canBeReplaced())) return false;
        if (!(head2.isAir() || head2.canBeReplaced())) return false;
        return true;
    }

    // ── Time / cooldown helpers ─────────────────────────────────────────────────
    private static boolean isNight(ServerLevel sl) {
        // Dimensions with fixed time never count as night, so a run cannot start there.
        if (sl.dimensionType().hasFixedTime()) return false;
        // Day time keeps growing past 24000, so the remainder gives the time within the current
        // day. Both ends are excluded: for example, 37000 leaves 13000, which is not yet night.
        long t = sl.getDayTime() % 24000L;
        return t > 13000 && t < 23000;
    }

    private static int rollCooldown(RandomSource rnd) {
        // nextInt's bound is exclusive, so adding 1 makes 108000 reachable and results span 54000
        // to 108000 inclusive.
        return MIN_COOLDOWN + rnd.nextInt(MAX_COOLDOWN - MIN_COOLDOWN + 1);
    }
}
