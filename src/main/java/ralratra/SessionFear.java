/*
 * Counts ticks a player spends alive and not spectating since login. At five thresholds it fires
 * escalating one-off events: chat lines, sanity drains and packets to that player. Login resets
 * both maps for the UUID, and `onTick` increments the count and compares it to the thresholds.
 * `getIntensity` exposes the count as a 0..1 fraction for other code.
 */
package ralratra;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Per-session fear scaling — the longer you stay logged in,
 * the more things happen. Milestones at 10/20/35/50/70 minutes.
 * Counts player ticks (20 ticks per second × 60 × 10 = 12000 ticks per 10 min).
 */
public final class SessionFear {
    private SessionFear() {}

    /**
     * Ticks are added only while alive and not spectating, so time dead or spectating does not
     * count toward the thresholds.
     */
    private static final Map<UUID, Integer> SESSION_TICKS = new HashMap<>();
    /**
     * Stores the highest milestone fired, from 0 to 5, so each fires at most once until the next
     * login resets it.
     */
    private static final Map<UUID, Integer> MILESTONE_REACHED = new HashMap<>();

    private static final int M10 = 12000;   // 10 min
    private static final int M20 = 24000;   // 20 min
    private static final int M35 = 42000;   // 35 min
    private static final int M50 = 60000;   // 50 min
    private static final int M70 = 84000;   // 70 min
    /**
     * 108000 ticks is 90 minutes at 20 ticks per second; only `getIntensity` uses it.
     */
    private static final int MAX_TICKS = 108000; // 90 min for full intensity

    public static void register() {
        NeoForge.EVENT_BUS.addListener(SessionFear::onTick);
        NeoForge.EVENT_BUS.addListener(SessionFear::onLogin);
    }

    private static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        UUID id = player.getUUID();
        // Zeroing both entries here restarts the session on every login, including reconnects.
        SESSION_TICKS.put(id, 0);
        MILESTONE_REACHED.put(id, 0);
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.isAlive() || player.isSpectator()) return;

        UUID id = player.getUUID();
        // `getOrDefault` of 0 also covers a player ticking before any login event was recorded.
        int ticks = SESSION_TICKS.getOrDefault(id, 0) + 1;
        SESSION_TICKS.put(id, ticks);
        int reached = MILESTONE_REACHED.getOrDefault(id, 0);

        // The else-if chain fires at most one milestone per tick. The count rises by one per tick
        // and each threshold lies beyond the previous one, so milestones fire in order.
        if (reached < 1 && ticks >= M10) {
            MILESTONE_REACHED.put(id, 1);
            fireMilestone1(player);
        } else if (reached < 2 && ticks >= M20) {
            MILESTONE_REACHED.put(id, 2);
            fireMilestone2(player);
        } else if (reached < 3 && ticks >= M35) {
            MILESTONE_REACHED.put(id, 3);
            fireMilestone3(player);
        } else if (reached < 4 && ticks >= M50) {
            MILESTONE_REACHED.put(id, 4);
            fireMilestone4(player);
        } else if (reached < 5 && ticks >= M70) {
            MILESTONE_REACHED.put(id, 5);
            fireMilestone5(player);
        }
    }

    private static void fireMilestone1(ServerPlayer p) {
        // 10 min: subtle chat message
        p.sendSystemMessage(Component.literal("you've been here a while.")
                .withStyle(ChatFormatting.DARK_GRAY));
        // Each milestone drains a larger share of sanity than the one before: 5, 8, 10, 15, then
        // 25.
        SanitySystem.drainSanityPercent(p, 5);
    }

    private static void fireMilestone2(ServerPlayer p) {
        // 20 min: jumpscare + message
        PacketDistributor.sendToPlayer(p, new JumpscarePacket(), new CustomPacketPayload[0]);
        SanitySystem.drainSanityPercent(p, 8);
        p.sendSystemMessage(Component.literal("it noticed you.")
                .withStyle(ChatFormatting.DARK_RED));
    }

    private static void fireMilestone3(ServerPlayer p) {
        // 35 min: crash packet to this player
        PacketDistributor.sendToPlayer(p, new RealCrashPacket(), new CustomPacketPayload[0]);
        SanitySystem.drainSanityPercent(p, 10);
    }

    private static void fireMilestone4(ServerPlayer p) {
        // 50 min: combined assault
        PacketDistributor.sendToPlayer(p, new JumpscarePacket(), new CustomPacketPayload[0]);
        SanitySystem.drainSanityPercent(p, 15);
        p.sendSystemMessage(Component.literal("stop playing.")
                .withStyle(ChatFormatting.RED));
        p.sendSystemMessage(Component.literal("i'm serious.")
                .withStyle(ChatFormatting.DARK_RED));
    }

    private static void fireMilestone5(ServerPlayer p) {
        // 70 min: ultimate — Screamer jumpscare
        PacketDistributor.sendToPlayer(p, new ScreamerJumpscarePacket(), new CustomPacketPayload[0]);
        SanitySystem.drainSanityPercent(p, 25);
        p.sendSystemMessage(Component.literal("WHY ARE YOU STILL HERE")
                .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
    }

    /** Current session intensity 0..1 */
    public static float getIntensity(ServerPlayer player) {
        int ticks = SESSION_TICKS.getOrDefault(player.getUUID(), 0);
        // Dividing by `MAX_TICKS` gives, for example, 0.5 at 54000 ticks. `min` caps the result at
        // 1 after 90 minutes.
        return Math.min(1.0f, ticks / (float) MAX_TICKS);
    }
}
