/*
 * Stages a fake player in one player's chat: a yellow join message, then 2 to 4 random lines
 * spaced 14 to 36 seconds apart, then a leave or death line. NEXT_TRIGGER stores the wall-clock
 * millisecond time of the next sequence; ACTIVE stores a running sequence, which takes precedence.
 * onTick works once per 20 player ticks, either advancing the active sequence when its time is due
 * or starting a new one when the schedule is reached. Times come from System.currentTimeMillis, so
 * delays follow real time, not tick count.
 */
package ralratra;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class FakeM4rcusJoin {

    private FakeM4rcusJoin() {}

    private static final Random RNG = new Random();
    private static final String GHOST = "m4rcus";

    private static final Map<UUID, Long> NEXT_TRIGGER = new ConcurrentHashMap<>();
    private static final Map<UUID, Sequence> ACTIVE = new ConcurrentHashMap<>();

    private static final String[] LINES = new String[]{
        "<m4rcus> hello %s",
        "<m4rcus> you are here too?",
        "<m4rcus> i remember this seed",
        "<m4rcus> dont go in the cave %s",
        "<m4rcus> behind you",
        "<m4rcus> please dont turn around"
    };

    /**
     * step counts lines already sent; nextStepAt is an absolute millisecond time.
     */
    private record Sequence(int step, long nextStepAt, int linesToSend) {}

    public static void register() {
        NeoForge.EVENT_BUS.addListener(FakeM4rcusJoin::onTick);
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Only ticks where tickCount mod 20 equals 9 go further, so each player is checked once
        // every 20 of their own ticks.
        if (player.tickCount % 20 != 9) return;
        long now = System.currentTimeMillis();
        java.util.UUID id = player.getUUID();
        Sequence seq = ACTIVE.get(id);
        if (seq != null) {
            if (now < seq.nextStepAt) return;
            advance(player, id, seq, now);
            return;
        }
        long next = NEXT_TRIGGER.getOrDefault(id, -1L);
        if (next < 0L) {
            // A first-seen player only gets scheduled, 15 to 30 minutes ahead, with nothing sent
            // yet.
            NEXT_TRIGGER.put(id, now + 15 * 60_000L + (long)(RNG.nextDouble() * 15 * 60_000L));
            return;
        }
        if (now < next) return;
        // The following run is scheduled 30 to 70 minutes from this start, so the time spent in
        // the sequence is counted inside that gap.
        NEXT_TRIGGER.put(id, now + 30 * 60_000L + (long)(RNG.nextDouble() * 40 * 60_000L));
        startSequence(player, id, now);
    }

    private static void startSequence(ServerPlayer player, java.util.UUID id, long now) {
        player.sendSystemMessage(
            Component.translatable("multiplayer.player.joined", GHOST)
                .withStyle(ChatFormatting.YELLOW));
        // Two to four lines, the first due 12 to 30 seconds after the join message.
        int lines = 2 + RNG.nextInt(3);
        long delay = 12_000L + (long)(RNG.nextDouble() * 18_000.0);
        ACTIVE.put(id, new Sequence(0, now + delay, lines));
    }

    private static void advance(ServerPlayer player, java.util.UUID id, Sequence seq, long now) {
        if (seq.step < seq.linesToSend) {
            // Each pick is independent, so lines can repeat; lines without %s pass through replace
            // unchanged.
            String line = LINES[RNG.nextInt(LINES.length)].replace("%s", CharacterLore.getMarcusName());
            player.sendSystemMessage(Component.literal(line));
            long delay = 14_000L + (long)(RNG.nextDouble() * 22_000.0);
            ACTIVE.put(id, new Sequence(seq.step + 1, now + delay, seq.linesToSend));
            return;
        }
        // Once linesToSend lines are out, the next due step closes the sequence: 1 in 3 chance of
        // the death line, otherwise a yellow leave message. Removing the ACTIVE entry hands
        // control back to NEXT_TRIGGER.
        if (RNG.nextInt(3) == 0) {
            player.sendSystemMessage(Component.literal("m4rcus was slain by Null"));
        } else {
            player.sendSystemMessage(
                Component.translatable("multiplayer.player.left", GHOST)
                    .withStyle(ChatFormatting.YELLOW));
        }
        ACTIVE.remove(id);
    }
}
