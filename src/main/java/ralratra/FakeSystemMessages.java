/*
 * Per-player tick timer that, every few minutes, posts one random fake chat or system line to that
 * player. Each tick decrements the player's cooldown; at zero it asks EventThrottle for TIER_1
 * permission, sends the line, reports it through EventThrottle.fired and rolls a new cooldown. A
 * refused request retries one minute later without sending anything. Cooldowns are shorter while
 * sanity is below 30.
 */
package ralratra;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class FakeSystemMessages {

    private FakeSystemMessages() {}

    /**
     * Remaining ticks per UUID; -1 (absent) means not yet rolled, and that tick only rolls.
     */
    private static final Map<UUID, Integer> COOLDOWN = new HashMap<>();

    /**
     * Normal range is 4800 to 12000 ticks (4 to 10 minutes); the LOW pair gives 2400 to 6000 (2 to
     * 5 minutes).
     */
    private static final int MIN_COOLDOWN = 20 * 60 * 4;
    private static final int MAX_COOLDOWN = 20 * 60 * 10;
    private static final int MIN_COOLDOWN_LOW = 20 * 60 * 2;
    private static final int MAX_COOLDOWN_LOW = 20 * 60 * 5;

    /**
     * Name pool for patterns that contain %s; each message draws one independently.
     */
    private static final String[] FAKE_PLAYERS = {
        "Steve", "Alex", "Herobrine", "Notch", "youruser", "Player237",
        "Guest", "null", "admin", "Console", "Server", "Null",
        "Faraway", "0nullvoid0", "HE"
    };

    /**
     * Entries with %s get a name from FAKE_PLAYERS; the rest, including the fixed "<Null>" lines,
     * are sent verbatim.
     */
    private static final String[] PATTERNS = {
        "%s joined the game",
        "%s left the game",
        "%s has made the advancement [Monster Hunter]",
        "%s was slain by Zombie",
        "%s fell from a high place",
        "%s drowned",
        "<%s> hello?",
        "<%s> are you still there",
        "<%s> behind you",
        "<%s> stop looking",
        "<%s> don't turn around",
        "<%s> here i am",
        "<%s> i see you",
        "<%s> let me in",
        "<%s> stop playing",
        "<%s> 01001000 01000101",
        "<Null> here i am",
        "<Null> you shouldn't be here",
        "<Null> turn it off",
        "Server will restart in 30 seconds.",
        "Server will restart in 10 seconds.",
        "[Server] Saving the game (this may take a moment)",
        "[Server] An unexpected error occurred.",
        "Disconnected.",
        "Kicked whilst connecting to QuickWhispers: timeout",
        "Connection reset",
        "Internal Exception: io.netty.handler.codec.DecoderException",
    };

    public static void register() {
        NeoForge.EVENT_BUS.addListener(FakeSystemMessages::onTick);
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.isAlive() || player.isSpectator()) return;
        UUID id = player.getUUID();
        int remaining = COOLDOWN.getOrDefault(id, -1);
        if (remaining < 0) {
            COOLDOWN.put(id, rollCooldown(player, player.getRandom()));
            return;
        }
        if (remaining > 0) {
            COOLDOWN.put(id, remaining - 1);
            return;
        }
        if (!EventThrottle.canFire(player, EventThrottle.TIER_1)) {
            // On refusal there is no message and no fired() record, just a 1200-tick (one minute)
            // wait before asking again.
            COOLDOWN.put(id, 20 * 60);
            return;
        }
        send(player, player.getRandom());
        EventThrottle.fired(player);
        COOLDOWN.put(id, rollCooldown(player, player.getRandom()));
    }

    private static void send(ServerPlayer player, RandomSource rnd) {
        String pattern = PATTERNS[rnd.nextInt(PATTERNS.length)];
        String msg;
        if (pattern.contains("%s")) {
            String name = FAKE_PLAYERS[rnd.nextInt(FAKE_PLAYERS.length)];
            msg = String.format(pattern, name);
        } else {
            msg = pattern;
        }
        // Colour comes from the first character: "<Steve> hello?" is white, "[Server] Saving..."
        // is gray, and anything else, such as "Alex joined the game", is yellow.
        ChatFormatting color = msg.startsWith("<")
            ? ChatFormatting.WHITE
            : (msg.startsWith("[") ? ChatFormatting.GRAY : ChatFormatting.YELLOW);
        Component line = Component.literal(msg).withStyle(color);
        player.sendSystemMessage(line);
    }

    private static int rollCooldown(ServerPlayer player, RandomSource rnd) {
        int sanity = SanitySystem.getSanityPercent(player);
        // Below 30 sanity both bounds switch together; at sanity 29 the roll is 2400..6000 ticks,
        // at 30 it is 4800..12000.
        int min = sanity < 30 ? MIN_COOLDOWN_LOW : MIN_COOLDOWN;
        int max = sanity < 30 ? MAX_COOLDOWN_LOW : MAX_COOLDOWN;
        // The +1 makes max inclusive, so nextInt(7201) with the normal bounds yields 4800..12000.
        return min + rnd.nextInt(max - min + 1);
    }
}
