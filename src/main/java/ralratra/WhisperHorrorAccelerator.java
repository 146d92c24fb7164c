/*
 * Runs three separate horror timers for each player on the server once Whisper is in the tab and
 * that player's sanity is below 20 percent. On each player tick, onTick drops client-side, dead,
 * spectating and pre-Whisper players. It then advances whichever of the spawn, sting and event
 * timers QWConfig enables. Each timer lives in its own UUID-keyed map, counts down by one per
 * tick, and when it reaches zero fires its action and rolls a fresh delay with rollCd. The maps
 * are static state that only the tick path touches, and nothing runs until register attaches the
 * listener.
 */
package ralratra;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Once Whisper has joined the tab, per-player scheduled events start
 * firing while the player's sanity is low. Each kind of event runs on
 * its own randomized timer.
 */
public final class WhisperHorrorAccelerator {
    private WhisperHorrorAccelerator() { }

    /// ===== Per-player timers (server ticks remaining) =====

    /// Horror spawn: spawn a single horror near the player
    private static final Map<UUID, Integer> SPAWN_COOLDOWN = new HashMap<>();

    /**
     * Timer for the event roll in tickEvent. In all three maps a missing key means no timer yet,
     * and no entry is ever removed, so a timer outlives sanity recovery and logout.
     */
    private static final Map<UUID, Integer> EVENT_COOLDOWN = new HashMap<>();

    /// Spooky sting: a one-shot disturbing sound at a random distance
    private static final Map<UUID, Integer> STING_COOLDOWN = new HashMap<>();

    /// 20 ticks/sec; all ranges in ticks
    private static final int SPAWN_MIN = 20 * 60 * 3;
    /**
     * The spawn and event ranges are 3600 to 9600 ticks (3 to 8 minutes), and the sting range is
     * 4800 to 12000 ticks (4 to 10 minutes), with rollCd including both ends.
     */
    private static final int SPAWN_MAX = 20 * 60 * 8;
    private static final int EVENT_MIN = 20 * 60 * 3;
    private static final int EVENT_MAX = 20 * 60 * 8;
    private static final int STING_MIN = 20 * 60 * 4;
    private static final int STING_MAX = 20 * 60 * 10;

    /// No new horror is spawned while this many are already within 40 blocks
    private static final int MAX_NEARBY_HORRORS = 6;


    /// 'Spooky stings' - List of disturbing sounds that play in the player's surroundings
    private static final SoundEvent[] STINGS = {
            SoundEvents.WARDEN_NEARBY_CLOSEST,
            SoundEvents.WARDEN_ROAR,
            SoundEvents.WARDEN_AGITATED,
            SoundEvents.WARDEN_HEARTBEAT,
            SoundEvents.SCULK_SHRIEKER_SHRIEK,
            SoundEvents.GHAST_SCREAM,
            SoundEvents.ENDERMAN_SCREAM,
            SoundEvents.WITHER_AMBIENT,
            SoundEvents.ENDER_DRAGON_GROWL,
            SoundEvents.LIGHTNING_BOLT_THUNDER
    };

    /// Whisper Events: one is rolled each time the event timer runs out
    /// 0. Ominous chat message:     (random from WHISPER_LINES)
    /// 1. Ominous chat message #2:  (same as 0, doubling its chance to be picked)
    /// 2. Drain sanity manually:     -6 to -13
    /// 3. Ring of large smoke particles around the player + warden emerge sound
    /// 4. Another ominous chat message (same as 0)
    /// 5. Jumpscare:     PacketDistributor of JumpscarePacket + big sanity drain
    private static final int EVENT_CHAT_1      = 0;
    private static final int EVENT_CHAT_2      = 1;
    private static final int EVENT_SANITY      = 2;
    private static final int EVENT_PARTICLES   = 3;
    private static final int EVENT_CHAT_3      = 4;
    private static final int EVENT_JUMPSCARE   = 5;
    /**
     * Exclusive bound for nextInt, so it must stay one past the highest EVENT_* value for every
     * case to be reachable; each value has a 1/6 chance, which makes chat 3/6 in all.
     */
    private static final int EVENT_COUNT       = 6;

    /**
     * Picked uniformly by sendWhisper, bounded by the array length, so lines can be added freely.
     */
    private static final String[] WHISPER_LINES = {
            "i can see you",
            "stop hiding",
            "you brought him in",
            "the door is closing",
            "behind you",
            "they remember your face",
            "go to sleep",
            "this is not your world"
    };

    /**
     * Until this runs, no timer advances at all.
     */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(WhisperHorrorAccelerator::onTick);
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.isAlive() || player.isSpectator()) return;
        if (!(player.level() instanceof ServerLevel level)) return;
        // The flag behind hasJoined is server-wide and ignores the player, so this gate opens for
        // everyone at once.
        if (!WhisperTabPresence.hasJoined(player)) return;

        /// Only active while the player has low sanity
        int sanity = SanitySystem.getSanityPercent(player);
        // At 20 or above the timers are frozen at their current values, not reset, and resume
        // counting once sanity drops below 20 again.
        if (sanity >= 20) return;

        UUID id = player.getUUID();
        RandomSource rnd = player.getRandom();

        // QWConfig.events gates the sting timer and QWConfig.whispers gates the event roll; since
        // the timers are independent, several can fire on the same tick.
        if (QWConfig.spawns) tickSpawn(level, player, rnd, id);
        if (QWConfig.events) tickSting(level, player, rnd, id);
        if (QWConfig.whispers) tickEvent(level, player, rnd, id);
    }


    /// ===== Horror spawner =====
    private static void tickSpawn(ServerLevel level, ServerPlayer player,
                                  RandomSource rnd, UUID id) {
        // A value of -1 means no timer, and the first qualifying tick only arms one; with a roll
        // of r, the spawn fires r+1 ticks after arming, so at least 3601.
        int cd = SPAWN_COOLDOWN.getOrDefault(id, -1);
        if (cd < 0) {
            /// No timer yet for this player: start one
            SPAWN_COOLDOWN.put(id, rollCd(rnd, SPAWN_MIN, SPAWN_MAX));
            return;
        }
        if (cd > 0) {
            SPAWN_COOLDOWN.put(id, cd - 1);
            return;
        }

        // At the cap the spawn is skipped and a full new delay is rolled, rather than retrying on
        // the next tick.
        if (countNearbyHorrors(level, player) >= MAX_NEARBY_HORRORS) {
            SPAWN_COOLDOWN.put(id, rollCd(rnd, SPAWN_MIN, SPAWN_MAX));
            return;
        }

        // The spawn may place nothing (no ground, too bright, or every add refused), and the timer
        // is rerolled either way.
        spawnRandomHorror(level, player, rnd);
        SPAWN_COOLDOWN.put(id, rollCd(rnd, SPAWN_MIN, SPAWN_MAX));
    }

    ///  ===== Spooky sting ====
    private static void tickSting(ServerLevel level, ServerPlayer player,
                                  RandomSource rnd, UUID id) {
        int cd = STING_COOLDOWN.getOrDefault(id, -1);
        if (cd < 0) {
            STING_COOLDOWN.put(id, rollCd(rnd, STING_MIN, STING_MAX));
            return;
        }
        if (cd > 0) {
            STING_COOLDOWN.put(id, cd - 1);
            return;
        }

        SoundEvent sound = STINGS[rnd.nextInt(STINGS.length)];
        /// Random direction, 8 to 22 blocks away
        double ang  = rnd.nextDouble() * Math.PI * 2;
        double dist = 8 + rnd.nextDouble() * 14;
        double sx = player.getX() + Math.cos(ang) * dist;
        // The vertical offset is within 2 blocks of the player's feet.
        double sy = player.getY() + (rnd.nextDouble() - 0.5) * 4;
        double sz = player.getZ() + Math.sin(ang) * dist;

        // A null player sends the sound to everyone in range, this player included; the volume
        // (0.7 to 1.3) and pitch (0.35 to 0.75) are rolled for each sting.
        level.playSound(null, sx, sy, sz, sound, SoundSource.HOSTILE,
                0.7f + rnd.nextFloat() * 0.6f, 0.35f + rnd.nextFloat() * 0.4f);
        STING_COOLDOWN.put(id, rollCd(rnd, STING_MIN, STING_MAX));
    }


    /// ===== Event roll =====
    private static void tickEvent(ServerLevel level, ServerPlayer player,
                                  RandomSource rnd, UUID id) {
        int cd = EVENT_COOLDOWN.getOrDefault(id, -1);
        if (cd < 0) {
            EVENT_COOLDOWN.put(id, rollCd(rnd, EVENT_MIN, EVENT_MAX));
            return;
        }
        if (cd > 0) {
            EVENT_COOLDOWN.put(id, cd - 1);
            return;
        }

        // Expected drain per event is (3×4 + 9.5 + 8 + 12) / 6 ≈ 6.9 sanity, counting the 4 that
        // each whisper costs.
        int pick = rnd.nextInt(EVENT_COUNT);
        switch (pick) {
            case EVENT_CHAT_1, EVENT_CHAT_2 -> sendWhisper(player, rnd);
            case EVENT_SANITY -> drainSanity(player, rnd);
            case EVENT_PARTICLES -> spawnDarknessAura(level, player);
            case EVENT_CHAT_3 -> sendWhisper(player, rnd);
            case EVENT_JUMPSCARE -> {
                /// Jumpscare packet to the client + sanity chunk
                PacketDistributor.sendToPlayer(player, new JumpscarePacket());
                SanitySystem.drainSanityPercent(player, 12);
            }
            // Reached only if EVENT_COUNT exceeds the handled values; the timer is still rerolled
            // below.
            default -> { }
        }
        EVENT_COOLDOWN.put(id, rollCd(rnd, EVENT_MIN, EVENT_MAX));
    }

    private static void sendWhisper(ServerPlayer player, RandomSource rnd) {
        String line = WHISPER_LINES[rnd.nextInt(WHISPER_LINES.length)];
        player.sendSystemMessage(Component.literal("<Whisper> " + line)
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        // Every chat event costs sanity, so the three chat slots all drain as well.
        SanitySystem.drainSanityPercent(player, 4);
    }

    private static void drainSanity(ServerPlayer player, RandomSource rnd) {
        SanitySystem.drainSanityPercent(player, 6 + rnd.nextInt(8));
        player.sendSystemMessage(Component.literal("you feel watched")
                .withStyle(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
    }


    /// Heavy smoke ring around the player
    /// Particles are sent from the server so they're visible to all observers
    private static void spawnDarknessAura(ServerLevel level, ServerPlayer player) {
        // 60 particles are placed by a uniform angle on a ring 4 to 10 blocks out and 0 to 3
        // blocks up; count 1 with zero spread and speed puts each one exactly at its point.
        for (int i = 0; i < 60; i++) {
            double a = level.getRandom().nextDouble() * Math.PI * 2;
            double r = 4 + level.getRandom().nextDouble() * 6;
            double y = level.getRandom().nextDouble() * 3;
            level.sendParticles(ParticleTypes.LARGE_SMOKE,
                    player.getX() + Math.cos(a) * r,
                    player.getY() + y,
                    player.getZ() + Math.sin(a) * r,
                    1, 0, 0, 0, 0);
        }
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.WARDEN_EMERGE, SoundSource.HOSTILE, 1.2f, 0.5f);
        SanitySystem.drainSanityPercent(player, 8);
    }


    /// ===== Horror spawning =====
    private static int countNearbyHorrors(ServerLevel level, ServerPlayer player) {
        // The box reaches 40 blocks beyond the hitbox on each axis, a cube rather than a sphere,
        // so its corners lie about 69 blocks away; only the four custom classes are counted.
        AABB box = player.getBoundingBox().inflate(40);
        return level.getEntitiesOfClass(net.minecraft.world.entity.Mob.class, box,
                e -> e instanceof ShadowEntity
                        || e instanceof ShamblerEntity
                        || e instanceof MimicEntity
                        || e instanceof NullEntity).size();
    }

    private static void spawnRandomHorror(ServerLevel level, ServerPlayer player,
                                          RandomSource rnd) {
        // Up to 10 placement tries; each rejection picks a fresh point, and the first successful
        // add ends the method.
        for (int attempt = 0; attempt < 10; attempt++) {
            double ang  = rnd.nextDouble() * Math.PI * 2;
            // A horizontal distance of 16 to 40 keeps both offsets within 40, so a new horror
            // normally falls inside the box that countNearbyHorrors checks.
            double dist = 16 + rnd.nextDouble() * 24;
            int sx = (int) (player.getX() + Math.cos(ang) * dist);
            int sz = (int) (player.getZ() + Math.sin(ang) * dist);

            BlockPos ground = findGround(level, sx, sz, (int) player.getY());
            if (ground == null) continue;

            /// Only spawn in dark spots, at night, or under limited sky light
            int blockLight = level.getBrightness(LightLayer.BLOCK, ground);
            int skyLight   = level.getBrightness(LightLayer.SKY,   ground);
            boolean dark   = blockLight < 7;
            // Day time modulo 24000 gives the time of day, and night is strictly between 13000 and
            // 23000: 37500 gives 13500, which is night, while 61000 gives exactly 13000, which is
            // not.
            boolean isNight = level.dimensionType().hasFixedTime()
                    ? false /// Fixed-time dimensions never count as night
                    : (level.getDayTime() % 24000) > 13000
                    && (level.getDayTime() % 24000) < 23000;

            // A point is rejected only when it is block-lit (7 or more), not night, and open to
            // the sky (12 or more); so a dark spot qualifies at noon and a torch-lit one qualifies
            // at night.
            if (!dark && !isNight && skyLight >= 12) continue;

            Monster mob;
            int sanity = SanitySystem.getSanityPercent(player);
            // The split is 40% shadow, 30% mimic and 22% shambler; the last 8% gives NULL while
            // sanity is under 40, which holds here unless sanity rose since onTick read it below
            // 20.
            int pick = rnd.nextInt(100);
            if      (pick < 40) mob = RalraTra.SHADOW .get().create(level);
            else if (pick < 70) mob = RalraTra.MIMIC  .get().create(level);
            else if (pick < 92) mob = RalraTra.SHAMBLER.get().create(level);
            else if (sanity < 40) mob = RalraTra.NULL.get().create(level);
            else mob = RalraTra.SHADOW.get().create(level);

            // A failed create abandons the whole spawn instead of trying another point.
            if (mob == null) return;
            mob.moveTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5,
                    rnd.nextFloat() * 360f, 0);

            // If the add is refused, the loop continues with a new point.
            if (level.addFreshEntity(mob)) {
                level.sendParticles(ParticleTypes.LARGE_SMOKE,
                        mob.getX(), mob.getY() + 1, mob.getZ(),
                        20, 0.4, 0.8, 0.4, 0.05);
                return;
            }
        }
    }

    private static BlockPos findGround(ServerLevel level, int x, int z, int startY) {
        // Scans top-down from 6 above to 10 below the player's Y, so the highest fitting spot in
        // that 17-block column wins; a spot needs a solid block below and two air blocks to stand
        // in.
        for (int dy = 6; dy >= -10; dy--) {
            BlockPos p = new BlockPos(x, startY + dy, z);
            if (level.getBlockState(p.below()).isSolid()
                    && level.getBlockState(p).isAir()
                    && level.getBlockState(p.above()).isAir()) return p;
        }
        return null;
    }

    private static int rollCd(RandomSource rnd, int min, int max) {
        // nextInt(max - min + 1) yields 0 to max - min, so min 3600 and max 9600 give 3600 to 9600
        // inclusive.
        return min + rnd.nextInt(max - min + 1);
    }

    private static List<ServerPlayer> placeholder() { return null; }
}
