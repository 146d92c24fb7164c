package ralratra;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Periodically plays eerie ambient sounds (phantom footsteps, distant chest) at a random
 * location around the player, ~1 every 3-8 minutes, or every 1.5-3 minutes when sanity is low.
 * Cosmetic only — no scares — but unsettles over long sessions.
 */
public final class EerieSounds {
    private EerieSounds() {}

    /**
     * Per-player countdown in ticks; entries are not removed when a player leaves.
     */
    private static final Map<UUID, Integer> COOLDOWN = new HashMap<>();

    private static final int MIN_COOLDOWN = 20 * 60 * 3;   // 3 min
    private static final int MAX_COOLDOWN = 20 * 60 * 8;   // 8 min
    private static final int MIN_COOLDOWN_LOW = 20 * 90;    // 1.5 min when low sanity
    private static final int MAX_COOLDOWN_LOW = 20 * 60 * 3;

    private static final double MIN_DIST = 6;
    private static final double MAX_DIST = 14;

    public static void register() {
        NeoForge.EVENT_BUS.addListener(EerieSounds::onTick);
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !player.isAlive()) return;
        if (player.isSpectator()) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        UUID id = player.getUUID();
        // A missing entry reads as -1, so a player's first tick only rolls a countdown.
        int remaining = COOLDOWN.getOrDefault(id, -1);
        if (remaining < 0) {
            COOLDOWN.put(id, rollCooldown(player, player.getRandom()));
            return;
        }
        if (remaining > 0) { COOLDOWN.put(id, remaining - 1); return; }

        // Cooldown elapsed. Global fairness throttle (EventThrottle) — otherwise the shorter
        // low-sanity interval lets ambient audio stack with other ambient events.
        if (!EventThrottle.canFire(player, EventThrottle.TIER_1)) { COOLDOWN.put(id, 20 * 30); return; }

        RandomSource rnd = player.getRandom();
        playRandomSound(level, player, rnd);
        // Records the fire so the shared quiet window starts for the other throttled systems too.
        EventThrottle.fired(player);
        COOLDOWN.put(id, rollCooldown(player, rnd));
    }

    private static void playRandomSound(ServerLevel level, ServerPlayer player, RandomSource rnd) {
        // Random angle + distance around the player
        double angle = rnd.nextDouble() * Math.PI * 2;
        double dist = MIN_DIST + rnd.nextDouble() * (MAX_DIST - MIN_DIST);
        double sx = player.getX() + Math.cos(angle) * dist;
        double sz = player.getZ() + Math.sin(angle) * dist;
        // Vertical offset runs from 0.6 below to 1.4 above the player, leaning upward.
        double sy = player.getY() + (rnd.nextDouble() - 0.3) * 2.0;

        SoundEvent sound;
        float volume, pitch;

        // Pick weighted: footsteps common, chest open/close less
        if (rnd.nextInt(3) == 0) {
            sound = RalraTra.PHANTOM_CHEST.get();
            volume = 0.55f + rnd.nextFloat() * 0.25f;
            pitch = 0.92f + rnd.nextFloat() * 0.16f;
        } else {
            sound = RalraTra.PHANTOM_FOOTSTEPS.get();
            volume = 0.7f + rnd.nextFloat() * 0.3f;
            pitch = 0.88f + rnd.nextFloat() * 0.2f;
        }

        // null source = play near the position for any nearby player
        level.playSound(null, sx, sy, sz, sound, SoundSource.AMBIENT, volume, pitch);
    }

    private static int rollCooldown(ServerPlayer player, RandomSource rnd) {
        int sanity = SanitySystem.getSanityPercent(player);
        int min = sanity < 40 ? MIN_COOLDOWN_LOW : MIN_COOLDOWN;
        int max = sanity < 40 ? MAX_COOLDOWN_LOW : MAX_COOLDOWN;
        // Inclusive range; below 40 percent sanity the low-sanity bounds apply.
        return min + rnd.nextInt(max - min + 1);
    }
}
