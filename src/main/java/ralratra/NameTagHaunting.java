package ralratra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Nametag haunting.
 *
 * Periodically picks a random mob WITHOUT a custom name and temporarily names it
 * with a creepy word ("m4rcus", "help me", "behind you", etc.). The mob keeps
 * its natural AI — only the displayed name changes. After ~45s (or if the mob is
 * killed/unloaded) the name is cleared.
 *
 * Triggering is driven by a per-player timer.
 */
public final class NameTagHaunting {
    /**
     * Static-only holder; all state lives in the static fields below and is shared by every player
     * on the server.
     */
    private NameTagHaunting() {}

    private static final Random RNG = new Random();
    /**
     * Absent means no trigger is scheduled yet; the first tick seen for a player only schedules
     * and never haunts.
     */
    private static final Map<UUID, Long> NEXT_TRIGGER = new ConcurrentHashMap<>(); // playerUUID -> trigger ms
    /**
     * Shared across all players; it is walked on every player's check, so an expired entry is
     * removed by whichever player's tick comes first.
     */
    private static final List<HauntedMob> ACTIVE = new ArrayList<>();

    private static final String[] NAMES = new String[] {
        "m4rcus","help me","behind you","Null","do not look","i was here first",
        "8","marcus","im inside","let me out","wake up","look up","stop digging","you are next"
    };

    /**
     * restoreAt is wall-clock milliseconds, not ticks, so the 45s lifetime holds even when the
     * server lags.
     */
    private record HauntedMob(Mob mob, long restoreAt) {}

    public static void register() {
        NeoForge.EVENT_BUS.addListener(NameTagHaunting::onTick);
        // A server stop clears every haunted name still showing, so none is saved with the mob.
        NeoForge.EVENT_BUS.addListener((ServerStoppingEvent event) -> {
            for (HauntedMob hm : ACTIVE) if (hm.mob.isAlive()) { hm.mob.setCustomName(null); hm.mob.setCustomNameVisible(false); }
            ACTIVE.clear();
        });
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        // Runs once per 20 player ticks; the offset 13 staggers this work away from other handlers
        // keyed on multiples of 20.
        if (sp.tickCount % 20 != 13) return;
        long now = System.currentTimeMillis();

        // Restore expired haunted mobs
        Iterator<HauntedMob> it = ACTIVE.iterator();
        while (it.hasNext()) {
            HauntedMob hm = it.next();
            // A dead mob is dropped without touching its name; a live one past its time gets the
            // name and its visibility cleared.
            if (now >= hm.restoreAt || !hm.mob.isAlive()) {
                if (hm.mob.isAlive()) {
                    hm.mob.setCustomName(null);
                    hm.mob.setCustomNameVisible(false);
                }
                it.remove();
            }
        }

        if (!(sp.level() instanceof ServerLevel sl)) return;
        UUID id = sp.getUUID();
        long next = NEXT_TRIGGER.getOrDefault(id, -1L);
        if (next < 0) {
            // schedule first trigger 8-16 minutes out
            NEXT_TRIGGER.put(id, now + 480_000L + (long)(RNG.nextDouble() * 480_000.0));
            return;
        }
        if (now < next) return;
        // Re-schedule next trigger 12-24 min out
        NEXT_TRIGGER.put(id, now + 720_000L + (long)(RNG.nextDouble() * 720_000.0));

        // Pick a random unnamed mob within 32 blocks
        List<Mob> candidates = sl.getEntitiesOfClass(Mob.class,
            sp.getBoundingBox().inflate(32),
            m -> m.isAlive() && !m.hasCustomName());
        if (candidates.isEmpty()) return;

        // Only the first 16 candidates can be picked; with 40 nearby mobs, indexes 16 to 39 are
        // never chosen.
        Mob target = candidates.get(RNG.nextInt(Math.min(candidates.size(), 16)));
        String name = NAMES[RNG.nextInt(NAMES.length)];
        target.setCustomName(Component.literal(name));
        target.setCustomNameVisible(true);
        // The mob is tracked so the name is cleared after 45 000 ms, e.g. named at t=1 000 000,
        // restored on the first check at or after t=1 045 000.
        ACTIVE.add(new HauntedMob(target, now + 45_000L));
    }
}
