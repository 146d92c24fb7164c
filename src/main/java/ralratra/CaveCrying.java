/*
 * Plays a cluster of cave sounds to server players standing below Y 40 at random intervals, and
 * drains their sanity each time it plays. Each player has a countdown in COOLDOWN. It starts on
 * their first tick below the threshold and drops by one for each later tick spent there. It pauses
 * while they are higher up, dead or spectating.
 */
package ralratra;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class CaveCrying {

    private CaveCrying() {}

    /**
     * Ticks left per player UUID. A missing entry means no countdown has started yet. Entries live
     * only in memory.
     */
    private static final Map<UUID, Integer> COOLDOWN = new HashMap<>();
    private static final int Y_THRESHOLD = 40;
    private static final int MIN_COOLDOWN = 3600;
    private static final int MAX_COOLDOWN = 10800;

    public static void register() {
        NeoForge.EVENT_BUS.addListener(CaveCrying::onTick);
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.isAlive() || player.isSpectator()) return;
        if (!(player.level() instanceof ServerLevel level)) return;
        if (player.getBlockY() >= Y_THRESHOLD) return;

        UUID id = player.getUUID();
        // -1 marks a missing entry, so the first tick spent low only starts a countdown and never
        // plays sounds at once.
        int remaining = COOLDOWN.getOrDefault(id, -1);
        if (remaining < 0) {
            COOLDOWN.put(id, rollCooldown(player.getRandom()));
            return;
        }
        if (remaining > 0) {
            COOLDOWN.put(id, remaining - 1);
            return;
        }

        playCrying(level, player);
        COOLDOWN.put(id, rollCooldown(player.getRandom()));
    }

    private static void playCrying(ServerLevel level, ServerPlayer player) {
        RandomSource rnd = player.getRandom();
        // A null player argument sends the sound to every nearby listener, this player included.
        level.playSound(null, player.blockPosition(), SoundEvents.GHAST_AMBIENT, SoundSource.AMBIENT,
            0.55f, 0.28f + rnd.nextFloat() * 0.08f);
        level.playSound(null, player.blockPosition(), SoundEvents.AMBIENT_CAVE.value(), SoundSource.AMBIENT,
            0.35f, 0.5f + rnd.nextFloat() * 0.1f);
        if (rnd.nextBoolean()) {
            level.playSound(null, player.blockPosition(), SoundEvents.WARDEN_AMBIENT, SoundSource.AMBIENT,
                0.3f, 0.4f);
        }
        // Each crying costs 4 percent sanity, whether or not the optional warden sound played.
        SanitySystem.drainSanityPercent(player, 4);
    }

    private static int rollCooldown(RandomSource rnd) {
        // nextInt excludes its bound, so the wait is 3600 to 10799 ticks, about 3 to 9 minutes at
        // 20 ticks per second.
        return MIN_COOLDOWN + rnd.nextInt(MAX_COOLDOWN - MIN_COOLDOWN);
    }
}
