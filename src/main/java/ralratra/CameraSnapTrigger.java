package ralratra;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Server-side scheduler for jarring camera jolts. Each player has an
 * independent cooldown; when it ticks to zero, the snap fires and the cooldown
 * re-rolls between 8-20 minutes. Per-fire effect: 3% sanity drain.
 */
public final class CameraSnapTrigger {
    private CameraSnapTrigger() {}

    /**
     * Keyed by UUID and never cleared when a player leaves.
     */
    private static final Map<UUID, Integer> COOLDOWN = new HashMap<>();
    private static final int MIN_CD = 20 * 60 * 8;   // 8 min minimum between snaps
    private static final int MAX_CD = 20 * 60 * 20;  // 20 min maximum

    public static void register() {
        NeoForge.EVENT_BUS.addListener(CameraSnapTrigger::onTick);
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.isAlive() || player.isSpectator()) return;

        UUID id = player.getUUID();
        // A missing entry reads as -1, so the first tick only rolls the cooldown.
        int remaining = COOLDOWN.getOrDefault(id, -1);
        if (remaining < 0) { COOLDOWN.put(id, rollCd(player.getRandom())); return; }
        if (remaining > 0) { COOLDOWN.put(id, remaining - 1); return; }

        // screen effects off — re-check in 5 min
        if (!QWConfig.screenEffects) {
            COOLDOWN.put(id, 20 * 60 * 5);
            return;
        }
        // throttled by other events — re-check in 2 min
        if (!EventThrottle.canFire(player, EventThrottle.TIER_2)) {
            COOLDOWN.put(id, 20 * 120);
            return;
        }

        // also require the player to be moving — standing still doesn't get snap-cammed
        double hspeed = Math.sqrt(player.getDeltaMovement().x * player.getDeltaMovement().x
                                  + player.getDeltaMovement().z * player.getDeltaMovement().z);
        // Horizontal speed is measured per tick, and below 0.05 the check waits 10s. Only a
        // successful fire calls fired(), so retries do not consume the throttle.
        if (hspeed < 0.05) { COOLDOWN.put(id, 20 * 10); return; }

        // FIRE — jolt the camera and drain sanity
        PacketDistributor.sendToPlayer(
            player, new CameraSnapPacket(), new CustomPacketPayload[0]);
        SanitySystem.drainSanityPercent(player, 3);
        EventThrottle.fired(player);

        COOLDOWN.put(id, rollCd(player.getRandom()));
    }

    private static int rollCd(RandomSource rnd) {
        // The +1 makes 20 min inclusive, giving 9600 to 24000 ticks.
        return MIN_CD + rnd.nextInt(MAX_CD - MIN_CD + 1);
    }
}
