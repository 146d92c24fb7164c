/*
 * Plays a random eerie sound near each living, non-spectator player on a randomized per-player
 * timer. On each server player tick, onTick counts down that player's entry in the shared
 * NEXT_AMBIENT map. When the entry reaches zero, pickProfile classifies the player as underground,
 * night or day, and playAmbient plays one pooled sound at a random spot nearby with that profile's
 * volume range. A new countdown is then drawn from the profile's cooldown range. The profile is
 * re-evaluated only when a sound fires, not while counting down.
 */
package ralratra;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Atmospheric / pressure ambient sounds. Для каждого игрока через случайный
 * интервал рядом звучит случайный звук из общего пула. Профиль игрока
 * (underground / night / day) задаёт интервал и громкость.
 */
public final class HorrorAmbient {
    private HorrorAmbient() {}

    /**
     * Ticks left before each player's next sound, keyed by player UUID and read and written only
     * in onTick.
     */
    private static final Map<UUID, Integer> NEXT_AMBIENT = new HashMap<>();

    public static void register() {
        NeoForge.EVENT_BUS.addListener(HorrorAmbient::onTick);
    }

    // intervals: underground 2-6s, night 7-16s, day 15-35s
    private enum Profile {
        UNDERGROUND(40, 120, 1.0f, 1.6f),
        NIGHT(140, 320, 0.7f, 1.2f),
        DAY(300, 700, 0.4f, 0.8f);

        /**
         * Cooldowns are inclusive tick bounds and volumes are bounds for a uniform draw, so sounds
         * are loudest and most frequent underground and quietest and rarest by day.
         */
        final int minCooldown;
        final int maxCooldown;
        final float minVolume;
        final float maxVolume;

        Profile(int minCd, int maxCd, float minVol, float maxVol) {
            minCooldown = minCd;
            maxCooldown = maxCd;
            minVolume = minVol;
            maxVolume = maxVol;
        }
    }

    private static final SoundEvent[] CREEPY_POOL = new SoundEvent[] {
        SoundEvents.WARDEN_AMBIENT,
        SoundEvents.WARDEN_NEARBY_CLOSE,
        SoundEvents.WARDEN_NEARBY_CLOSER,
        SoundEvents.WARDEN_NEARBY_CLOSEST,
        SoundEvents.WARDEN_HEARTBEAT,
        SoundEvents.WARDEN_ROAR,
        SoundEvents.WARDEN_ANGRY,
        SoundEvents.WARDEN_LISTENING,
        SoundEvents.WARDEN_LISTENING_ANGRY,
        SoundEvents.WARDEN_SNIFF,
        SoundEvents.WARDEN_AGITATED,
        SoundEvents.SCULK_SHRIEKER_SHRIEK,
        SoundEvents.SCULK_CLICKING,
        SoundEvents.SCULK_CLICKING_STOP,
        SoundEvents.SOUL_ESCAPE.value(),
        SoundEvents.AMBIENT_CAVE.value(),
        SoundEvents.GHAST_SCREAM,
        SoundEvents.GHAST_AMBIENT,
        SoundEvents.GHAST_WARN,
        SoundEvents.ENDERMAN_SCREAM,
        SoundEvents.ENDERMAN_STARE,
        SoundEvents.ENDERMAN_AMBIENT,
        SoundEvents.PORTAL_AMBIENT,
        SoundEvents.PORTAL_TRIGGER,
        SoundEvents.PORTAL_TRAVEL,
        SoundEvents.SKELETON_AMBIENT,
        SoundEvents.WITHER_AMBIENT,
        SoundEvents.WITHER_DEATH,
        SoundEvents.WITHER_SPAWN,
        SoundEvents.ALLAY_DEATH,
        SoundEvents.VILLAGER_HURT,
        SoundEvents.ELDER_GUARDIAN_AMBIENT,
        SoundEvents.ELDER_GUARDIAN_AMBIENT_LAND,
        SoundEvents.ENDER_DRAGON_GROWL,
        SoundEvents.ENDER_DRAGON_AMBIENT,
        SoundEvents.PIGLIN_BRUTE_DEATH,
        SoundEvents.GOAT_SCREAMING_AMBIENT,
        SoundEvents.GOAT_SCREAMING_DEATH,
        SoundEvents.AMBIENT_BASALT_DELTAS_ADDITIONS.value(),
        SoundEvents.AMBIENT_NETHER_WASTES_ADDITIONS.value(),
        SoundEvents.AMBIENT_SOUL_SAND_VALLEY_ADDITIONS.value(),
        SoundEvents.AMBIENT_CRIMSON_FOREST_ADDITIONS.value(),
        SoundEvents.AMBIENT_WARPED_FOREST_ADDITIONS.value(),
        SoundEvents.AMBIENT_UNDERWATER_LOOP_ADDITIONS_RARE,
        SoundEvents.AMBIENT_UNDERWATER_LOOP_ADDITIONS_ULTRA_RARE,
        SoundEvents.LIGHTNING_BOLT_THUNDER
    };

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Spectators and dead players return before the countdown, so their timer is frozen rather
        // than run down.
        if (player.isSpectator() || !player.isAlive()) return;
        Level level = player.level();
        if (!(level instanceof ServerLevel serverLevel)) return;

        UUID id = player.getUUID();
        // A player with no entry defaults to 0, so their first eligible tick plays a sound at
        // once.
        int remaining = NEXT_AMBIENT.getOrDefault(id, 0);
        if (remaining > 0) {
            NEXT_AMBIENT.put(id, remaining - 1);
            return;
        }

        Profile profile = pickProfile(player);
        RandomSource rnd = player.getRandom();

        playAmbient(serverLevel, player, profile, rnd);

        // nextInt(max - min + 1) makes both bounds reachable: for NIGHT it is 140 + nextInt(181),
        // giving 140 to 320. Because the tick that finds 0 plays the sound, the gap between sounds
        // is nextCd + 1 ticks, for example 141 at the NIGHT minimum.
        int nextCd = profile.minCooldown + rnd.nextInt(profile.maxCooldown - profile.minCooldown + 1);
        NEXT_AMBIENT.put(id, nextCd);
    }

    private static Profile pickProfile(ServerPlayer player) {
        BlockPos pos = player.blockPosition();
        int blockLight = player.level().getBrightness(LightLayer.BLOCK, pos);
        int skyLight   = player.level().getBrightness(LightLayer.SKY, pos);
        boolean dark = blockLight < 4;
        boolean underSky = skyLight >= 12;
        // All three conditions must hold: a cave at Y 30 lit to block light 5 by a torch is not
        // dark, so it falls through to the time check.
        if (dark && player.getY() < 50 && !underSky) return Profile.UNDERGROUND;
        // Fixed-time dimensions count as time 6000, outside the night window of 13001 to 22999, so
        // there only the underground or day profile can be chosen.
        long t = player.level().dimensionType().hasFixedTime() ? 6000 : (player.level().getDayTime() % 24000L);
        boolean isNight = t > 13000 && t < 23000;
        if (isNight) return Profile.NIGHT;
        return Profile.DAY;
    }

    private static void playAmbient(ServerLevel level, ServerPlayer player, Profile profile, RandomSource rnd) {
        // 3D-расположение ambient-звука: 6-18 блоков от игрока, случайно
        double angle = rnd.nextDouble() * Math.PI * 2.0;
        double dist = 6.0 + rnd.nextDouble() * 12.0;
        double dx = Math.cos(angle) * dist;
        double dz = Math.sin(angle) * dist;
        // The sound lands 6 to 18 blocks away horizontally in a random direction and up to 2
        // blocks above or below, and containing() floors the point to a block.
        double dy = (rnd.nextDouble() - 0.5) * 4.0;
        BlockPos at = BlockPos.containing(player.getX() + dx, player.getY() + dy, player.getZ() + dz);

        SoundEvent sound = CREEPY_POOL[rnd.nextInt(CREEPY_POOL.length)];
        float volume = profile.minVolume + rnd.nextFloat() * (profile.maxVolume - profile.minVolume);
        // Pitch stays between 0.3 and 0.75, below normal, which slows and deepens every sound in
        // the pool.
        float pitch  = 0.3f + rnd.nextFloat() * 0.45f;

        // With no excluded player, everyone within hearing range hears the sound, not only this
        // player.
        level.playSound(null, at, sound, SoundSource.AMBIENT, volume, pitch);
    }
}
