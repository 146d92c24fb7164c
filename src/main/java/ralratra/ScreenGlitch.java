/*
 * Runs a per-player countdown on each server tick and occasionally sends a `GlitchPacket`.
 * `COOLDOWN` holds one of three states per UUID: absent means unseeded, positive means ticks left
 * to wait, and 0 means armed, rolling 1 in 40 each tick. When screen effects are disabled, or the
 * shared throttle refuses, the player is pushed back 6000 or 1200 ticks instead of firing.
 */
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
 * Rare screen glitch sent to the player. After a random 1-4 minute
 * cooldown per player, it fires with a small chance each tick.
 */
public final class ScreenGlitch {
    private ScreenGlitch() {}

    private static final Map<UUID, Integer> COOLDOWN = new HashMap<>();
    private static final int MIN_COOLDOWN = 1200;   // 1 min
    private static final int MAX_COOLDOWN = 4800;   // 4 min
    /** 1-in-N chance per tick once the cooldown has run out */
    private static final int TRIGGER_DENOM = 40;

    public static void register() {
        NeoForge.EVENT_BUS.addListener(ScreenGlitch::onTick);
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.isAlive() || player.isSpectator()) return;

        UUID id = player.getUUID();
        int cd = COOLDOWN.getOrDefault(id, -1);
        // A player's first tick only seeds a cooldown, so nothing can fire until at least 1200
        // ticks later.
        if (cd < 0) {
            COOLDOWN.put(id, rollCooldown(player.getRandom()));
            return;
        }
        if (cd > 0) { COOLDOWN.put(id, cd - 1); return; }
        if (!QWConfig.screenEffects) { COOLDOWN.put(id, 6000); return; }
        // The throttle check comes before the random roll, so a refusal costs 1200 ticks even on
        // ticks that would not have fired.
        if (!EventThrottle.canFire(player, EventThrottle.TIER_3)) { COOLDOWN.put(id, 1200); return; }

        RandomSource rnd = player.getRandom();
        // At 1 in 40, an armed player waits about 40 ticks on average before firing.
        if (rnd.nextInt(TRIGGER_DENOM) != 0) return;

        PacketDistributor.sendToPlayer(player, new GlitchPacket(), new CustomPacketPayload[0]);
        EventThrottle.fired(player);
        COOLDOWN.put(id, rollCooldown(rnd));
    }

    private static int rollCooldown(RandomSource rnd) {
        // `nextInt(3601)` returns 0 to 3600, so the result is 1200 to 4800 ticks inclusive.
        return MIN_COOLDOWN + rnd.nextInt(MAX_COOLDOWN - MIN_COOLDOWN + 1);
    }
}
