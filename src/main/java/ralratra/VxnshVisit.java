/*
 * Each server player sees a short scripted sequence of chat lines. After a random idle wait of 8
 * to 25 minutes, it shows a join notice, two chat lines and a leave notice, spaced 60, 80 and 60
 * ticks apart, then rolls a new wait. The lines go only to that player as system messages.
 * Per-player state lives in a map keyed by UUID and moves through the phases in a fixed cycle.
 * Nothing advances while the config events flag is off or the player is dead or spectating.
 */
package ralratra;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class VxnshVisit {
    private VxnshVisit() {}

    /**
     * The phase names the message sent last; IDLE means the join notice comes next.
     */
    private enum Phase { IDLE, JOINED, CHAT1, CHAT2 }

    private static final class State {
        Phase phase = Phase.IDLE;
        /**
         * A new state starts with a full idle wait, so the first notice comes 8 to 25 minutes
         * after the player's first counted tick.
         */
        int timer = rollIdleCooldown();
    }

    /**
     * State is kept only in memory; it is created on demand per player and never removed here.
     */
    private static final Map<UUID, State> STATES = new HashMap<>();

    private static final int DELAY_CHAT1 = 60;   // 3 sekundy od momentu joina
    private static final int DELAY_CHAT2 = 80;   // 4 sekundy wiadomosc2
    private static final int DELAY_LEAVE = 60;   // 3 sekundy leave

    public static void register() {
        NeoForge.EVENT_BUS.addListener(VxnshVisit::onTick);
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // While events are disabled, timers are frozen, not reset.
        if (!QWConfig.events) return;
        if (!player.isAlive() || player.isSpectator()) return;

        State s = STATES.computeIfAbsent(player.getUUID(), k -> new State());
        // The timer drops by one per tick; the switch runs only on the tick after it has reached
        // zero.
        if (s.timer > 0) { s.timer--; return; }

        // Each branch sends its message, moves to the next phase and sets the delay before the
        // following one, so a full visit lasts about 200 ticks.
        switch (s.phase) {
            case IDLE -> {
                send(player, "greyfern joined the game", ChatFormatting.YELLOW);
                s.phase = Phase.JOINED;
                s.timer = DELAY_CHAT1;
            }
            case JOINED -> {
                send(player, "<greyfern> oh sorry, i don't wanted to disturb you !", ChatFormatting.WHITE);
                s.phase = Phase.CHAT1;
                s.timer = DELAY_CHAT2;
            }
            case CHAT1 -> {
                send(player, "<greyfern> im sorry", ChatFormatting.WHITE);
                s.phase = Phase.CHAT2;
                s.timer = DELAY_LEAVE;
            }
            case CHAT2 -> {
                send(player, "greyfern left the game", ChatFormatting.YELLOW);
                s.phase = Phase.IDLE;
                s.timer = rollIdleCooldown();
            }
        }
    }

    private static void send(ServerPlayer player, String msg, ChatFormatting color) {
        player.sendSystemMessage(Component.literal(msg).withStyle(color));
    }

    /**
     * Gives 9600 up to 29999 ticks, because Math.random never returns 1.
     */
    private static int rollIdleCooldown() {
        // co 8-25 minut (20 tick/s)
        int minTicks = 20 * 60 * 8;
        int maxTicks = 20 * 60 * 25;
        return minTicks + (int) (Math.random() * (maxTicks - minTicks));
    }
}
