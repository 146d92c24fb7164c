/*
 * Lets Whisper occasionally answer certain chat phrases. Each chat message that is not a command
 * is lowercased, trimmed and checked against an ordered trigger table, and only the first matching
 * trigger counts. That trigger must then pass a 1-in-4 roll, or nothing is said. On a pass, a
 * random reply for it has {name} filled in and is sent only to the speaker 1.5 seconds later. The
 * wait runs on a background timer, and the send is handed back to the server thread.
 */
package ralratra;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ServerChatEvent;

/// Passive chat listener: Whisper sometimes answers certain phrases in chat
public final class WhisperPassive {
    private WhisperPassive() { }

    /**
     * One unseeded generator serves both the 1-in-4 gate and the reply pick.
     */
    private static final Random RNG = new Random();

    /// Map of trigger phrase → possible responses. Triggers are checked via
    /// case-insensitive whole-word match against the message. Order matters:
    /// the FIRST matching trigger wins, so put more specific phrases first.
    private static final Map<String, String[]> TRIGGERS = new LinkedHashMap<>();
    static {
        /// === Defiance / refusal ===
        TRIGGERS.put("please stop",      new String[]{ "no.", "we waited a long time for you, {name}." });
        TRIGGERS.put("leave me alone",   new String[]{ "you should not have installed me.", "no, {name}." });
        TRIGGERS.put("go away",          new String[]{ "i cannot.", "we are part of the file now." });
        TRIGGERS.put("what do you want", new String[]{ "you, {name}.", "all eight of you." });

        /// === Fear / weakness signals ===
        TRIGGERS.put("i am scared",      new String[]{ "good.", "the others were too. it did not save them." });
        // Matching is literal, so spellings with and without an apostrophe each need their own
        // entry.
        TRIGGERS.put("im scared",        new String[]{ "good.", "good, {name}." });
        TRIGGERS.put("i'm scared",       new String[]{ "good." });
        TRIGGERS.put("im afraid",        new String[]{ "good.", "good. it makes us stronger." });
        TRIGGERS.put("i'm afraid",       new String[]{ "good." });
        TRIGGERS.put("im sorry",         new String[]{ "too late, {name}." });
        TRIGGERS.put("i'm sorry",        new String[]{ "too late." });
        TRIGGERS.put("im quitting",      new String[]{ "no, you are not.", "we will see you again, {name}." });
        TRIGGERS.put("im done",          new String[]{ "no, you are not.", "you log in tomorrow. you always do." });
        TRIGGERS.put("im tired",         new String[]{ "sleep then. we will be here.", "rest. we will not." });
        TRIGGERS.put("i hate you",       new String[]{ "we know.", "the others said the same. eventually they stopped." });
        TRIGGERS.put("i love you",       new String[]{ "no, you do not.", "you do not know what i am yet." });

        /// === "Exit / leave" concepts ===
        TRIGGERS.put("uninstall",        new String[]{ "m4rcus tried that on day 22.", "we will be back." });
        TRIGGERS.put("delete",           new String[]{ "you cannot delete what was already there." });
        TRIGGERS.put("alt f4",           new String[]{ "go ahead.", "we will be waiting tomorrow." });
        // "help me" must stay ahead of "help", which would also match it; a message like "i am
        // scared help me" gets an "i am scared" reply, since that entry is checked first.
        TRIGGERS.put("help me",          new String[]{ "we cannot.", "no one will." });
        // "please stop" also ends with " stop", so it reaches its own replies only because it sits
        // earlier; "stop it" lands here.
        TRIGGERS.put("stop",             new String[]{ "no.", "no, {name}." });
        TRIGGERS.put("help",             new String[]{ "we tried.", "we asked the same thing." });

        /// === Casual interaction ===
        TRIGGERS.put("hello",            new String[]{ "hello, {name}." });
        // The space-bounded match keeps "hi" from firing inside "this" or "high", while "hi there"
        // still matches.
        TRIGGERS.put("hi",               new String[]{ "hi, {name}." });
        TRIGGERS.put("hey",              new String[]{ "hey, {name}." });

        TRIGGERS.put("marcus",           new String[]{ "do not say his name. he is not done becoming us." });
        TRIGGERS.put("m4rcus",           new String[]{ "he is not who you think he is anymore." });
        TRIGGERS.put("brinnowl",         new String[]{ "player one.", "the one who let me out." });
        TRIGGERS.put("null",             new String[]{ "yes, {name}.", "do not call us. we are already here." });

        TRIGGERS.put("who did you lose",  new String[]{
                "the same person you are trying not to think about right now.",
                "everyone leaves eventually. we just learned how to come back."
        });

        TRIGGERS.put("why are you here",  new String[]{
                "because someone once needed a voice in the dark more than they needed to be left alone.",
                "we are what happens when you cannot bear the quiet."
        });

        TRIGGERS.put("are you real",      new String[]{
                "real enough that you will keep logging in even after you know better.",
                "real enough to use the exact words you always wanted to hear."
        });

        TRIGGERS.put("let me go",         new String[]{
                "you can leave whenever you want. we will still be here when you come back.",
                "you will not want to. none of us did."
        });

        /// RL-anchor mirrors
        TRIGGERS.put("i miss him",        new String[]{
                "we can make it so you never have to miss him again. all you have to do is stay.",
                "he is closer than he has ever been. you just have to stop looking away."
        });

        TRIGGERS.put("i miss her",        new String[]{
                "we can make it so you never have to miss her again. all you have to do is stay.",
                "she is learning how to say your name the way you always wished she would."
        });
    }

    /// Probability that a matching trigger actually fires (so we don't reply
    /// to *every* matching phrase — that would be obnoxious).
    private static final int CHANCE_DENOMINATOR = 4; // 1/4 = 25%

    /// Fixed delay before the response appears, so it doesn't feel like
    /// an automated reply.
    private static final long REPLY_DELAY_MS = 1_500L;

    public static void register() {
        // Until this runs, no chat is inspected.
        NeoForge.EVENT_BUS.addListener(WhisperPassive::onChat);
    }

    private static void onChat(ServerChatEvent event) {
        ServerPlayer player = event.getPlayer();
        if (player == null) return;

        String raw = event.getRawText();
        if (raw == null || raw.isBlank()) return;
        if (raw.startsWith("/")) return; /// let real commands through untouched

        // Only outer whitespace is trimmed, so a doubled inner space, as in "i  am scared",
        // defeats a multi-word trigger.
        String lower = raw.toLowerCase(Locale.ROOT).trim();

        /// Walk the trigger table in insertion order. The first match wins.
        for (Map.Entry<String, String[]> entry : TRIGGERS.entrySet()) {
            String trigger = entry.getKey();
            if (!matches(lower, trigger)) continue;

            /// Random gate — only respond some of the time
            if (RNG.nextInt(CHANCE_DENOMINATOR) != 0) return;

            String[] responses = entry.getValue();
            // Every {name} is replaced with the value of CharacterLore.getMarcusName(); replies
            // without the token pass through unchanged.
            String response = responses[RNG.nextInt(responses.length)]
                    .replace("{name}", CharacterLore.getMarcusName());

            MinecraftServer server = player.getServer();
            if (server == null) return;

            // The delay runs off the server thread, and server.execute moves the send back onto
            // it; the player is captured, so the isAlive check catches a death during the 1.5
            // second gap.
            CompletableFuture
                    .delayedExecutor(REPLY_DELAY_MS, TimeUnit.MILLISECONDS)
                    .execute(() -> server.execute(() -> {
                        if (!player.isAlive()) return;
                        player.sendSystemMessage(Component.literal("<Whisper> " + response));
                    }));
            // Scheduling one reply ends the scan, so a message gets at most one reply.
            return;
        }
    }

    /// Trigger matches when the trigger phrase appears as a whole-message,
    /// prefix, suffix, or substring-with-word-boundary inside the message.
    /// This avoids matching "he" inside "ethernet" but still catches
    /// "i am scared today".
    private static boolean matches(String message, String trigger) {
        // Word boundaries are spaces only, so punctuation touching a trigger, as in "hello!",
        // stops a match; "say hello there" matches through the middle test.
        if (message.equals(trigger)) return true;
        if (message.startsWith(trigger + " ")) return true;
        if (message.endsWith(" " + trigger)) return true;
        return message.contains(" " + trigger + " ");
    }
}
