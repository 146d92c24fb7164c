/*
 * Draws the sanity HUD layer and can play a heartbeat sound. update() stores a clamped percent in
 * shared static state, and render() reads it on every frame. render() eases a smoothed copy toward
 * that value, then paints in order: the panel, the heart, the brain icon, the meter, blood drips,
 * captions and critical overlays. Later fills cover earlier ones. All animation is driven by
 * wall-clock milliseconds. Random instances are reseeded from time windows, so each random effect
 * holds still within its window and then jumps. heartbeatAndDraw also keeps lastBeatIndex across
 * frames so the sound plays only once per beat.
 */
package ralratra.client;

import java.util.Random;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Sanity readout. A brain icon sits beside a red->amber->green meter, and a
 * two-beat heart glyph beats faster and stronger as sanity falls. At low
 * sanity the HUD breaks up: corrupted label glyphs, flickering overlays,
 * blood seeping down from the bar, and heartbeat sounds.
 */
public final class SanityHud {

    private SanityHud() {}

    /**
     * Last value given to update(), always within 0..100. It drives the thresholds, label, heart,
     * brain wash and percent text, while displayPercent drives the meter's color and fill.
     */
    private static int currentPercent = 100;
    /** Smoothed display value (animates toward the real sanity). */
    private static float displayPercent = 100f;

    /**
     * Index of the last heartbeat period for which a sound decision was made; -1 makes the first
     * rendered frame count as a new beat.
     */
    private static long lastBeatIndex = -1;

    private static final ResourceLocation BRAIN_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("ralratra", "textures/gui/sanity.png");


    public static void update(int percent) {
        // Clamps out-of-range input, so 130 becomes 100 and -5 becomes 0. Nothing redraws here;
        // the next render picks the new value up.
        currentPercent = Math.max(0, Math.min(100, percent));
    }

    public static int getCurrentPercent() {
        return currentPercent;
    }

    /**
     * Method reference that lets render be placed in a layered draw stack.
     */
    public static final LayeredDraw.Layer LAYER = SanityHud::render;

    private static void render(GuiGraphics g, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;
        if (mc.options.hideGui) return;
        // Draws nothing without a level and player, when the GUI is hidden, or when any screen
        // other than chat is open.
        if (mc.screen != null && !(mc.screen instanceof ChatScreen)) return;

        // The share of the remaining gap closed each frame scales with real-time delta ticks and
        // is capped at 1, so a long frame snaps to the target instead of overshooting. At dt 1 a
        // gap of 50 closes by 6 points.
        float dt = deltaTracker.getRealtimeDeltaTicks();
        // Ease the displayed value toward the real sanity.
        displayPercent += (currentPercent - displayPercent) * Math.min(1f, dt * 0.12f);

        int sw = g.guiWidth();
        int sh = g.guiHeight();
        Font font = mc.font;
        long now = System.currentTimeMillis();
        int pct = currentPercent;
        // Critical (10 or less) is always also low (under 25), so critical effects stack on top of
        // the low ones.
        boolean low = pct < 25;
        boolean critical = pct <= 10;

        // ---- Compact bottom-centered panel: [brain] meter ----
        int barW = 132;
        int barH = 10;
        int iconSize = 16;
        int padX = 7;
        int padY = 6;
        int gap = 6;

        // With these sizes contentW is 154, panelW is 168 and panelH is 32; the panel is centered
        // horizontally and starts 64 px above the bottom edge.
        int contentW = iconSize + gap + barW;
        int panelW = contentW + padX * 2;
        int panelH = iconSize + padY * 2 + 4;
        int panelX = (sw - panelW) / 2;
        int panelY = sh - 64;

        // Uses the smoothed value so the hue glides; colorDim is 35% brightness for the meter's
        // bottom rows, and colorHi is 45% toward white for its top.
        int color = colorFor(displayPercent);
        int colorDim = dim(color, 0.35f);
        int colorHi = blend(color, 0xFFFFFFFF, 0.45f);

        // Outer red glow that swells as sanity collapses.
        if (low) {
            // Pulse runs 0..1 with a period of about 1.5 s (2π × 240 ms).
            float pulse = 0.5f + 0.5f * (float) Math.sin(now / 240.0);
            int ringMaxA = critical ? 130 : 70;
            int rgb = critical ? 0xCC0000 : 0xB22222;
            int peakA = (int) (ringMaxA * pulse);
            GuiAssets.drawGlow(g, panelX, panelY, panelW, panelH, rgb, peakA, 4);
        }

        // Panel dark body + scanlines.
        GuiAssets.gradientFillVertical(g, panelX, panelY, panelW, panelH,
                0xDC100406, 0xDC050000);
        // Darkens every other row, starting one row below the top edge.
        for (int y = panelY + 1; y < panelY + panelH; y += 2) {
            g.fill(panelX, y, panelX + panelW, y + 1, 0x33000000);
        }
        // Top accent line reflecting severity.
        int accentColor = low ? 0xFFB02020 : 0xFF6E1414;
        g.fill(panelX, panelY, panelX + panelW, panelY + 1, accentColor);
        g.fill(panelX, panelY + panelH - 1, panelX + panelW, panelY + panelH, 0xFF000000);
        // Left accent bar in severity color.
        g.fill(panelX, panelY, panelX + 2, panelY + panelH, low ? 0xFFCC2A2A : 0xFF6E1414);
        // Red corner brackets when in danger.
        int brColor = low ? 0xFFCC0000 : 0xCC6E1414;
        // Brackets sit one pixel outside the panel on every side.
        GuiAssets.drawCornerBrackets(g, panelX - 1, panelY - 1, panelW + 2, panelH + 2, 7, brColor);

        // --- Heart glyph to the left of the panel ---
        heartbeatAndDraw(g, panelX - 22, panelY + panelH / 2, pct, now);

        // --- Brain icon (left of bar, inside the panel) ---
        int iconX = panelX + padX;
        int iconY = panelY + (panelH - iconSize) / 2;
        g.fill(iconX - 1, iconY - 1, iconX + iconSize + 1, iconY + iconSize + 1, 0xCC000000);
        g.blit(BRAIN_TEXTURE, iconX, iconY, 0.0F, 0.0F, iconSize, iconSize, iconSize, iconSize);
        // Brain stains with a warning color as sanity drops.
        if (pct < 80) {
            // Wash alpha rises linearly from 0 at 80% to 180 at 0%; for example, pct 40 gives 90.
            // When low, a sine factor of 0.7..1.0 makes it throb.
            int washA = (int) ((80 - pct) / 80f * 180);
            if (low) washA = (int) (washA * (0.7f + 0.3f * (float) Math.sin(now / 180.0)));
            int washColor = pct >= 50 ? 0x00E6C24A : pct >= 25 ? 0x00D97A2C : 0x00CC2222;
            g.fill(iconX, iconY, iconX + iconSize, iconY + iconSize,
                    (Math.min(255, washA) << 24) | washColor);
        }
        // Dark specks on the brain at low sanity.
        if (low) {
            // Seeding with now/200 keeps the speck positions fixed for 200 ms, then moves them.
            Random rnd = new Random(now / 200);
            int cracks = critical ? 6 : 3;
            for (int i = 0; i < cracks; i++) {
                int cx = iconX + rnd.nextInt(iconSize);
                int cy = iconY + rnd.nextInt(iconSize);
                g.fill(cx, cy, cx + 1, cy + 1, 0xFF000000);
            }
        }

        // --- The meter channel ---
        int barX = iconX + iconSize + gap;
        int barY = panelY + (panelH - barH) / 2;
        // black bevel
        g.fill(barX - 1, barY - 1, barX + barW + 1, barY + barH + 1, 0xFF000000);
        // empty channel
        g.fill(barX, barY, barX + barW, barY + barH, 0xFF12080A);

        // Fill follows displayPercent, so the meter animates; 50% gives 66 of 132 px.
        int filled = (int) (barW * (displayPercent / 100f));
        if (filled > 0) {
            // solid meter: depth gradient from bright to dark
            for (int dy = 0; dy < barH; dy++) {
                // t goes from 0 at the top row to 0.9 at the bottom, shading rows from colorHi
                // toward colorDim.
                float t = (float) dy / barH;
                int rowColor = blend(colorHi, colorDim, t);
                g.fill(barX, barY + dy, barX + filled, barY + dy + 1, rowColor);
            }
            // wet leading edge + glass shine on top
            if (filled >= 2) {
                // When low, edge alpha swings 185..255; the clamp keeps the result within
                // 120..255.
                int edgeA = low ? (int) (220 + 35 * Math.sin(now / 110.0)) : 220;
                int edge = (Math.max(120, Math.min(255, edgeA)) << 24) | (colorHi & 0x00FFFFFF);
                g.fill(barX + filled - 1, barY, barX + filled, barY + barH, edge);
            }
            g.fill(barX, barY, barX + filled, barY + 1, 0x66FFFFFF);
        }

        // tick marks
        for (int t = 1; t < 4; t++) {
            // Quarter marks land at 33, 66 and 99 px into the bar.
            int tx = barX + (barW * t) / 4;
            g.fill(tx, barY, tx + 1, barY + 2, 0x88000000);
            g.fill(tx, barY + barH - 2, tx + 1, barY + barH, 0x88000000);
            g.fill(tx, barY + 2, tx + 1, barY + barH - 2, 0x33FFFFFF);
        }
        // bottom rim shadow
        g.fill(barX, barY + barH - 1, barX + barW, barY + barH, 0x55000000);

        // --- Blood runs when sanity is gone ---
        if (pct < 30) {
            // Seed (now/800)×31 changes every 800 ms, reshuffling each drip's x, phase and length
            // together.
            Random dripRnd = new Random((now / 800) * 31);
            int dripCount = pct < 10 ? 8 : pct < 20 ? 5 : 3;
            for (int i = 0; i < dripCount; i++) {
                // Drips start inside the filled part, or across the whole bar when it is empty,
                // because nextInt needs a positive bound.
                int dx = barX + dripRnd.nextInt(filled > 0 ? filled : barW);
                int phase = dripRnd.nextInt(2000);
                long localT = (now + phase) % 1500;
                int dripLen = 4 + dripRnd.nextInt(20);
                // Each drip extends linearly to dripLen over a 1500 ms cycle and then restarts;
                // dripLen 20 at localT 750 gives 10. Alpha then falls by 4 per pixel of length.
                int progress = (int) ((localT * dripLen) / 1500);
                int dy = barY + barH;
                // Skips a drip whose tip would already be below the screen.
                if (dy + progress < sh) {
                    int dripA = Math.max(0, 220 - progress * 4);
                    if (dripA > 0) {
                        int dripW = pct < 10 ? 2 : 1;
                        GuiAssets.drawBloodDrip(g, dx, dy, progress, dripW, dripA);
                    }
                }
            }
        }

        // --- Captions over the panel ---
        // label (left) with glitch flicker at low sanity
        String label = labelFor(pct, now);
        // Captions sit 9 px above the panel.
        int labelY = panelY - 9;
        // When low, alpha follows 180 ± 60 on a sine, 120..240, and & 0xFF keeps it to one byte.
        int labelColor = low
                ? (((int) (180 + 60 * Math.sin(now / 130.0)) & 0xFF) << 24) | 0x00CC2222
                : 0xFF8A6060;
        g.drawString(font, label, panelX + padX, labelY, labelColor, true);

        // percent (right), colored
        String pctText = pct + "%";
        // Text is right-aligned against the panel's right padding.
        int pctW = font.width(pctText);
        int pctColor;
        if (low) {
            float p = 0.5f + 0.5f * (float) Math.sin(now / 200.0);
            int aa = (int) (200 + 55 * p);
            pctColor = ((Math.min(255, aa)) << 24) | (color & 0x00FFFFFF);
        } else {
            pctColor = 0xFFE6DED2;
        }
        g.drawString(font, pctText, panelX + panelW - padX - pctW, labelY, pctColor, true);

        // --- Critical overlays: red wash + flicker + scan slices ---
        if (critical) {
            // The sum spans -30..110, and only positive values draw, so the red wash is absent for
            // part of every cycle.
            int flickerA = (int) (40 + 70 * Math.sin(now / 95.0));
            if (flickerA > 0) {
                g.fill(panelX, panelY, panelX + panelW, panelY + panelH,
                        (flickerA << 24) | 0xCC0000);
            }
            // A slice appears in one of every six 140 ms windows; its row steps every 30 ms and
            // wraps within the panel height.
            if (((now / 140) % 6) == 0) {
                int gy = panelY + (int) ((now / 30) % panelH);
                g.fill(panelX, gy, panelX + panelW, gy + 1, 0xCCFF0000);
            }
        }
    }

    /** Two-beat anatomical heartbeat: lub (strong) then dub (weak), then rest. */
    private static void heartbeatAndDraw(GuiGraphics g, int cx, int cy, int pct, long now) {
        // Beat period by band: 60+ gives 1100 ms, 35+ gives 850, 15+ gives 640, and anything lower
        // gives 460.
        int period = pct >= 60 ? 1100 : pct >= 35 ? 850 : pct >= 15 ? 640 : 460;
        double phase = (double) (now % period) / period;
        float pulse;
        // Lub is a full-height half sine over the first 12% of the period. Dub is a 0.62-height
        // half sine over 18–30%. Between 12% and 18% the dub formula is negative, and the clamp
        // below zeroes it.
        if (phase < 0.12) {
            pulse = (float) Math.sin((phase / 0.12) * Math.PI);
        } else if (phase < 0.30) {
            pulse = 0.62f * (float) Math.sin(((phase - 0.18) / 0.12) * Math.PI);
        } else {
            pulse = 0f;
        }
        if (pulse < 0f) pulse = 0f;

        // A new period index triggers at most one sound; a change of period band also yields a new
        // index.
        long idx = now / period;
        if (idx != lastBeatIndex) {
            lastBeatIndex = idx;
            if (pct < 45) {
                // k runs from 0 at 45% to 1 at 0%. That gives volume 0.22..0.77 and pitch
                // 0.65..1.10; pct 0 gives 0.77 and 1.10.
                float k = (45 - pct) / 45f;
                playHeart(0.22f + k * 0.55f, 0.65f + k * 0.45f);
            }
        }

        float scale = 1f + pulse * (pct < 20 ? 0.55f : 0.34f);
        // Size is 9 at rest and peaks at 13 below 20% (9 × 1.55) or 12 otherwise (9 × 1.34).
        int size = (int) (9 * scale);
        int rgb = pct < 20 ? 0xCC0000 : pct < 45 ? 0xB22020 : 0x8E1818;
        // jitter the heart pose at critical
        if (pct < 15) {
            cx += (int) (Math.sin(now / 47.0) * 1.5);
            cy += (int) (Math.cos(now / 53.0) * 1.5);
        }
        // Below 45% the glow alpha is 35..130; above it is scaled by 0.45 to 15..58.
        int glowA = Math.min(150, (int) ((35 + 95 * pulse) * (pct < 45 ? 1f : 0.45f)));
        if (glowA > 0) {
            drawHeartShape(g, cx, cy, size + 4, (glowA << 24) | rgb);
        }
        // Layers go from largest to smallest, so the rim shows as a one-pixel dark outline around
        // the bright fill.
        drawHeartShape(g, cx, cy, size + 1, 0xFF0A0000); // dark rim
        int bright = blend(0xFF000000 | rgb, 0xFFFF6464, pulse);
        drawHeartShape(g, cx, cy, size, bright);
        // tiny shine notch
        int hl = blend(bright, 0xFFFFFFFF, 0.5f);
        g.fill(cx - size / 3, cy - size / 2, cx - size / 3 + Math.max(1, size / 5),
                cy - size / 2 + Math.max(1, size / 5), hl);
    }

    private static void drawHeartShape(GuiGraphics g, int cx, int cy, int r, int color) {
        // Radius below 2 draws nothing. Otherwise each pixel of a (2r+1)² square is tested, so the
        // cost grows with r².
        if (r < 2) return;
        for (int py = -r; py <= r; py++) {
            for (int px = -r; px <= r; px++) {
                double x = (double) px / r * 1.25;
                // Scales coordinates by 1.25 so the curve fits the square, negates py because
                // screen y grows downward, and adds 0.3 to shift the shape.
                double y = (double) (-py) / r * 1.25 + 0.3;
                // Implicit heart curve (x²+y²−1)³ − x²y³; points where it is zero or below are
                // inside.
                double v = Math.pow(x * x + y * y - 1.0, 3) - x * x * y * y * y;
                if (v <= 0) g.fill(cx + px, cy + py, cx + px + 1, cy + py + 1, color);
            }
        }
    }

    private static void playHeart(float volume, float pitch) {
        Minecraft mc = Minecraft.getInstance();
        // Non-positional: no attenuation, the relative flag is set, and it plays on the master
        // channel, so volume does not depend on where the player stands.
        mc.getSoundManager().play(new SimpleSoundInstance(
                SoundEvents.WARDEN_HEARTBEAT.getLocation(), SoundSource.MASTER,
                volume, pitch, SoundInstance.createUnseededRandom(), false, 0,
                SoundInstance.Attenuation.NONE, 0, 0, 0, true));
    }

    private static String labelFor(int pct, long now) {
        // At 25% or more the label is always plain. Below 10% it cycles all eight variants every
        // 130 ms; at 10..24% it cycles only the first four every 280 ms.
        if (pct >= 25) return "SANITY";
        String[] variants = {"SANITY", "SAN1TY", "S?NITY", "SAN_TY",
                "S?N1TY", "S_N!TY", "5ANIT_", "??NITY"};
        int idx = pct < 10 ? (int) ((now / 130) % variants.length) : (int) ((now / 280) % 4);
        return variants[idx];
    }

    private static void drawBracketFrame(GuiGraphics g, int x, int y, int w, int h, int color) {
        int len = 7;
        g.fill(x, y, x + len, y + 1, color);
        g.fill(x, y, x + 1, y + len, color);
        g.fill(x + w - len, y, x + w, y + 1, color);
        g.fill(x + w - 1, y, x + w, y + len, color);
        g.fill(x, y + h - 1, x + len, y + h, color);
        g.fill(x, y + h - len, x + 1, y + h, color);
        g.fill(x + w - len, y + h - 1, x + w, y + h, color);
        g.fill(x + w - 1, y + h - len, x + w, y + h, color);
    }

    /** red -> amber -> green */
    private static int colorFor(float percent) {
        int red = 0xFFB22222;
        int orange = 0xFFD97A2C;
        int yellow = 0xFFE6C24A;
        int yellowGreen = 0xFFB8D050;
        int green = 0xFF6FCF7F;
        // Piecewise blend across four 25-point bands; 60 gives blend(yellow, yellowGreen, 0.4).
        // Out-of-range input is held at the end colors by blend's clamp on t.
        if (percent >= 75) return blend(yellowGreen, green, (percent - 75) / 25f);
        if (percent >= 50) return blend(yellow, yellowGreen, (percent - 50) / 25f);
        if (percent >= 25) return blend(orange, yellow, (percent - 25) / 25f);
        return blend(red, orange, percent / 25f);
    }

    private static int dim(int argb, float k) {
        // Scales only the RGB channels by k; alpha is kept.
        int a = (argb >>> 24) & 0xFF;
        int r = (int) (((argb >> 16) & 0xFF) * k);
        int g = (int) (((argb >> 8) & 0xFF) * k);
        int b = (int) ((argb & 0xFF) * k);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int blend(int a, int b, float t) {
        // t is clamped to 0..1 before each channel, alpha included, is interpolated with
        // truncation.
        if (t < 0) t = 0;
        if (t > 1) t = 1;
        int aa = (a >>> 24) & 0xFF, ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int ba = (b >>> 24) & 0xFF, br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        int rr = (int) (ar + (br - ar) * t);
        int rg = (int) (ag + (bg - ag) * t);
        int rb = (int) (ab + (bb - ab) * t);
        int ra = (int) (aa + (ba - aa) * t);
        return (ra << 24) | (rr << 16) | (rg << 8) | rb;
    }
}
