package ralratra;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

/**
 * Whisper Chatter — periodic unattributed chat line broadcast to the whole
 * server, prefixed with {@code <Whisper>}.
 *
 * Cadence: roughly every 4–10 minutes, shortened as corruption rises
 * (never below 1–2 minutes).
 * Lines may name another online player; those lines are avoided when there
 * is no second player.
 */
public final class WhisperChatter {

    private WhisperChatter() {}

    private static final Random RNG = new Random();
    private static final int BASE_MIN_DELAY_SECONDS = 240;   // 4 minutes
    private static final int BASE_MAX_DELAY_SECONDS = 600;   // 10 minutes

    /** All whisper lines; those containing {other} need a second online player. */
    private static final String[] LINES = {
            "you left the door open",
            "don't turn around",
            "i can see you, {name}",
            "is it cold in here?",
            "i was your friend, {name}",
            "why did you come back?",
            "keep digging",
            "stop looking at me",
            "the walls remember you",
            "{name}... put it down",
            "you're not supposed to be awake",
            "close your eyes",
            "behind you",
            "it's almost time",
            "i missed you",
            "{name}, i'm hungry",
            "don't trust the light",
            "stop running",
            "i hear you breathing",
            "they're already inside",
            // Multi-player lines (only used when at least 2 online)
            "have you seen {other} lately, {name}?",
            "{other} isn't who you think they are",
            "ask {other} what they buried",
            "{other} told me about you",
            "{name}, don't trust {other}",
            "{other} is not alone anymore",
            "i was with {other} last night",
            "{other} let me in",
    };

    /**
     * Volatile because fire is checked from the server thread after scheduling on a timer thread.
     */
    private static volatile boolean armed = false;

    public static void register() {
        NeoForge.EVENT_BUS.addListener(WhisperChatter::onServerStarted);
        NeoForge.EVENT_BUS.addListener(WhisperChatter::onServerStopping);
    }

    private static void onServerStarted(ServerStartedEvent event) {
        armed = true;
        scheduleNext(event.getServer());
    }

    private static void onServerStopping(ServerStoppingEvent event) {
        armed = false;
    }

    private static void scheduleNext(MinecraftServer server) {
        // Each corruption level cuts the delay by 8%, floored at 20%: level 5 gives scale 0.6, so
        // 144–360 seconds.
        float scale = Math.max(0.2f, 1.0f - 0.08f * CorruptionState.level());
        // The floors keep min at least 60 and max at least 120, so max never falls below min and
        // nextInt always gets a positive bound.
        int min = Math.max(60, Math.round(BASE_MIN_DELAY_SECONDS * scale));
        int max = Math.max(120, Math.round(BASE_MAX_DELAY_SECONDS * scale));
        int delay = min + RNG.nextInt(max - min + 1);

        // The wait runs on a background timer, then server.execute hands fire back to the server
        // thread, where player lists and broadcasts belong.
        CompletableFuture.delayedExecutor(delay, TimeUnit.SECONDS).execute(
                () -> server.execute(() -> fire(server))
        );
    }

    private static void fire(MinecraftServer server) {
        // A timer still pending when the server stops lands here and ends the chain without
        // rescheduling.
        if (!armed || !server.isRunning()) return;

        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        if (players.isEmpty()) {
            // Nobody online — skip this one and schedule the next.
            scheduleNext(server);
            return;
        }

        // Pick any one player as "the addressee". The others (if any) can be
        // referenced in the line.
        ServerPlayer pick = players.get(RNG.nextInt(players.size()));

        // Lines with {other} are only allowed when a second player is online.
        String template = pickLine(players.size() >= 2);
        String line = template.replace("{name}", pick.getName().getString());
        if (line.contains("{other}")) {
            ServerPlayer other = pickOther(players, pick);
            if (other != null) {
                line = line.replace("{other}", other.getName().getString());
            } else {
                // Safety: never leave a raw placeholder in a broadcast.
                line = line.replace("{other}", CharacterLore.getMarcusName());
            }
        }

        server.getPlayerList().broadcastSystemMessage(
                Component.literal("<Whisper> " + line),
                false
        );

        scheduleNext(server);
    }

    private static String pickLine(boolean multiplayer) {
        // In single-player, retry a few times to avoid lines that need {other};
        // falls back to the first line.
        for (int i = 0; i < 8; i++) {
            String t = LINES[RNG.nextInt(LINES.length)];
            boolean needsOther = t.contains("{other}");
            if (multiplayer || !needsOther) return t;
        }
        return LINES[0];
    }

    private static ServerPlayer pickOther(List<ServerPlayer> players, ServerPlayer excluded) {
        int n = players.size();
        // Starts at a random index and walks round once, so each other player is equally likely;
        // returns null only when every player shares the excluded UUID.
        int start = RNG.nextInt(n);
        for (int i = 0; i < n; i++) {
            ServerPlayer p = players.get((start + i) % n);
            if (!p.getUUID().equals(excluded.getUUID())) return p;
        }
        return null;
    }
}
