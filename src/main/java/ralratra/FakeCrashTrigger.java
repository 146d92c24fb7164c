/*
 * Sends each player at most one FakeCrashPacket per server start. The first tick a player is seen
 * rolls a 2 to 5 minute warmup, later ticks count it down, and after it ends each tick has a 1 in
 * 6000 chance to fire. Firing adds the UUID to FIRED, which skips the player from then on. Both
 * collections are cleared on ServerStartedEvent.
 */
package ralratra;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public final class FakeCrashTrigger {

    private FakeCrashTrigger() {}

    private static final Map<UUID, Integer> WARMUP = new HashMap<>();

    private static final Set<UUID> FIRED = new HashSet<>();

    /**
     * Warmup bounds are 2400 and 6000 ticks.
     */
    private static final int MIN_WARMUP = 20 * 60 * 2;
    private static final int MAX_WARMUP = 20 * 60 * 5;

    /**
     * With a 1 in 6000 chance per tick, the expected wait after warmup is about 6000 ticks,
     * roughly 5 minutes at 20 ticks per second.
     */
    private static final int TRIGGER_DENOM = 20 * 60 * 5;

    public static void register() {
        NeoForge.EVENT_BUS.addListener(FakeCrashTrigger::onTick);
        NeoForge.EVENT_BUS.addListener(FakeCrashTrigger::onServerStarted);
    }

    private static void onServerStarted(ServerStartedEvent event) {
        WARMUP.clear();
        FIRED.clear();
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.isAlive() || player.isSpectator()) return;

        UUID id = player.getUUID();
        if (FIRED.contains(id)) return;

        // -1 marks a player with no warmup rolled yet; that tick only rolls it.
        int remaining = WARMUP.getOrDefault(id, -1);
        if (remaining < 0) {
            WARMUP.put(id, rollWarmup(player.getRandom()));
            return;
        }
        if (remaining > 0) {
            WARMUP.put(id, remaining - 1);
            return;
        }

        RandomSource rnd = player.getRandom();
        if (rnd.nextInt(TRIGGER_DENOM) != 0) return;

        PacketDistributor.sendToPlayer(player, new FakeCrashPacket());
        FIRED.add(id);
    }

    private static int rollWarmup(RandomSource rnd) {
        // nextInt(3601) yields 0..3600, so the result is 2400..6000 ticks inclusive.
        return MIN_WARMUP + rnd.nextInt(MAX_WARMUP - MIN_WARMUP + 1);
    }
}
