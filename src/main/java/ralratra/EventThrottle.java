package ralratra;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Global fairness cooldown for competing ambient systems.
 *
 * This shared per-player "quiet period" spaces ambient events apart: after any throttled
 * fire, each participating system must wait out the window before firing again.
 *
 * Sanity-tiered: a system may only fire while sanity is below its tier.
 */
public final class EventThrottle {
    private EventThrottle() {}

    /** Tier thresholds (sanity percent). A system may fire when sanity < tier. */
    public static final int TIER_1 = 90;
    public static final int TIER_2 = 70;
    public static final int TIER_3 = 45;
    public static final int TIER_4 = 20;

    private static final Map<UUID, Integer> QUIET = new HashMap<>();
    private static final int MIN_QUIET = 20 * 55;   // 55s
    private static final int MAX_QUIET = 20 * 110;  // 110s

    /** True if no throttled ambient event has fired recently AND sanity is below the tier. */
    public static boolean canFire(ServerPlayer player, int sanityTier) {
        int sanity = SanitySystem.getSanityPercent(player);
        // Higher tiers are looser: TIER_1 fires below 90 percent sanity, TIER_4 only below 20.
        if (sanity >= sanityTier) return false;
        UUID id = player.getUUID();
        return QUIET.getOrDefault(id, 0) <= 0;
    }

    /** Record a throttled fire — opens the quiet window for all participating systems. */
    public static void fired(ServerPlayer player) {
        UUID id = player.getUUID();
        // Base quiet is 1100 to 2199 ticks before the intensity multiplier.
        int base = MIN_QUIET + player.getRandom().nextInt(MAX_QUIET - MIN_QUIET);
        // scaled by the QWConfig intensity multiplier
        int quiet = (int) (base * QWConfig.intensityMultiplier());
        // never shorten an existing window
        int current = QUIET.getOrDefault(id, 0);
        // An overlapping fire only ever extends the window, never shortens it.
        if (quiet > current) QUIET.put(id, quiet);
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(EventThrottle::onTick);
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        UUID id = player.getUUID();
        int remaining = QUIET.getOrDefault(id, 0);
        // Counts down once per player tick and stops at 0; offline players' windows don't move.
        if (remaining > 0) QUIET.put(id, remaining - 1);
    }
}
