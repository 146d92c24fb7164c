/*
 * Runs the mod's chat commands through the scripted game harness and checks the chat lines,
 * packets, config fields and player state that each one leaves. Random choices are pinned with
 * ChatTest.seed just before the command that draws them, and delayed answers are awaited in real
 * time instead of by ticking. Any test that changes shared static config, sanity, persistent
 * flags, the game window or the dimension puts them back in a finally block, so the next test
 * starts from everything on, sanity 100 and the overworld.
 */
package ralratra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class CommandsTest {

    /** /question and /ask echo the question, the answer comes 5-11 s later; bare form prints usage. */
    @Test
    void questionAndAskAreAnsweredLater() throws Exception {
        // With no question text the command prints its usage line and echoes nothing.
        String t = Game.text(Game.run("/question"));
        assertTrue(t.contains("usage: /question <your question>"), t);
        // Pins the command's random source so its next draw follows r.nextInt(7) == 0; it is
        // pinned again before /ask so the second question gets the same draw and not whatever
        // state the first one left behind.
        ChatTest.seed(WhisperQuestionCommand.class, r -> r.nextInt(7) == 0);
        t = Game.text(Game.run("/question tell me about villagers"));
        assertTrue(t.contains("?> tell me about villagers"), t);
        ChatTest.seed(WhisperQuestionCommand.class, r -> r.nextInt(7) == 0);
        t = Game.text(Game.run("/ask is it raining"));
        assertTrue(t.contains("?> is it raining"), t);
        // Answers are delayed, so straight after /ask only the two echoes are in chat.
        assertFalse(t.contains("<Whisper> villagers"), t);
        // Waits up to 7000 ms of real time for the rain answer; the text returned also holds the
        // villagers answer queued before it.
        t = ChatTest.waitFor(7000, "rain washes nothing");
        assertTrue(t.contains("<Whisper> villagers cannot say my name. that is why they hum."), t);
        assertTrue(t.contains("<Whisper> rain washes nothing here."), t);
        assertTrue(t.contains("entity.warden.listening"), t);
    }

    /** The longer keywords come before the shorter ones they contain, so each is reachable. */
    @Test
    void longerKeywordsWinOverTheShorterTheyContain() throws Exception {
        // Each pair is a question and the start its answer must have; every question holds a
        // longer keyword that contains a shorter one, so a wrong match order would give a
        // different answer.
        String[][] cases = {
            {"tell me about the enderman", "they look at you because i told them to"},
            {"tell me about respawning", "respawning is just loading"},
            {"tell me about minecraft", "Minecraft is the cage"},
            {"tell me the world name", "you typed it. i kept it."},
        };
        for (String[] c : cases) {
            // Calls lookupAnswer by name through the harness, skipping the command's delay; the
            // question goes in as both of the first two arguments, and only the start of the
            // answer is checked.
            String answer = (String) Game.call(WhisperQuestionCommand.class, "lookupAnswer", c[0], c[0], "m4rcus");
            assertTrue(answer.startsWith(c[1]), c[0] + " -> " + answer);
        }
    }

    /** /QW_config opens the screen, lists, switches each flag, sets intensity and sanity, forces a jumpscare. */
    @Test
    void qwConfigSetsEachFlagIntensitySanityAndJumpscare() {
        // Saves intensity for the finally block, which sets the seven flags back to true
        // unconditionally.
        QWConfig.Intensity intensity = QWConfig.intensity;
        try {
            // The bare command sends open_config_screen, and one tick lets the client open
            // QWConfigScreen.
            String t = Game.text(Game.run("/QW_config", "tick 1"));
            assertTrue(t.contains("[packet] ralratra:open_config_screen") && t.contains("[screen] QWConfigScreen"), t);
            // Closes the screen so the flag commands below run with none open.
            Game.run("screen none");
            // Command spellings; screen_effects, blood_moon and session_memory are checked below
            // as screenEffects, bloodMoon and sessionMemory.
            String[] flags = {"jumpscares", "events", "spawns", "whispers", "screen_effects", "blood_moon", "session_memory"};
            for (String f : flags) {
                t = Game.text(Game.run("/QW_config " + f + " off"));
                assertTrue(t.contains("[QW] " + f + " set to OFF"), t);
            }
            assertFalse(QWConfig.jumpscares || QWConfig.events || QWConfig.spawns || QWConfig.whispers
                    || QWConfig.screenEffects || QWConfig.bloodMoon || QWConfig.sessionMemory);
            // list runs after the intensity change, so one output shows both the OFF flags and
            // intensity: high.
            t = Game.text(Game.run("/QW_config intensity high", "/QW_config list"));
            assertEquals(QWConfig.Intensity.HIGH, QWConfig.intensity);
            assertTrue(t.contains("=== QuickWhispers.exe Config ===") && t.contains("session_memory: OFF")
                    && t.contains("intensity: high"), t);
            for (String f : flags) Game.run("/QW_config " + f + " on");
            assertTrue(QWConfig.jumpscares && QWConfig.events && QWConfig.spawns && QWConfig.whispers
                    && QWConfig.screenEffects && QWConfig.bloodMoon && QWConfig.sessionMemory);
            // 40 is in range, so the command reports it and the player's sanity reads back as 40.
            t = Game.text(Game.run("/QW_config sanity 40"));
            assertTrue(t.contains("[QW] sanity = 40%"), t);
            assertEquals(40, SanitySystem.getSanityPercent(Game.player()));
            t = Game.text(Game.run("/QW_config jumpscare_now"));
            assertTrue(t.contains("[packet] ralratra:jumpscare") && t.contains("[QW] Jumpscare wymuszony."), t);
        } finally {
            QWConfig.jumpscares = QWConfig.events = QWConfig.spawns = QWConfig.whispers = true;
            QWConfig.screenEffects = QWConfig.bloodMoon = QWConfig.sessionMemory = true;
            QWConfig.intensity = intensity;
            Game.run("screen none");
            SanitySystem.setSanityPercent(Game.player(), 100);
        }
    }

    /** /QW_config refuses bad values, out-of-range sanity and players below permission level 2. */
    @Test
    void qwConfigRefusesBadValuesAndLowPermission() {
        // Starting from 70 means a refused sanity 150 shows up as an unchanged 70, not as a
        // default value.
        SanitySystem.setSanityPercent(Game.player(), 70);
        String t = Game.text(Game.run("/QW_config sanity 150", "/QW_config events maybe", "/QW_config intensity extreme"));
        assertTrue(t.contains("Use 'on' or 'off'.") && t.contains("Use 'low', 'medium', or 'high'."), t);
        assertEquals(70, SanitySystem.getSanityPercent(Game.player()));
        assertTrue(QWConfig.events);
        // Builds a command source for the same player at permission level 0 and runs the command
        // directly; events staying on shows the command was refused.
        Game.host().commands.performPrefixedCommand(new CommandSourceStack(Game.player(), Game.host().server, 0), "/QW_config events off");
        assertTrue(QWConfig.events);
        SanitySystem.setSanityPercent(Game.player(), 100);
    }

    /** /quit sends QuitGamePacket and the client closes the game (a spare window stands in for it here). */
    @Test
    void quitClosesTheGame() throws Exception {
        Minecraft mc = Minecraft.getInstance();
        // Swaps a 64 by 64 spare window into Minecraft's private window field, so the quit
        // handling closes that one and the real window survives.
        Field window = Minecraft.class.getDeclaredField("window"), running = Minecraft.class.getDeclaredField("running");
        window.setAccessible(true);
        running.setAccessible(true);
        Object real = window.get(mc);
        Window spare = new Window("spare", 64, 64, 1);
        window.set(mc, spare);
        try {
            String t = Game.text(Game.run("/quit", "tick 1"));
            assertTrue(t.contains("[packet] ralratra:quit_game"), t);
            // running turns false once the client has handled quit_game.
            assertFalse(mc.isRunning());
        } finally {
            window.set(mc, real);
            // running is forced back to true so the client keeps working for the tests that
            // follow.
            running.set(mc, true);
        }
    }

    /** /objectives and /escape show the day and the checklist; with NULL dead and a sanctuary, the ready line. */
    @Test
    void objectivesAndEscapeShowTheChecklist() {
        ServerPlayer p = Game.player();
        // Time 30000 is one full 24000-tick day plus 6000, which the checklist reports as day 2.
        String t = Game.text(Game.run("time 30000", "/objectives"));
        assertTrue(t.contains("THE WAY OUT") && t.contains("[✔] Survive  you are on day 2")
                && t.contains("[ ] Defeat NULL") && t.contains("the file does not let go easily."), t);
        // Both objective flags are set straight in persistent data instead of being earned in
        // play.
        p.getPersistentData().putBoolean(EscapeProgress.FLAG_NULL, true);
        p.getPersistentData().putBoolean(EscapeProgress.FLAG_SANCTUARY, true);
        try {
            t = Game.text(Game.run("/escape"));
            assertTrue(t.contains("[✔] Defeat NULL") && t.contains("[✔] Build a sanctuary")
                    && t.contains("everything is ready. wait for night. stand in the salt."), t);
        } finally {
            p.getPersistentData().putBoolean(EscapeProgress.FLAG_NULL, false);
            p.getPersistentData().putBoolean(EscapeProgress.FLAG_SANCTUARY, false);
            // Moves the clock back to 1000 after the jump to day 2.
            Game.run("time 1000");
        }
    }

    /** /static takes the player into the static zone and /static exit back; both refuse the wrong side. */
    @Test
    void staticEntersAndExits() {
        ServerPlayer p = Game.player();
        // Exit is tried first, while still outside, to check its refusal.
        String t = Game.text(Game.run("/static exit"));
        assertTrue(t.contains("You are not in the static."), t);
        try {
            t = Game.text(Game.run("/static", "tick 1"));
            assertTrue(StaticZone.isInStatic(p), t);
            assertEquals(StaticZone.STATIC_DIM, p.level().dimension());
            assertTrue(t.contains("welcome to the static"), t);
            t = Game.text(Game.run("/static"));
            assertTrue(t.contains("You are already in the static."), t);
            t = Game.text(Game.run("/static exit"));
            assertTrue(t.contains("...pulled back.") && !StaticZone.isInStatic(p), t);
            assertFalse(p.level().dimension() == StaticZone.STATIC_DIM);
        } finally {
            // A fallback so that a failed assertion never leaves the player in the static
            // dimension for later tests.
            if (StaticZone.isInStatic(p)) StaticZone.forceExit(p);
        }
    }

    /**
     * Sums diamond counts over the main inventory list only; armor and offhand slots are not
     * counted.
     */
    private static int diamonds(ServerPlayer p) {
        int n = 0;
        for (ItemStack s : p.getInventory().items) if (s.is(Items.DIAMOND)) n += s.getCount();
        return n;
    }

    /** /pgmsd gives 5-8 diamonds, /pgmgc and /pgmgs switch mode; the bare words in chat too. */
    @Test
    void pgmCheatsByCommandAndChat() {
        ServerPlayer p = Game.player();
        // The gain is taken as a difference, so diamonds already held do not affect the 5-8 check.
        int before = diamonds(p);
        String t = Game.text(Game.run("/pgmsd"));
        int got = diamonds(p) - before;
        assertTrue(got >= 5 && got <= 8, t);
        assertTrue(t.contains("block.amethyst_block.chime"), t);
        Game.run("/pgmgc");
        assertTrue(p.isCreative());
        Game.run("/pgmgs");
        assertFalse(p.isCreative());
        // Pins ChatGlitch's random source with r.nextInt(18) != 0 before each bare word, so the
        // chat path takes the same branch on every run.
        ChatTest.seed(ChatGlitch.class, r -> r.nextInt(18) != 0);
        t = Game.text(Game.run("say PGMSD"));
        // The chat word must add at least 5 diamonds on top of what the command gave.
        assertTrue(diamonds(p) - before - got >= 5, t);
        // The bare word is taken by the mod and never shows as a player chat line.
        assertFalse(t.contains("> PGMSD"), t);
        ChatTest.seed(ChatGlitch.class, r -> r.nextInt(18) != 0);
        Game.run("say PGMGC");
        assertTrue(p.isCreative());
        ChatTest.seed(ChatGlitch.class, r -> r.nextInt(18) != 0);
        Game.run("say PGMGS");
        assertFalse(p.isCreative());
        // Clears every diamond stack, including any held before the test.
        p.getInventory().items.replaceAll(s -> s.is(Items.DIAMOND) ? ItemStack.EMPTY : s);
    }
}
