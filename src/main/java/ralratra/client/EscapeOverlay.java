/*
 * Plays a timed full-screen ending and then drops the client back to the title screen. begin()
 * stamps the start time and plays a heartbeat sound. render, exposed as LAYER, turns the elapsed
 * time into a progress value t from 0 to 1 and stages a black base, growing white squares, a
 * sliding title, a typewriter line and a final white fade. onClientTick, hooked up by register(),
 * reads the same start time and disconnects after 12 seconds. A startMs of -1 means idle, so
 * neither path does anything until begin() runs.
 */
package ralratra.client;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.sounds.SoundEvents;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Static "you escaped" overlay — no shaking, no chromatic aberration.
 * Title is large, centered, fades in slowly. Background darkens. Sound
 * plays once on trigger. After DURATION_MS, disconnects client to title.
 */
public final class EscapeOverlay {
    private EscapeOverlay() {}

    private static final long DURATION_MS = 12_000L; // ~12 seconds

    /**
     * -1 means no sequence is running; both the render layer and the tick handler read this value.
     */
    private static volatile long startMs = -1;
    /**
     * Keeps the tick handler from disconnecting twice within one run; begin() clears it for the
     * next run.
     */
    private static boolean returned = false;

    public static final LayeredDraw.Layer LAYER = EscapeOverlay::render;

    public static void begin() {
        startMs = System.currentTimeMillis();
        returned = false;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) {
            // Pitch 0.5 slows and deepens the heartbeat; with no player the sound is skipped but
            // the timer still starts.
            mc.player.playSound(SoundEvents.WARDEN_HEARTBEAT, 1.0f, 0.5f);
        }
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(EscapeOverlay::onClientTick);
    }

    private static void onClientTick(ClientTickEvent.Post ev) {
        if (startMs < 0 || returned) return;
        long elapsed = System.currentTimeMillis() - startMs;
        if (elapsed >= DURATION_MS) {
            // Both flags are set before disconnecting, so if the disconnect throws, the next tick
            // does not try again.
            returned = true;
            startMs = -1;
            Minecraft mc = Minecraft.getInstance();
            // Close level + disconnect + return to title cleanly.
            try {
                if (mc.level != null) {
                    mc.level.disconnect();
                }
                mc.disconnect(new TitleScreen());
            } catch (Throwable t) {
                // If disconnecting throws, the title screen is still shown.
                mc.setScreen(new TitleScreen());
            }
        }
    }

    private static void render(GuiGraphics g, DeltaTracker dt) {
        if (startMs < 0) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.font == null) return;
        long elapsed = System.currentTimeMillis() - startMs;
        // Drawing stops once the duration has passed, even if the tick handler has not yet
        // disconnected.
        if (elapsed > DURATION_MS) return;
        int w = g.guiWidth(), h = g.guiHeight();
        Font f = mc.font;
        // Progress runs from 0 to 1 over the 12 seconds; for example, 6000 ms elapsed gives t =
        // 0.5.
        float t = (float) elapsed / (float) DURATION_MS;

        long now = System.currentTimeMillis();

        // Pure black base
        g.fill(0, 0, w, h, 0xFF000000);

        // Centered white bloom — stacked translucent squares that slowly
        // grow outward from the centre.
        int cx = w / 2;
        int cy = h / 2;

        if (t > 0.18f) {
            // bloom rises from 0 at t = 0.18 to 1 at t = 0.80; for example, t = 0.49 gives 0.31 /
            // 0.62 = 0.5.
            float bloom = Math.min(1f, (t - 0.18f) / 0.62f);
            int rings = 22;
            for (int i = rings; i >= 1; i--) {
                float frac = (float) i / rings;
                // Ring i's half-size is a fraction of 0.75 of the larger screen side. Rings are
                // drawn from the largest down, so smaller squares stack on top and the centre ends
                // up brightest.
                int rad = (int) (Math.max(w, h) * 0.75f * bloom * frac);
                // The outermost ring (frac 1) gets alpha 0 and is skipped; at full bloom the
                // innermost reaches 10 × (1 − 1/22) ≈ 9.
                int a = (int) (10f * bloom * (1f - frac));
                if (a > 0) {
                    g.fill(cx - rad, cy - rad, cx + rad, cy + rad, (a << 24) | 0xFFFFFF);
                }
            }
        }

        // ---- Title "YOU ESCAPED" ----
        if (t > 0.4f) {
            // The title fades in from t = 0.4 to t = 0.65 while ty slides it down 14 px into its
            // resting place at 30% of the screen height.
            float ap = Math.min(1f, (t - 0.4f) / 0.25f);
            String title = "YOU ESCAPED";
            float scale = 3.4f;
            // The width is scaled by hand because the pose scale changes drawing, not what
            // Font.width reports.
            int tw = (int) (f.width(title) * scale);
            int tx = cx - tw / 2;
            int ty = (int) (h * 0.3f - (1f - ap) * 14);
            int a = (int) (255 * ap);
            g.pose().pushPose();
            g.pose().translate(tx, ty, 0);
            g.pose().scale(scale, scale, 1f);
            // Subtle dark drop shadow for weight.
            g.drawString(f, title, 1, 1, (a / 3 << 24) | 0x000000, false);
            g.drawString(f, title, 0, 0, (a << 24) | 0xEEEEEE, false);
            g.pose().popPose();

            // subtle "?" at the end of the title
            if (t > 0.6f && (now / 240L) % 3L == 0L) {
                g.pose().pushPose();
                g.pose().translate(tx + tw + 4, ty, 0);
                g.pose().scale(scale, scale, 1f);
                g.drawString(f, "?", 0, 0, (a << 24) | 0xAA0000, false);
                g.pose().popPose();
            }
        }

        // Typewriter "we keep your username." below
        if (t > 0.5f) {
            String line = "we keep your username.";
            int total = line.length();
            // The line reveals over 0.3 of the run (3.6 s); for example, t = 0.65 shows 11 of 22
            // characters.
            int reveal = (int) Math.min(total, ((t - 0.5f) / 0.30f) * total);
            String shown = line.substring(0, Math.max(0, reveal));
            // The position is centred on the full line's width, so the text grows rightward
            // without shifting.
            int sw = f.width(line);
            int a = (int) (220 * Math.min(1f, (t - 0.5f) / 0.10f));
            g.drawString(f, shown, cx - sw / 2, (int) (h * 0.3f) + 44,
                    (a << 24) | 0x884444, false);
        }

        // Slow fade to white at the very end
        if (t > 0.86f) {
            // The white fill goes from alpha 0 at t = 0.86 to 255 at t = 1.
            int a = (int) (255 * ((t - 0.86f) / 0.14f));
            g.fill(0, 0, w, h, (Math.min(255, a)) << 24 | 0xFFFFFF);
        }
    }
}
