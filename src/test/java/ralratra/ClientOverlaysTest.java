/*
 * Drives a running client and server through Game commands, then checks the text output, client
 * fields and overlay objects that result. Each test starts from inWorldNoScreen, which leaves a
 * loaded world with no screen or overlay and full sanity. receive pushes a packet to the player
 * and ticks once so the client reacts, and drawn renders one HUD layer alone to count its draw
 * calls. Many tests move private timestamps backward with Game.set instead of waiting real time,
 * and restore world time or rejoin afterwards so later tests start clean.
 */
package ralratra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import ralratra.client.*;

/** HUD layers, overlays that packets start, and the client's ambient effects. */
class ClientOverlaysTest {
    /**
     * Set before each test and shared by the static helpers.
     */
    static Minecraft MC;

    /**
     * Order matters here. A tick and a rendered frame come first, then any screen or overlay an
     * earlier test left is cleared, then sanity is set to full and followed by a tick so the new
     * value is in effect before the test begins.
     */
    @BeforeEach
    void inWorldNoScreen() {
        Game.run("tick 1");
        MC = Minecraft.getInstance();
        MC.renderFrame();
        MC.setScreen(null);
        MC.setOverlay(null);
        SanitySystem.setSanityPercent(Game.player(), 100);
        Game.run("tick 1");
    }

    /**
     * Returns only the output of the one tick after sending, which is where the client's reaction
     * to the packet shows up.
     */
    static String receive(CustomPacketPayload p) {
        PacketDistributor.sendToPlayer(Game.player(), p);
        return Game.text(Game.run("tick 1"));
    }

    /** Draws one layer alone into a frame-sized canvas; returns how many draws it made. */
    static int drawn(LayeredDraw.Layer layer) {
        GuiGraphics g = new GuiGraphics(MC.getWindow().getGuiScaledWidth(), MC.getWindow().getGuiScaledHeight());
        layer.render(g, new DeltaTracker.Timer(20F));
        return g.draws().size();
    }

    /** The sanity and noise bars sit on the HUD; low sanity adds its vignette; all hide behind menus. */
    @Test
    void hudShowsSanityNoiseAndLowSanity() {
        // At the full sanity the setup gives, the vignette draws nothing.
        assertEquals(0, drawn(LowSanityOverlay.LAYER));
        SanitySystem.setSanityPercent(Game.player(), 15);
        NoiseSystem.addNoise(Game.player(), 80);
        // A few ticks let sanity and noise reach the HUD. The check below accepts any shown
        // percent under 20 rather than exactly 15.
        Game.run("tick 4");
        String out = Game.text(Game.run("frame"));
        assertTrue(out.contains("[frame] " + SanityHud.getCurrentPercent() + "%") && SanityHud.getCurrentPercent() < 20 && out.contains("blit ralratra:textures/gui/sanity.png"), out);
        assertTrue(drawn(NoiseHud.LAYER) > 0, "noise bar at " + NoiseSystem.getNoisePercent(Game.player()) + "%");
        assertTrue(drawn(LowSanityOverlay.LAYER) > 0);
        // The chat screen keeps the sanity bar visible, while the options screen hides all three
        // layers, so their summed draw count is zero.
        Game.run("screen chat");
        assertTrue(drawn(SanityHud.LAYER) > 0, "shown while chatting");
        Game.run("screen options");
        assertEquals(0, drawn(SanityHud.LAYER) + drawn(LowSanityOverlay.LAYER) + drawn(NoiseHud.LAYER));
    }

    /** Damage flashes, eating flashes and the whisper message draw while they last. */
    @Test
    void damageEatingAndWhisperLayers() {
        drawn(DamageOverlay.LAYER);
        String hurt = Game.text(Game.run("hurt 6", "tick 1"));
        assertTrue(drawn(DamageOverlay.LAYER) > 0, hurt + MC.player.getHealth());
        // With the start time at -1 the layer must draw nothing.
        Game.set(EatingOverlay.class, "flashStartMs", -1L);
        assertEquals(0, drawn(EatingOverlay.LAYER));
        Game.run("eat rotten_flesh");
        assertEquals(1, (int) Game.get(EatingOverlay.class, "flashType"), "rotten flesh is disturbing");
        // Moving the start 600 ms back puts the check inside the flash; 1300 ms back, two lines
        // down, is past its 1.2 s length.
        Game.set(EatingOverlay.class, "flashStartMs", (long) Game.get(EatingOverlay.class, "flashStartMs") - 600);
        assertTrue(drawn(EatingOverlay.LAYER) > 0);
        Game.set(EatingOverlay.class, "flashStartMs", System.currentTimeMillis() - 1300);
        assertEquals(0, drawn(EatingOverlay.LAYER), "ends after 1.2 s");
        Game.set(WhisperMessageOverlay.class, "showStartedAt", -1L);
        // No message showing and a trigger time already past make the next rendered frame start
        // one. Its start is then moved a second back so the text is on screen.
        Game.set(WhisperMessageOverlay.class, "nextTriggerAt", System.currentTimeMillis() - 1);
        MC.renderFrame();
        Game.set(WhisperMessageOverlay.class, "showStartedAt", (long) Game.get(WhisperMessageOverlay.class, "showStartedAt") - 1000);
        String out = Game.text(Game.run("frame"));
        assertTrue(out.contains("Your Not Safe Here, Whisper"), out);
        // Restores the health taken by the hurt command, for later tests.
        Game.player().setHealth(20F);
    }

    /** Each jumpscare packet puts up its overlay; the eyes are among the jumpscare variants. */
    @Test
    void jumpscareOverlays() {
        Set<String> seen = new HashSet<>();
        // The overlay a jumpscare packet opens varies, so up to 100 packets are sent until both
        // variants have shown, clearing the overlay each round.
        for (int i = 0; i < 100 && !(seen.contains("JumpscareEyesOverlay") && seen.contains("JumpscareFullscreenOverlay")); i++) {
            receive(new JumpscarePacket());
            seen.add(MC.getOverlay().getClass().getSimpleName());
            MC.setOverlay(null);
        }
        assertTrue(seen.contains("JumpscareEyesOverlay") && seen.contains("JumpscareFullscreenOverlay"), seen.toString());
        receive(new ScreamerJumpscarePacket());
        assertInstanceOf(ScreamerJumpscareOverlay.class, MC.getOverlay());
        assertTrue(receive(new DeathAnimationPacket()).contains("[overlay] DeathAnimationOverlay"));
        assertTrue(receive(new GlitchPacket()).contains("[overlay] GlitchFlashOverlay"));
        receive(new FakeCrashPacket());
        assertTrue(Game.text(Game.run("frame")).contains("Minecraft has crashed!"));
        receive(new RealCrashPacket());
        assertTrue(Game.text(Game.run("frame")).contains("---- Minecraft Crash Report ----"));
    }

    /** The wall-clock timeline ends each overlay by itself. */
    @Test
    void overlaysClearThemselvesWhenDone() throws Exception {
        receive(new FakeCrashPacket());
        // A start 60 s back is past the end of the fake crash overlay, so one rendered frame
        // removes it.
        Game.field(MC.getOverlay(), "startMs", System.currentTimeMillis() - 60_000);
        MC.renderFrame();
        assertNull(MC.getOverlay());
        // After triggerNull and one frame an overlay is up; moving its start 3.2 s back lets the
        // next frame end it.
        JumpscareFullscreenOverlay.triggerNull();
        MC.renderFrame();
        Game.field(MC.getOverlay(), "startMs", System.currentTimeMillis() - 3200);
        MC.renderFrame();
        assertNull(MC.getOverlay());
    }

    /** The fog darkens at night, ash drifts at low sanity, the title plays the warden ambience and stops music. */
    @Test
    void horrorAtmosphere() {
        int[] day = fog(Game.run("time 6000", "frame"));
        int[] night = fog(Game.run("time 18000", "frame"));
        // At night red and green must be lower than by day, and red must exceed both green and
        // blue, giving a dark red fog.
        assertTrue(night[0] < day[0] && night[1] < day[1] && night[0] > night[1] && night[0] > night[2], java.util.Arrays.toString(night));
        SanitySystem.setSanityPercent(Game.player(), 10);
        String drift = Game.text(Game.run("tick 20"));
        assertTrue(drift.contains("[particle] minecraft:ash") && drift.contains("[particle] minecraft:smoke"), drift);
        // Stopping all sounds first means the warden ambience can only come from opening the title
        // screen.
        MC.getSoundManager().stop();
        String out = Game.text(Game.run("screen title"));
        assertTrue(out.contains("[sound] minecraft:entity.warden.ambient"), out);
        Game.run("time 1000");
    }

    /** The R G B of the frame's {@code [fog]} line. */
    static int[] fog(java.util.List<String> out) {
        String line = out.stream().filter(l -> l.startsWith("[fog] ")).findFirst().orElseThrow(() -> new AssertionError(out));
        // substring(6) drops the "[fog] " prefix, so "[fog] 40 10 10" gives [40, 10, 10].
        return java.util.Arrays.stream(line.substring(6).split(" ")).mapToInt(Integer::parseInt).toArray();
    }

    /** Below 40% sanity a looping heartbeat starts; from 48% it stops. */
    @Test
    void heartbeatFollowsSanity() {
        MC.getSoundManager().stop();
        SanitySystem.setSanityPercent(Game.player(), 20);
        String out = Game.text(Game.run("tick 2"));
        // Also rules out the missing-sound line, so the heartbeat sound must resolve.
        assertTrue(out.contains("[sound] ralratra:heartbeat") && !out.contains("[missing sound] ralratra:heartbeat"), out);
        // 60% is above the 48% stop point, so three ticks later no sound with the heartbeat path
        // is playing.
        SanitySystem.setSanityPercent(Game.player(), 60);
        Game.run("tick 3");
        assertFalse(MC.getSoundManager().getPlaying().stream().anyMatch(s -> s.getLocation().getPath().equals("heartbeat")));
    }

    /** The drones change with the context (title, pause, in game). */
    @Test
    void ambientDronesFollowTheScreen() {
        // An empty last context guarantees that the title screen counts as a change.
        Game.set(AmbientLoopController.class, "lastContext", "");
        String out = Game.text(Game.run("screen title", "tick 1"));
        assertTrue(out.contains("[sound] minecraft:ambient."), "a menu drone: " + out);
        assertEquals("TITLE", Game.get(AmbientLoopController.class, "lastContext"));
        Game.run("screen none", "tick 1");
        assertEquals("INGAME", Game.get(AmbientLoopController.class, "lastContext"));
    }

    /** In the dark, red eye pairs appear as dust particles around the player. */
    @Test
    void eyesInTheDark() {
        Game.run("time 18000", "tp 0 64 0");
        Game.set(EyesInTheDark.class, "spawnCooldown", 0);
        String out = Game.text(Game.run("tick 2"));
        assertTrue(out.contains("[particle] minecraft:dust (x"), out);
        Game.run("time 1000");
    }

    /** The F3 screen lines are corrupted: each frame marks at least one left and one right line. */
    @Test
    void f3IsCorrupted() {
        java.util.List<java.util.List<String>> seen = new java.util.ArrayList<>();
        java.util.function.Consumer<CustomizeGuiOverlayEvent.DebugText> listener =
                e -> { seen.add(java.util.List.copyOf(e.getLeft())); seen.add(java.util.List.copyOf(e.getRight())); };
        // Lowest priority makes this listener run after the others, so it copies the lines as
        // finally changed.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, CustomizeGuiOverlayEvent.DebugText.class, listener);
        String out = Game.text(Game.run("f3"));
        Game.run("f3");
        NeoForge.EVENT_BUS.unregister(listener);
        // The two f3 commands turn the debug screen on and off, and between them exactly one left
        // list and one right list must be seen.
        assertEquals(2, seen.size(), out);
        for (var lines : seen) assertTrue(lines.stream().anyMatch(l -> l.startsWith("\u00A7c") || l.startsWith("\u00A74")), lines::toString);
        assertTrue(out.contains("[frame] "), out);
    }

    /** Once its timer runs out, a black PNG lands in screenshots/ and chat says so. */
    @Test
    void fakeScreenshot() throws Exception {
        Game.set(FakeScreenshot.class, "fired", false);
        // Clearing fired and the cooldown makes the screenshot due on the next tick. The loop then
        // waits up to about a second, in 20 ms steps.
        Game.set(FakeScreenshot.class, "cooldown", 0);
        Game.run("tick 1");
        String out = "";
        for (int i = 0; i < 50 && !out.contains("Screenshot saved: "); i++) {
            Thread.sleep(20);
            out += Game.text(Game.run("tick 1"));
        }
        assertTrue(out.contains("[chat] Screenshot saved: "), out);
        // 18 is the length of "Screenshot saved: ", so the substring starts at the file name.
        String name = out.substring(out.indexOf("Screenshot saved: ") + 18).split("\n")[0].trim();
        var img = javax.imageio.ImageIO.read(new File(new File(MC.gameDirectory, "screenshots"), name));
        // With alpha masked off, the centre pixel must be pure black.
        assertEquals(0, img.getRGB(img.getWidth() / 2, img.getHeight() / 2) & 0xFFFFFF);
    }

    /** When due, the real window shakes for a moment and returns to where it was. */
    @Test
    void windowRattles() {
        int x0 = MC.getWindow().getX(), y0 = MC.getWindow().getY();
        // A next-rattle time of 1 ms is long past, so the rattle starts at once.
        Game.set(WindowRattle.class, "nextRattle", 1L);
        Set<String> positions = new HashSet<>();
        for (int i = 0; i < 18; i++) {
            Game.run("tick 1");
            positions.add(MC.getWindow().getX() + "," + MC.getWindow().getY());
        }
        assertTrue(positions.size() > 1, positions.toString());
        Game.run("tick 1");
        // One more tick after the 18 must bring the window back to its starting spot, and the next
        // rattle must be more than 500 s away.
        assertEquals(x0 + "," + y0, MC.getWindow().getX() + "," + MC.getWindow().getY());
        assertTrue((long) Game.get(WindowRattle.class, "nextRattle") > System.currentTimeMillis() + 500_000L);
    }

    /** After dying and respawning, the eyes-opening overlay plays. */
    @Test
    void respawnOverlayAfterDeath() {
        // 100 damage kills the player, and 25 ticks cover the respawn and the overlay that follows
        // it.
        String out = Game.text(Game.run("hurt 100", "tick 25"));
        assertTrue(out.contains("[respawn]") && out.contains("[overlay] RespawnOverlay"), out);
    }

    /** Joining a world wakes the player with the eyes overlay once no screen is open. */
    @Test
    void worldWakeUpOnJoin() {
        // The options screen is opened right after joining, so the wake-up overlay has a screen to
        // wait behind.
        String out = Game.text(Game.run("leave", "tick 1", "join", "screen options", "tick 2"));
        assertFalse(out.contains("WorldWakeUpOverlay"), "waits while a screen is open");
        out = Game.text(Game.run("screen none", "tick 2"));
        assertTrue(out.contains("[overlay] WorldWakeUpOverlay"), out);
    }

    /** The player's own name tag (seen in third person) reads m4rcus. */
    @Test
    void ownNameTagIsMarcus() {
        // Pressing F5 three times cycles the camera through both third-person views and back to
        // first person, with a frame captured in the first of them.
        String out = Game.text(Game.run("key f5", "frame", "key f5", "key f5"));
        // The tag must read m4rcus, and no frame line may be the bare name Dev.
        assertTrue(out.contains("[frame] m4rcus") && !out.contains("[frame] Dev\n"), out);
    }

    /** The escape cutscene shows YOU ESCAPED, then returns the player to the title (out of the world). */
    @Test
    void escapeOverlayEndsAtTitle() {
        receive(new EscapePacket());
        // At 8 s in, the YOU ESCAPED text shows; just over 12 s in, one tick ends the cutscene and
        // leaves the world.
        Game.set(EscapeOverlay.class, "startMs", System.currentTimeMillis() - 8000);
        assertTrue(Game.text(Game.run("frame")).contains("YOU ESCAPED"));
        Game.set(EscapeOverlay.class, "startMs", System.currentTimeMillis() - 12_001);
        Game.run("tick 1");
        try {
            assertNull(MC.level);
            assertInstanceOf(TitleScreen.class, MC.screen);
            assertNull(net.minecraft.client.main.Main.boot().player, "the server let the player go");
        } finally {
            // Rejoins whether or not the checks passed, so later tests have a world.
            Game.run("tick 1", "join", "tick 1");
        }
    }
}
