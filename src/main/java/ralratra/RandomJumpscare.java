package ralratra;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Occasionally fires a jumpscare with no entity, sent to the client as a {@link JumpscarePacket},
 * and drains some sanity. The rate rises with low sanity ({@link SanitySystem}) and with the
 * session's fear intensity ({@link SessionFear}).
 */
public final class RandomJumpscare {
    private RandomJumpscare() {}

    private static final Map<UUID, Integer> COOLDOWN = new HashMap<>();

    public static void register() {
        NeoForge.EVENT_BUS.addListener(RandomJumpscare::onTick);
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.isAlive() || player.isSpectator()) return;

        UUID id = player.getUUID();
        int remaining = COOLDOWN.getOrDefault(id, -1);
        if (remaining < 0) { COOLDOWN.put(id, rollCooldown(player)); return; }
        if (remaining > 0) { COOLDOWN.put(id, remaining - 1); return; }

        // With jumpscares turned off, check again after 5 minutes.
        if (!QWConfig.jumpscares) { COOLDOWN.put(id, 20 * 60 * 5); return; }
        // When throttled, retry in 2 minutes.
        if (!EventThrottle.canFire(player, EventThrottle.TIER_2)) { COOLDOWN.put(id, 20 * 60 * 2); return; }

        PacketDistributor.sendToPlayer(player, new JumpscarePacket());
        HorrorSync.notifyNearby(player, 0);
        // Drains between 8 and 13 percent.
        SanitySystem.drainSanityPercent(player, 8 + player.getRandom().nextInt(6));

        HorrorAchievements.award(player, "jumpscared");

        EventThrottle.fired(player);
        COOLDOWN.put(id, rollCooldown(player));
    }

    private static int rollCooldown(ServerPlayer player) {
        RandomSource rnd = player.getRandom();
        int sanity = SanitySystem.getSanityPercent(player);
        int base;
        if (sanity < 30) {
            // Mangled mind: scares land often — a nasty jitter, not a steady bombardment.
            base = ticks(2, 8, rnd);
        } else {
            int roll = rnd.nextInt(10);
            // Rolls 0-1 (20%) give 1 to 3 minutes, 2-5 (40%) give 6 to 18 minutes, and 6-9 (40%)
            // give 18 to 35 minutes.
            if (roll < 2) base = ticks(1, 3, rnd);
            else if (roll < 6) base = ticks(6, 18, rnd);
            else base = ticks(18, 35, rnd);
        }
        // Higher session fear shortens the gap; the result never drops below 30 seconds.
        float intensity = SessionFear.getIntensity(player);
        float multiplier = 1.0F - intensity * 0.55F;
        // For example, a base of 12000 ticks at intensity 1.0 gives 0.45 x 12000 = 5400 ticks. The
        // 600-tick floor only applies to results under 30 seconds.
        return Math.max(20 * 30, (int) (base * multiplier));
    }

    private static int ticks(int minMinutes, int maxMinutes, RandomSource rnd) {
        // Equal bounds give a range of 0, which nextInt would reject, so the minimum is returned
        // unchanged.
        int range = (maxMinutes - minMinutes) * 20 * 60;
        return minMinutes * 20 * 60 + (range > 0 ? rnd.nextInt(range) : 0);
    }
}
