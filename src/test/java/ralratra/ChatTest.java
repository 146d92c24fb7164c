package ralratra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;

class ChatTest {

    /** Seeds a Random so that its next draws pass the check (the code's own chance). */
    static void seed(Random rng, Predicate<Random> draws) {
        // Tries seeds from 0 upward until a fresh Random passes. The draws must call the same
        // methods in the same order as the code. If no seed ever passes, this never returns.
        long s = 0;
        while (!draws.test(new Random(s))) s++;
        // After reseeding, rng replays exactly the draws that passed the check.
        rng.setSeed(s);
    }

    static void seed(Class<?> owner, Predicate<Random> draws) {
        // The owner class needs a static Random field named RNG.
        seed((Random) Game.get(owner, "RNG"), draws);
    }

    /** Ticks the game while real time passes (the mod's timer threads) until every text was shown. */
    static String waitFor(long maxMs, String... texts) throws InterruptedException {
        // Output piles up across rounds. On timeout, everything seen so far is still returned so
        // the assertion can show it.
        List<String> out = new ArrayList<>();
        long end = System.currentTimeMillis() + maxMs;
        while (System.currentTimeMillis() < end) {
            String t = Game.text(out);
            boolean all = true;
            for (String x : texts) all &= t.contains(x);
            if (all) break;
            // The real sleep lets the mod's timer threads fire between ticks.
            Thread.sleep(100);
            out.addAll(Game.run("tick 1"));
        }
        return Game.text(out);
    }

    /** "where are you whisper" brings a Shadow and "behind you :)", "fuck you whisper" time chaos and a jumpscare, fixed questions an answer. */
    @Test
    void whisperAnswersItsSecretLines() throws Exception {
        try {
            Game.run("say Where are you whisper?", "say fuck you whisper", "say hello whisper", "say who is shadow");
            String t = waitFor(11500, "<Whisper> behind you :)", "[packet] ralratra:jumpscare", "<Whisper> Hello", "<Whisper> Poor soul");
            assertTrue(t.contains("<Whisper> behind you :)") && t.contains("entity.enderman.teleport"), t);
            assertTrue(t.contains("[packet] ralratra:jumpscare"), t);
            assertTrue(t.contains("<Whisper> Hello") && t.contains("<Whisper> Poor soul"), t);
        } finally {
            // Runs even on failure, so later tests start in normal time with no overlay.
            Game.set(TimeChaos.class, "endTick", -1L);
            Game.run("tick 25", "time 1000");
            Minecraft.getInstance().setOverlay(null);
        }
    }

    /** Now and then one word of a chat line is echoed back by Whisper a few seconds later. */
    @Test
    void chatEchoWhispersAWordBack() throws Exception {
        // Must equal ChatEcho's own chance, or the seeded draws will not line up.
        float chance = 0.015f + 0.011f * CorruptionState.level();
        seed(((RandomSource.JavaRandom) Game.player().getRandom()).random(),
                r -> r.nextFloat() < chance & r.nextInt(1) == 0 & r.nextInt(40) == 0);
        Game.run("say lanterns");
        assertTrue(waitFor(3500, "<Whisper> lanterns").contains("<Whisper> lanterns"));
    }

    /** ChatEcho picks words of 3+ letters, never links or mentions, trailing punctuation cut. */
    @Test
    void chatEchoPicksOnlyPlainWords() throws Exception {
        RandomSource rnd = RandomSource.create(3);
        // "hi" and "ok" are too short, "@bob" is a mention and the link is skipped. "wow!!" loses
        // its trailing punctuation.
        assertEquals("wow", Game.call(ChatEcho.class, "pickWord", "hi @bob https://x.y ok wow!!", rnd));
        assertNull(Game.call(ChatEcho.class, "pickWord", "a bc @me", rnd));
        assertNull(Game.call(ChatEcho.class, "pickWord", "   ", rnd));
    }

    /** A chat line is re-sent with a phrase added; long lines are left alone. */
    @Test
    void chatGlitchAddsAPhrase() {
        // The first draw fires the glitch, and the second picks the phrase the assertion expects.
        seed(ChatGlitch.class, r -> r.nextInt(18) == 0 & r.nextInt(8) == 1);
        String t = Game.text(Game.run("say glitch test line"));
        assertTrue(t.contains("<" + Game.player().getName().getString() + "> glitch test line behind you"), t);
        // 201 characters is past the length at which ChatGlitch leaves a line untouched.
        String longLine = "x".repeat(201);
        // Only the trigger draw is forced here. The long line must still come back with nothing
        // appended.
        seed(ChatGlitch.class, r -> r.nextInt(18) == 0);
        t = Game.text(Game.run("say " + longLine));
        assertTrue(t.contains("> " + longLine) && !t.contains(longLine + " "), t);
    }

    /** A chat line at least ten minutes old is whispered back to its author; commands and fresh lines are not. */
    @Test
    void chatReplayWhispersAnOldLine() throws Exception {
        Map<?, Deque<?>> buffer = Game.get(ChatReplay.class, "BUFFER");
        buffer.clear();
        // Keeps ChatGlitch from firing so the buffered line stays exact.
        seed(ChatGlitch.class, r -> r.nextInt(18) != 0);
        Game.run("say remember the lighthouse", "say /secret");
        // "/secret" counts as a command, so only one line is stored.
        assertEquals(1, buffer.get(Game.player().getUUID()).size());
        Game.set(ChatReplay.class, "cooldown", 0);
        // With the cooldown at zero, the line is still too fresh to replay.
        assertFalse(Game.text(Game.run("tick 1")).contains("<Whisper> remember the lighthouse"));
        MinecraftServer server = Game.host().server;
        Field ticks = MinecraftServer.class.getDeclaredField("tickCount");
        ticks.setAccessible(true);
        // 12000 ticks is 10 minutes at 20 ticks per second. tickCount is private, so it is pushed
        // forward by reflection.
        ticks.setInt(server, ticks.getInt(server) + 12000);
        Game.set(ChatReplay.class, "cooldown", 0);
        String t = Game.text(Game.run("tick 1"));
        assertTrue(t.contains("<Whisper> remember the lighthouse"), t);
        assertTrue((int) Game.get(ChatReplay.class, "cooldown") >= 12000);
        buffer.clear();
    }

    /** A trigger phrase gets a passive reply; the first matching (longer) phrase wins. */
    @Test
    void whisperPassiveRepliesToTriggers() throws Exception {
        seed(ChatGlitch.class, r -> r.nextInt(18) != 0);
        // The first draw (1 in 4) lets it answer, and the second picks the reply.
        seed(WhisperPassive.class, r -> r.nextInt(4) == 0 & r.nextInt(2) == 1);
        Game.run("say please stop");
        String t = waitFor(2500, "<Whisper> we waited a long time for you");
        assertTrue(t.contains("<Whisper> we waited a long time for you, " + CharacterLore.getMarcusName() + "."), t);
    }

    /** WhisperPassive matches whole words only, split on spaces. */
    @Test
    void whisperPassiveMatchesWholeWords() throws Exception {
        assertTrue((boolean) Game.call(WhisperPassive.class, "matches", "hi", "hi"));
        assertTrue((boolean) Game.call(WhisperPassive.class, "matches", "oh hi there", "hi"));
        assertTrue((boolean) Game.call(WhisperPassive.class, "matches", "i am scared today", "i am scared"));
        assertTrue((boolean) Game.call(WhisperPassive.class, "matches", "well hi", "hi"));
        assertFalse((boolean) Game.call(WhisperPassive.class, "matches", "this is it", "hi"));
        // Splitting on spaces keeps the comma, so "hi," is not the word "hi".
        assertFalse((boolean) Game.call(WhisperPassive.class, "matches", "hi, there", "hi"));
    }
}
