/*
 * Draws a fading warning banner across the middle of the in-game HUD at random intervals of 90 to
 * 180 seconds. LAYER is the entry point and is called each frame. render keeps the whole schedule
 * in two timestamps: it first picks a start time, then runs a 4.1 s fade-in, hold and fade-out
 * before picking the next. The timestamps are only checked and updated in frames where render gets
 * past its early returns.
 */
package ralratra.client;

import java.util.Random;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.ChatScreen;

public final class WhisperMessageOverlay {

    private WhisperMessageOverlay() {}

    private static final String TEXT = "Your Not Safe Here, Whisper";
    private static final long MIN_INTERVAL_MS = 90L * 1000L;
    private static final long MAX_INTERVAL_MS = 180L * 1000L;

    private static final long FADE_IN_MS = 600L;
    private static final long HOLD_MS = 2600L;
    private static final long FADE_OUT_MS = 900L;
    private static final long TOTAL_MS = FADE_IN_MS + HOLD_MS + FADE_OUT_MS;

    private static final Random RNG = new Random();
    /**
     * -1 means not yet scheduled; the first frame that reaches this check only sets it and draws
     * nothing.
     */
    private static long nextTriggerAt = -1L;
    /**
     * -1 means idle; otherwise it holds the wall-clock start of the current showing.
     */
    private static long showStartedAt = -1L;

    /**
     * Nothing is drawn unless this layer is added to the GUI's layered draw.
     */
    public static final LayeredDraw.Layer LAYER = WhisperMessageOverlay::render;

    private static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;
        if (mc.options.hideGui) return;
        // The chat screen is allowed so the banner can appear while typing; any other screen skips
        // drawing, but the wall clock keeps running.
        if (mc.screen != null && !(mc.screen instanceof ChatScreen)) return;

        long now = System.currentTimeMillis();
        if (nextTriggerAt < 0L) {
            nextTriggerAt = now + rollInterval();
            return;
        }
        if (showStartedAt < 0L && now >= nextTriggerAt) {
            showStartedAt = now;
        }
        if (showStartedAt < 0L) return;

        long elapsed = now - showStartedAt;
        // If render was skipped for longer than a whole showing, elapsed lands here and the
        // showing ends unseen before the next one is scheduled.
        if (elapsed >= TOTAL_MS) {
            showStartedAt = -1L;
            nextTriggerAt = now + rollInterval();
            return;
        }

        // fade in + hold + fade out alpha
        float alpha;
        if (elapsed < FADE_IN_MS) {
            // Example: 300 ms in gives 0.5; 3650 ms in, which is 450 ms into the fade-out, also
            // gives 0.5.
            alpha = elapsed / (float) FADE_IN_MS;
        } else if (elapsed < FADE_IN_MS + HOLD_MS) {
            alpha = 1.0f;
        } else {
            long fadeOutElapsed = elapsed - FADE_IN_MS - HOLD_MS;
            alpha = 1.0f - (fadeOutElapsed / (float) FADE_OUT_MS);
        }
        // Keeping alpha within 0..1 keeps every alpha byte below within 0..255.
        alpha = Math.max(0f, Math.min(1f, alpha));

        int w = graphics.guiWidth();
        int h = graphics.guiHeight();
        if (w <= 0 || h <= 0) return;

        Font font = mc.font;
        int textW = font.width(TEXT);
        int baseX = (w - textW) / 2;
        int baseY = h / 2 - 6;

        // glitch jitter — only during hold and only occasionally
        int glitchX = 0;
        boolean inHold = elapsed >= FADE_IN_MS && elapsed < FADE_IN_MS + HOLD_MS;
        if (inHold) {
            // Seeded in 180 ms buckets so the shake stays steady within a bucket; about one bucket
            // in six shifts the text by -4..4 pixels.
            Random glitchRnd = new Random(now / 180L);
            if (glitchRnd.nextInt(6) == 0) {
                glitchX = glitchRnd.nextInt(9) - 4;
            }
        }

        // flicker — subtle sine modulation during hold
        float flicker = 1.0f;
        if (inHold) {
            // Scales the alpha between 0.76 and 1.0, only during the hold.
            flicker = 0.88f + 0.12f * (float) Math.sin(now / 90.0);
        }
        float finalAlpha = alpha * flicker;

        // black bar backdrop with red edge lines
        int padTop = 11;
        int padBot = 11;
        // With a 9-pixel line height the bar is 31 pixels tall and starts 11 pixels above the
        // text.
        int barH = padTop + font.lineHeight + padBot;
        int barY = baseY - padTop;

        // gradient bar — dark core with a faint red tint toward the edges
        int barAlpha = (int) (180 * finalAlpha);
        // Every part of the bar scales with finalAlpha, so when that rounds to zero the bar is
        // skipped entirely.
        if (barAlpha > 0) {
            // outer red glow above and below
            int glowA = (int) (60 * finalAlpha);
            for (int o = 1; o <= 3; o++) {
                // Three 2-pixel bands on each side, with alpha falling as glowA, glowA/2, glowA/3
                // away from the bar.
                int a = glowA / o;
                int c = (a << 24) | 0xFF0000;
                graphics.fill(0, barY - o * 2, w, barY - (o - 1) * 2, c);
                graphics.fill(0, barY + barH + (o - 1) * 2, w, barY + barH + o * 2, c);
            }
            // gradient bar body
            for (int dy = 0; dy < barH; dy++) {
                float t = dy / (float) barH;
                // A parabola that is 0 at the top and bottom rows and 1 in the middle, so the
                // middle rows are most opaque and the edges get a faint red of up to 0x0D.
                float edge = 1.0f - 4.0f * (t - 0.5f) * (t - 0.5f);
                int rowA = (int) (barAlpha * (0.6f + 0.4f * edge));
                int rowR = (int) (0x1A * (1.0f - edge) * 0.5f);
                graphics.fill(0, barY + dy, w, barY + dy + 1, (rowA << 24) | (rowR << 16));
            }
            // scanline stripes
            int slA = (int) (60 * finalAlpha);
            if (slA > 0) {
                for (int sy = barY; sy < barY + barH; sy += 2) {
                    graphics.fill(0, sy, w, sy + 1, (slA << 24) | 0x000000);
                }
            }
            // bright red edge lines top + bottom
            int accentA = (int) (220 * finalAlpha);
            graphics.fill(0, barY, w, barY + 1, (accentA << 24) | 0xFF3333);
            graphics.fill(0, barY + barH - 1, w, barY + barH, (accentA << 24) | 0xAA1111);
            // arrow-style side accents
            int triA = (int) (220 * finalAlpha);
            int triColor = (triA << 24) | 0xFF4444;
            int triCY = barY + barH / 2;
            for (int t = 0; t < 6; t++) {
                // Columns 20 to 25 shrink from 13 to 3 pixels tall, making a triangle that points
                // toward the centre; the next loop mirrors it on the right edge.
                graphics.fill(20 + t, triCY - (6 - t), 21 + t, triCY + (6 - t) + 1, triColor);
            }
            for (int t = 0; t < 6; t++) {
                graphics.fill(w - 21 - t, triCY - (6 - t), w - 20 - t, triCY + (6 - t) + 1, triColor);
            }
            // corner brackets
            int brA = (int) (220 * finalAlpha);
            int brColor = (brA << 24) | 0xFF4444;
            int bl = 8;
            // top-left
            graphics.fill(0,    barY,         bl, barY + 1, brColor);
            graphics.fill(0,    barY,          1, barY + bl, brColor);
            // top-right
            graphics.fill(w - bl, barY, w, barY + 1, brColor);
            graphics.fill(w - 1,  barY, w, barY + bl, brColor);
            // bot-left
            graphics.fill(0,    barY + barH - 1, bl, barY + barH, brColor);
            graphics.fill(0,    barY + barH - bl, 1, barY + barH, brColor);
            // bot-right
            graphics.fill(w - bl, barY + barH - 1, w,     barY + barH, brColor);
            graphics.fill(w - 1,  barY + barH - bl, w,    barY + barH, brColor);
        }

        // drop shadow
        int shadowAlpha = (int) (140 * finalAlpha);
        if (shadowAlpha > 0) {
            graphics.drawString(font, TEXT, baseX + glitchX + 2, baseY + 2, (shadowAlpha << 24) | 0x000000, false);
        }

        // main red text
        int textAlpha = (int) (255 * finalAlpha);
        if (textAlpha > 0) {
            graphics.drawString(font, TEXT, baseX + glitchX, baseY, (textAlpha << 24) | 0xCC2222, false);
        }

        // ghost chromatic offset
        int ghostAlpha = (int) (35 * finalAlpha);
        if (ghostAlpha > 0) {
            // The blue ghost is drawn after the main text, 2 pixels to the left and at low alpha.
            graphics.drawString(font, TEXT, baseX + glitchX - 2, baseY, (ghostAlpha << 24) | 0x2222CC, false);
        }
    }

    private static long rollInterval() {
        long span = MAX_INTERVAL_MS - MIN_INTERVAL_MS;
        // Uniform over 90 to 180 seconds, in milliseconds.
        return MIN_INTERVAL_MS + (long) (RNG.nextDouble() * span);
    }
}
