package ralratra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.sounds.SoundSource;
import net.neoforged.fml.loading.FMLPaths;
import ralratra.client.MicSettings;
import ralratra.client.UnknownEntityWarningScreen;
import ralratra.client.VolumeLock;

/** The menus and screens a player opens, as the mod repaints them. */
class ClientScreensTest {
    static Minecraft MC;

    /**
     * Each test starts in the world with no screen or overlay, so a screen left open by an earlier
     * test cannot show up in this test's frame text.
     */
    @BeforeEach
    void inWorldNoScreen() {
        Game.run("tick 1");
        MC = Minecraft.getInstance();
        MC.renderFrame();
        MC.setScreen(null);
        MC.setOverlay(null);
        // Drained last, so the test's own commands are what fill the text it reads.
        Game.host().drain();
    }

    static String frame() { return Game.text(Game.run("frame")); }

    /**
     * Used where a screen picks one line out of several, so any one of them passes. With no
     * options this is false.
     */
    static boolean anyOf(String text, String... options) { return Stream.of(options).anyMatch(text::contains); }

    /** The title screen's Quit Game button is there but greyed; clicking it leaves the game running. */
    @Test
    void quitBlockerGreysTheQuitButton() {
        String out = Game.text(Game.run("screen title", "click Quit"));
        // The button still shows but is inactive, and the click changes nothing: the game keeps
        // running and the title screen stays open.
        assertTrue(out.contains("[click] Quit Game (inactive)"), out);
        assertTrue(MC.isRunning());
        assertInstanceOf(TitleScreen.class, MC.screen);
    }

    /** The title screen is repainted (feed ticker, signature) with its vanilla buttons kept. */
    @Test
    void titleScreenIsRepainted() {
        String out = Game.text(Game.run("screen title", "frame"));
        assertTrue(out.contains("// FEED") && out.contains("he is still here  —  v1.0") && out.contains("Singleplayer"), out);
        // The title screen is repainted on its own. The "signed: the file" overlay belongs to the
        // other menus and must not appear here.
        assertFalse(out.contains("signed: the file"), "the menu overlay leaves the title screen alone");
    }

    /** Escape in the world opens the pause screen, repainted with a glitched title and its buttons. */
    @Test
    void pauseScreenFromEscape() {
        String out = Game.text(Game.run("key escape", "frame"));
        assertTrue(out.contains("[screen] PauseScreen") && out.contains("Back to Game"), out);
        assertTrue(anyOf(out, "GAME PAUSED", "G4ME P4USED", "YOU CANNOT LEAVE", "HE IS STILL WATCHING",
                "PAUSE NOT GRANTED", "P_USE F_ILED", "NULL IS WAITING", "NOTHING STOPS"), out);
    }

    /** The loading screen is replaced by the red LOADING screen. */
    @Test
    void loadingScreenIsRepainted() {
        String out = Game.text(Game.run("screen loading", "frame"));
        assertTrue(out.contains("[frame] QuickWhispers.exe") && out.contains("MEM: ") && anyOf(out, "LOADING", "L0AD1NG",
                "L0^DING", "LO_DING", "HE IS LOADING", "PREPARING YOU", "WAITING FOR YOU", "NULL IS HERE", "DO NOT QUIT"), out);
    }

    /** The create-world screen carries the world-creation whispers. */
    @Test
    void worldCreationScreenIsHaunted() {
        String out = Game.text(Game.run("screen world_create", "frame"));
        assertTrue(out.contains("v1.0  signed: Whisper") && anyOf(out, "do not name it after yourself", "the world already exists",
                "he is choosing the seed", "every world ends the same", "this save will not survive", "you have been here before",
                "Null is preparing terrain", "creation is a loop", "do not press create", "the seed remembers you"), out);
    }

    /** Option screens get the menu overlay. */
    @Test
    void menuOverlayOnOptions() {
        String out = Game.text(Game.run("key escape", "click Options", "frame"));
        assertTrue(out.contains("[screen] OptionsScreen") && out.contains("v1.0  signed: the file"), out);
    }

    /** The warning comes before world select; Yes goes on to the (haunted) world list. */
    @Test
    void unknownEntityWarningBeforeWorldSelect() {
        // The flag is static for the session, so it is cleared to make the warning appear whatever
        // earlier tests opened.
        Game.set(UnknownEntityWarningScreen.class, "shownThisSession", false);
        String out = Game.text(Game.run("screen world_select", "frame"));
        assertTrue(out.contains("[screen] UnknownEntityWarningScreen") && out.contains("Unknown Entity Error")
                && out.contains("DO NOT PASS THIS SCREEN"), out);
        out = Game.text(Game.run("click Yes", "frame"));
        assertInstanceOf(SelectWorldScreen.class, MC.screen);
        assertTrue(out.contains("v1.0  signed: Whisper"), out);
    }

    /** No goes back to the title; the warning shows once per session. */
    @Test
    void unknownEntityWarningNoAndOncePerSession() {
        Game.set(UnknownEntityWarningScreen.class, "shownThisSession", false);
        Game.run("screen world_select", "click No");
        assertInstanceOf(TitleScreen.class, MC.screen);
        // No leaves the flag set, so the second open goes straight to the world list.
        Game.run("screen world_select");
        assertInstanceOf(SelectWorldScreen.class, MC.screen);
    }

    /** In sound options only music stays movable; locked sliders refuse clicks and arrows. */
    @Test
    void volumeLockOnSoundOptions() {
        // The cooldown is cleared so state left by earlier tests cannot change what a click
        // produces.
        Game.set(VolumeLock.class, "cooldown", 0);
        // Music starts at full, so its label reads 100% and the later click can be seen to lower
        // it.
        MC.options.getSoundSourceOptionInstance(SoundSource.MUSIC).set(1.0);
        String out = Game.text(Game.run("key escape", "click Options", "click Sound", "frame"));
        assertTrue(out.contains("Music: 100%") && out.contains("AMBIENT: NULL") && out.contains("the sliders are not yours anymore"), out);
        out = Game.text(Game.run("click AMBIENT", "click Music"));
        assertTrue(out.contains("[click] AMBIENT: NULL\n[actionbar] U CANNOT VOLUME DOWN") && out.contains("[click] Music: 100%"), out);
        // AMBIENT is still 1.0 after its click, so the locked slider refused it.
        assertEquals(1.0, MC.options.getSoundSourceOptionInstance(SoundSource.AMBIENT).get());
        assertTrue(MC.options.getSoundSourceOptionInstance(SoundSource.MUSIC).get() < 1.0, "music moves");
        // 263 is GLFW's left-arrow key code. A true return means the press was consumed.
        assertTrue(MC.keyboardHandler.keyPress(263, 0, 0), "left arrow swallowed");
    }

    /** Lowered volumes come back to full on the next tick with an ERROR.whisper; music may stay low. */
    @Test
    void volumeLockRestoresAllButMusic() {
        Game.set(VolumeLock.class, "cooldown", 0);
        var master = MC.options.getSoundSourceOptionInstance(SoundSource.MASTER);
        var music = MC.options.getSoundSourceOptionInstance(SoundSource.MUSIC);
        master.set(0.2);
        music.set(0.3);
        try {
            // One tick is enough to bring master back to full. Music keeps its 0.3.
            String out = Game.text(Game.run("tick 1"));
            assertEquals(1.0, master.get(), out);
            assertEquals(0.3, music.get());
            assertTrue(out.contains("ERROR.whisper"), out);
        } finally {
            // The lock never raises music, so it is put back here for later tests.
            music.set(1.0);
        }
    }

    /** The Microphone button in sound options opens the mic list; none here, so it says so. Done goes back. */
    @Test
    void microphoneScreenWithoutMicrophones() {
        String out = Game.text(Game.run("key escape", "click Options", "click Sound", "click Microphone", "frame"));
        assertTrue(out.contains("[screen] MicrophoneScreen") && out.contains("No microphones detected."), out);
        out = Game.text(Game.run("click Done"));
        assertTrue(out.contains("[screen] SoundOptionsScreen"), out);
    }

    /** The chosen microphone is saved under the game directory and read back on the next start. */
    @Test
    void micChoiceIsSaved() throws Exception {
        MicSettings.setSelectedMic("USB Mic");
        // The file holds exactly the name, with nothing else in it.
        assertEquals("USB Mic", Files.readString(FMLPaths.GAMEDIR.get().resolve("ralratra/microphone.txt")));
        // Clearing both fields makes getSelectedMic read the file again, as on a fresh start.
        Game.set(MicSettings.class, "loaded", false);
        Game.set(MicSettings.class, "selectedMic", null);
        assertEquals("USB Mic", MicSettings.getSelectedMic());
        MicSettings.setSelectedMic(null);
    }

    /** /QW_config opens the config screen; clicking its toggles and intensity row changes QWConfig; CLOSE closes. */
    @Test
    void configScreenChangesConfig() {
        QWConfig.Intensity before = QWConfig.intensity;
        try {
            String out = Game.text(Game.run("/QW_config", "tick 1", "click Jumpscares", "click Whispers", "click Intensity"));
            assertTrue(out.contains("[screen] QWConfigScreen") && out.contains("[click] Whispers") && out.contains("[click] Intensity"), out);
            // Both flags start on (the finally block restores them), so one click each turns them
            // off.
            assertFalse(QWConfig.jumpscares || QWConfig.whispers);
            // Each Intensity click steps LOW to MEDIUM to HIGH and back to LOW, so from HIGH one
            // click gives LOW.
            assertEquals(before == QWConfig.Intensity.HIGH ? QWConfig.Intensity.LOW
                    : before == QWConfig.Intensity.LOW ? QWConfig.Intensity.MEDIUM : QWConfig.Intensity.HIGH, QWConfig.intensity);
            assertTrue(Game.text(Game.run("click CLOSE")).contains("[screen] none"));
        } finally {
            // QWConfig is static and shared, so every field this test touches is put back.
            QWConfig.intensity = before;
            QWConfig.jumpscares = true;
            QWConfig.whispers = true;
        }
    }

    /** After joining, the field guide opens by itself once the delay has passed. */
    @Test
    void fieldGuideOpensAfterJoining() {
        // Leaving and joining again restarts the delay. The guide is shut after 54 ticks and open
        // after 56, so it opens on tick 55 or 56 after the join.
        String out = Game.text(Game.run("leave", "tick 1", "join", "tick 54"));
        assertFalse(out.contains("BookViewScreen"), out);
        out = Game.text(Game.run("tick 2"));
        MC.setOverlay(null);
        out += frame();
        assertTrue(out.contains("[screen] BookViewScreen") && out.contains("Page 1 of 21"), out);
        // Once it has been closed, 60 more ticks must pass without it reopening.
        List<String> again = Game.run("key escape", "tick 60");
        assertFalse(Game.text(again).contains("BookViewScreen"), "opens once per join");
    }
}
