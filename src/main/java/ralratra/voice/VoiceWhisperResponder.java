package ralratra.voice;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Replies in text-chat style once a heard phrase matches a trigger.
 *
 * When a trigger phrase is heard, the reply appears as a chat message
 * ("<Whisper> ...") after a short delay. Rate-limited per player so the
 * responder doesn't spam chat.
 */
public final class VoiceWhisperResponder {
    /**
     * Static helper only; not meant to be instantiated.
     */
    private VoiceWhisperResponder() {}

    /** Delay after trigger detection before the whisper speaks (ms). */
    private static final long REPLY_DELAY_MS = 1_200L;
    /** Cooldown to prevent the whisper responding to every line. */
    private static final long PER_PLAYER_COOLDOWN_MS = 5_000L;

    /**
     * Keyed by player UUID and holding the time of the last accepted reply in epoch milliseconds.
     * Entries stay until clear() removes them.
     */
    private static final ConcurrentHashMap<UUID, Long> lastReply = new ConcurrentHashMap<>();

    /**
     * Picks a random reply variant and sends it to the player in chat
     * a moment later, unless the player is still on cooldown.
     *
     * @param playerId who triggered the whisper
     * @param replyLines possible responses - picks a random variant
     */
    public static void respond(UUID playerId, String[] replyLines) {
        // Null or empty variant arrays are ignored without touching the cooldown.
        if (replyLines == null || replyLines.length == 0) return;

        long now = System.currentTimeMillis();
        Long last = lastReply.get(playerId);
        // Within 5000 ms of the last reply the call is dropped, not queued. A get/put pair that is
        // not atomic lets two concurrent calls both pass.
        if (last != null && (now - last) < PER_PLAYER_COOLDOWN_MS) return;
        // The cooldown is stamped before the server check, so a call made with no server still
        // starts the cooldown.
        lastReply.put(playerId, now);

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        // Pick a random reply variant.
        String line = replyLines[ThreadLocalRandom.current().nextInt(replyLines.length)];

        // Fire the reply after a delay on a background thread, deliver as chat.
        new Thread(() -> {
            // On interrupt the flag is restored and the reply is discarded.
            try { Thread.sleep(REPLY_DELAY_MS); } catch (InterruptedException e) {
                Thread.currentThread().interrupt(); return;
            }
            // Player lookup and chat sending are handed back to the server thread. The sleeping
            // thread must not touch game state itself.
            server.execute(() -> {
                ServerPlayer p = server.getPlayerList().getPlayer(playerId);
                // The player may have left or died during the 1200 ms delay. In that case nothing
                // is sent.
                if (p == null || !p.isAlive()) return;

                // The name is resolved at send time, so every "{name}" in the line gets the
                // current display name.
                String msg = line.replace("{name}", p.getName().getString());

                // Render as a gray italic <Whisper> line.
                p.sendSystemMessage(Component.literal("<Whisper> " + msg)
                        .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
            });
        }, "ralratra-voice-reply").start();
    }

    /** Resets the reply cooldown for a player. */
    public static void clear(UUID playerId) {
        lastReply.remove(playerId);
    }
}
