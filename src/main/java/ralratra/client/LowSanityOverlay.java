/*
 * Draws a HUD layer that stacks red effects as the percentage reported by SanityHud falls below
 * 40. One intensity value, squared from the distance below the threshold and pulsed by a heartbeat
 * under 20%, scales every effect. Fixed thresholds switch on a vignette, a red wash, edge drips
 * and glass cracks in turn. No state is kept between frames: drips and cracks come from a fixed
 * seed or a time-derived seed, so they reappear in the same places from frame to frame.
 */
package ralratra.client;

import java.util.Random;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.ChatScreen;

/**
 * Progressive horror overlay that intensifies as sanity drops below 40%.
 *
 *   <40%  : Dark-red vignette edge creep
 *   <20%  : Vignette pulses with a heartbeat rhythm
 *   <15%  : Red wash
 *   <10%  : Dripping blood at edges
 *   <8%   : Cracked glass lines
 */
public final class LowSanityOverlay {

    private LowSanityOverlay() {}

    /**
     * Exposes render as a LayeredDraw layer so it can be added to the HUD draw stack.
     */
    public static final LayeredDraw.Layer LAYER = LowSanityOverlay::render;

    /** The threshold below which effects begin. */
    private static final int ONSET = 40;

    /**
     * Skips drawing with no world or player, with the HUD hidden, or while any screen other than
     * chat is open.
     */
    private static void render(GuiGraphics g, DeltaTracker dt) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;
        if (mc.options.hideGui) return;
        if (mc.screen != null && !(mc.screen instanceof ChatScreen)) return;

        int pct = SanityHud.getCurrentPercent();
        if (pct >= ONSET) {
            return;
        }

        int w = g.guiWidth();
        int h = g.guiHeight();
        if (w <= 0 || h <= 0) return;

        // t goes from 0 (at ONSET) to 1 (at 0%)
        float t = (ONSET - pct) / (float) ONSET;
        // Quadratic ease-in for the main intensity
        t = t * t;

        // Heartbeat pulse modulates the effect intensity
        long now = System.currentTimeMillis();
        // Beats repeat every 1.2 s: the first pulse spans 0–120 ms; the second uses phase-0.12,
        // which is negative before 144 ms and clamped to 0, so it spans 144–264 ms at 70%
        // strength. Intensity is scaled between 75% and 100%.
        if (pct < 20) {
            double phase = (now % 1200L) / 1200.0;
            float hb = 0f;
            if (phase < 0.10) hb = (float) Math.sin((phase / 0.10) * Math.PI);
            else if (phase < 0.22) hb = (float) Math.sin(((phase - 0.12) / 0.10) * Math.PI) * 0.7f;
            hb = Math.max(0f, hb);
            t *= (0.75f + 0.25f * hb);
        }

        if (t <= 0f) return;

        // --- Layer 1: Dark-red vignette (edges darken as sanity drops) ---
        int vignetteColor = 0x7A0000; // dark crimson
        float vignetteIntensity = t * 0.85f;
        GuiAssets.drawVignette(g, w, h, vignetteColor, vignetteIntensity);

        // --- Layer 2: Red wash at very low sanity ---
        if (pct < 15) {
            // At 5%, washT is 0.667 and t is (35/40)²≈0.766, giving alpha
            // (int)(28*0.667*0.766)=14.
            float washT = (15 - pct) / 15f;
            int washAlpha = (int) (28f * washT * t);
            if (washAlpha > 0) {
                g.fill(0, 0, w, h, (washAlpha << 24) | 0x990000);
            }
        }

        // --- Layer 3: Dripping blood at edges ---
        if (pct < 10) {
            float critT = (10 - pct) / 10f;
            // The same seed each frame repeats every drip's side, speed, length and position; only
            // the clock moves them.
            Random rnd = new Random(7777L); // deterministic so drips stay consistent
            // One drip at 8%, eight at 0%, none at 9%.
            int dripCount = (int) (8f * critT);
            for (int i = 0; i < dripCount; i++) {
                int side = rnd.nextInt(4); // 0=top, 1=bottom, 2=left, 3=right
                int speed = 4000 + rnd.nextInt(3000);
                int phase = rnd.nextInt(speed);
                // Each drip has its own 4–7 s period and offset and grows from 0 to dripLen before
                // restarting.
                long localT = (now + phase) % speed;
                float cycleFrac = (float) localT / speed;

                int dripLen = 80 + rnd.nextInt(120);
                int progress = (int) (cycleFrac * dripLen);
                int dripW = 1 + rnd.nextInt(2);
                // Alpha drops 2 per pixel along the drip, so nothing past alpha/2 pixels is drawn.
                int alpha = (int) (160f * critT * t);

                switch (side) {
                    case 0 -> { // top
                        int x = rnd.nextInt(w);
                        for (int dy = 0; dy < progress; dy++) {
                            int a = alpha - dy * 2;
                            if (a > 0) g.fill(x, dy, x + dripW, dy + 1, (a << 24) | 0x6B0000);
                        }
                    }
                    case 1 -> { // bottom
                        int x = rnd.nextInt(w);
                        for (int dy = 0; dy < progress; dy++) {
                            int a = alpha - dy * 2;
                            if (a > 0) g.fill(x, h - dy - 1, x + dripW, h - dy, (a << 24) | 0x6B0000);
                        }
                    }
                    case 2 -> { // left
                        int y = rnd.nextInt(h);
                        for (int dx = 0; dx < progress; dx++) {
                            int a = alpha - dx * 2;
                            if (a > 0) g.fill(dx, y, dx + 1, y + dripW, (a << 24) | 0x6B0000);
                        }
                    }
                    default -> { // right
                        int y = rnd.nextInt(h);
                        for (int dx = 0; dx < progress; dx++) {
                            int a = alpha - dx * 2;
                            if (a > 0) g.fill(w - dx - 1, y, w - dx, y + dripW, (a << 24) | 0x6B0000);
                        }
                    }
                }
            }
        }

        // --- Layer 4: Cracked glass at critical sanity ---
        if (pct < 8) {
            float crackT = (8 - pct) / 8f;
            // Seed changes every 6 seconds for subtle variation
            long seed = now / 6000L;
            Random rnd = new Random(seed);

            // Two cracks at 7%, five at 0%.
            int cracksCount = (int) (2f + 3f * crackT);
            for (int c = 0; c < cracksCount; c++) {
                int sx = rnd.nextInt(w);
                int sy = rnd.nextInt(h);
                int branches = 2 + rnd.nextInt(3);
                for (int b = 0; b < branches; b++) {
                    double angle = rnd.nextDouble() * Math.PI * 2;
                    int len = 25 + rnd.nextInt(50);
                    int prevX = sx;
                    int prevY = sy;
                    for (int step = 0; step < len; step++) {
                        // Random walk: the heading drifts up to ±0.2 rad per step, and truncating
                        // cos and sin times 1.5 moves at most one pixel per axis.
                        angle += (rnd.nextDouble() - 0.5) * 0.4;
                        int nx = prevX + (int) (Math.cos(angle) * 1.5);
                        int ny = prevY + (int) (Math.sin(angle) * 1.5);
                        if (nx < 0 || nx >= w || ny < 0 || ny >= h) break;
                        // Each step fades by 2, and the walk stops once alpha reaches 0 or the
                        // screen edge.
                        int a = (int) (150f * crackT) - step * 2;
                        if (a <= 0) break;
                        g.fill(nx, ny, nx + 1, ny + 1, (a << 24) | 0xCCCCCC);
                        prevX = nx;
                        prevY = ny;
                    }
                }
            }
        }
    }
}
