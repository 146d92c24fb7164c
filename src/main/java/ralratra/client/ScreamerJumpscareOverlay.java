/*
 * Plays a four-second full-screen jumpscare as a client Overlay. trigger() installs the overlay on
 * the client thread. Each render call turns wall-clock time since construction into a 50 ms tick,
 * picks one of four phases (rush, impact, hold, fade) from the tick constants, and draws that
 * phase over black inside a shaken pose, with a letterbox drawn outside the shake. A Random
 * reseeded from the instance seed and 60 ms buckets of elapsed time makes every random choice
 * repeat within a bucket, so jitter and noise change at a steady rate rather than on every frame.
 * The layered sounds start once, and the overlay removes itself when the tick reaches FADE_END.
 */
package ralratra.client;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

public final class ScreamerJumpscareOverlay extends Overlay {

    /**
     * Tick thresholds at 50 ms per tick. RUSH_END is exclusive and the others are inclusive upper
     * bounds, so rush covers ticks 0–17, impact 18–26, hold 27–55 and fade 56–79, and removal
     * happens at tick 80, which is 4 s.
     */
    private static final int RUSH_END = 18;
    private static final int IMPACT_END = 26;
    private static final int HOLD_END = 55;
    private static final int FADE_END = 80;

    /**
     * Captured at construction, so the clock starts when the lambda queued by trigger runs, not
     * when trigger is called.
     */
    private final long startMs = System.currentTimeMillis();
    /**
     * Differs per instance, so each jumpscare gets its own random pattern.
     */
    private final long seed = System.nanoTime();
    private boolean soundPlayed = false;

    public static void trigger() {
        Minecraft mc = Minecraft.getInstance();
        // execute hands construction and setOverlay to the client thread, so trigger may be called
        // from another thread.
        mc.execute(() -> mc.setOverlay(new ScreamerJumpscareOverlay()));
    }

    @Override
    public boolean isPauseScreen() { return false; }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int w = g.guiWidth();
        int h = g.guiHeight();
        // A zero-size GUI would make rnd.nextInt(w) and rnd.nextInt(h) throw in the noise and
        // blood-burst code.
        if (w <= 0 || h <= 0) return;

        long elapsed = System.currentTimeMillis() - startMs;
        // For example, elapsed 1234 ms gives tick 24, which is in the impact phase.
        int t = (int)(elapsed / 50);

        if (t >= FADE_END) {
            // The end check runs before any drawing, so the last frame draws nothing.
            Minecraft.getInstance().setOverlay(null);
            return;
        }

        // Elapsed 0–59 ms uses bucket 0 and 60–119 ms uses bucket 1. Every frame in a bucket
        // replays the same sequence, so adding or reordering rnd calls anywhere below changes all
        // later values.
        Random rnd = new Random(seed ^ (elapsed / 60));

        playOnce(t);

        // Compute base shake offset (applied to entire scene)
        int sx = 0, sy = 0;
        // Shake amplitude grows during rush from ±2 px to about ±13 px at tick 17 (2+12·17/18,
        // truncated). It is ±20 px on impact and decays from ±16 to a floor of ±2 during hold.
        // There is no shake in fade.
        if (t < RUSH_END) {
            float p = t / (float)RUSH_END;
            sx = (int)((rnd.nextFloat() - 0.5f) * 2f * (2f + 12f * p));
            sy = (int)((rnd.nextFloat() - 0.5f) * 2f * (2f + 12f * p));
        } else if (t <= IMPACT_END) {
            sx = rnd.nextInt(41) - 20;
            sy = rnd.nextInt(41) - 20;
        } else if (t <= HOLD_END) {
            float age = (t - IMPACT_END) / (float)(HOLD_END - IMPACT_END);
            int amt = Math.max(2, (int)(16 * (1f - age)));
            sx = rnd.nextInt(amt * 2 + 1) - amt;
            sy = rnd.nextInt(amt * 2 + 1) - amt;
        }

        g.pose().pushPose();
        g.pose().translate((float) sx, (float) sy, 0);

        // Extends 64 px past every edge so a shake of up to 20 px never exposes what lies behind
        // the overlay.
        g.fill(-64, -64, w + 64, h + 64, 0xFF000000);

        if (t < RUSH_END) {
            renderRush(g, w, h, t, rnd);
        } else if (t <= IMPACT_END) {
            renderImpact(g, w, h, t, rnd);
        } else if (t <= HOLD_END) {
            renderHold(g, w, h, t, rnd);
        } else {
            renderFade(g, w, h, t, rnd);
        }

        renderEffects(g, w, h, t, rnd);

        g.pose().popPose();
        // Drawn after popPose so the bars stay fixed while the scene shakes.
        renderLetterbox(g, w, h, t);
    }

    private void playOnce(int t) {
        // Waits until tick 1 (50 ms) and then fires only once for this instance.
        if (soundPlayed || t < 1) return;
        soundPlayed = true;
        Minecraft mc = Minecraft.getInstance();
        // Layer multiple sounds for maximum impact
        play(mc, SoundEvents.GHAST_SCREAM, 3.0f, 0.42f);
        play(mc, SoundEvents.WARDEN_ROAR, 2.5f, 0.50f);
        play(mc, SoundEvents.LIGHTNING_BOLT_THUNDER, 2.0f, 0.65f);
        play(mc, SoundEvents.ENDER_DRAGON_GROWL, 1.8f, 0.38f);
        play(mc, SoundEvents.WARDEN_SONIC_BOOM, 1.5f, 0.30f);
    }

    private static void play(Minecraft mc, SoundEvent se, float vol, float pitch) {
        // Non-looping, no delay, no attenuation and relative to the listener at offset 0,0,0, so
        // every layer sounds at the listener regardless of where the player stands.
        mc.getSoundManager().play(new SimpleSoundInstance(
                se.getLocation(), SoundSource.MASTER, vol, pitch,
                SoundInstance.createUnseededRandom(), false, 0,
                SoundInstance.Attenuation.NONE, 0, 0, 0, true));
    }

    /* ── Phase renderers ─────────────────────────────── */

    private void renderRush(GuiGraphics g, int w, int h, int t, Random rnd) {
        float p = t / (float)RUSH_END;
        // Red alpha rises from 30 at tick 0 to 200 at tick 17 (30+180·17/18).
        int redAlpha = (int)(30 + 180 * p);
        g.fill(0, 0, w, h, (redAlpha << 24) | 0x550000);
        // White flashes on ticks 15 and 17 only.
        if (t == 15 || t == 17) {
            g.fill(0, 0, w, h, 0xEEFFFFFF);
        }
        // Quadratic growth from scale 0.05 at tick 0 to about 2.01 at tick 17.
        float scale = easeInQuad(p) * 2.2f + 0.05f;
        int bob = (int)(Math.sin(t * 0.9) * 6 * p);
        int sway = (int)(Math.sin(t * 0.6) * 8 * p);
        drawScreamerFace(g, w / 2 + sway, h / 2 + bob, scale, t, rnd, w, h, p);
        if (p > 0.6f) {
            // Noise starts at tick 11 (p≈0.61) and reaches 172 grains at tick 17 (200·0.344/0.4).
            renderNoise(g, w, h, rnd, (int)(200 * (p - 0.6f) / 0.4f));
        }
    }

    private void renderImpact(GuiGraphics g, int w, int h, int t, Random rnd) {
        int local = t - RUSH_END;
        float p = local / (float)(IMPACT_END - RUSH_END);
        // The background alternates each tick between a white flash and dark red.
        if ((local & 1) == 0) {
            g.fill(0, 0, w, h, 0xCCFFFFFF);
        } else {
            g.fill(0, 0, w, h, 0xBB880000);
        }
        // local runs 0–8, so the eased scale climbs from 2.5 to 5.5 across impact.
        float scale = lerp(2.5f, 5.5f, easeOutCubic(p));
        int jx = rnd.nextInt(31) - 15;
        int jy = rnd.nextInt(31) - 15;
        drawScreamerFace(g, w / 2 + jx, h / 2 + jy, scale, t, rnd, w, h, 1f);
        renderBloodBurst(g, w, h, rnd, p);
        renderNoise(g, w, h, rnd, 400);
    }

    private void renderHold(GuiGraphics g, int w, int h, int t, Random rnd) {
        float age = (t - IMPACT_END) / (float)(HOLD_END - IMPACT_END);
        float breath = (float)Math.sin((t - IMPACT_END) * 0.35) * 0.12f;
        // The scale breathes ±0.12 around 5.3 and shrinks by up to 0.6 as hold ages.
        float scale = 5.3f + breath - age * 0.6f;
        g.fill(0, 0, w, h, 0xAA000000);
        int jx = rnd.nextInt(13) - 6;
        int jy = rnd.nextInt(13) - 6;
        drawScreamerFace(g, w / 2 + jx, h / 2 + jy, scale, t, rnd, w, h, 1f - age * 0.2f);
        String[] lines = {"IT FOUND YOU", "RUN", "SCREAM", "YOU'RE TOO SLOW", "NOWHERE TO HIDE", "I CAN HEAR YOU"};
        // The message advances every 6 ticks counted from IMPACT_END, so ticks 27–31 show the
        // first line and 32–37 the second.
        String msg = lines[((t - IMPACT_END) / 6) % lines.length];
        renderScreamText(g, msg, w, h, t, rnd);
        // The red tint shows on three-tick runs, for example ticks 27–29 and 36–38.
        if (((t / 3) % 3) == 0) {
            g.fill(0, 0, w, h, 0x44FF0000);
        }
        renderNoise(g, w, h, rnd, 220);
    }

    private void renderFade(GuiGraphics g, int w, int h, int t, Random rnd) {
        // p runs from 0 at tick 56 toward 0.96 at tick 79. The face fades out while the black fill
        // rises to 255·eased.
        float p = (t - HOLD_END) / (float)(FADE_END - HOLD_END);
        float eased = easeOutCubic(p);
        float scale = 5.3f + 0.5f * eased;
        drawScreamerFace(g, w / 2, h / 2, scale, t, rnd, w, h, 1f - eased);
        int fade = (int)(255 * eased);
        g.fill(0, 0, w, h, (fade << 24) | 0x000000);
        if (eased > 0.3f) {
            Font f = Minecraft.getInstance().font;
            String tail = "it will find you again";
            // The tail text appears once eased passes 0.3 and reaches full alpha near eased 0.86.
            int alpha = (int)(255 * Math.min(1.0f, (eased - 0.3f) * 1.8f));
            int tw = f.width(tail);
            g.drawString(f, tail, w / 2 - tw / 2, h - 28, (alpha << 24) | 0xCC0000, false);
        }
    }

    /* ── Face ────────────────────────────────────────── */

    private void drawScreamerFace(GuiGraphics g, int cx, int cy, float scale, int t, Random rnd, int sw, int sh, float intensity) {
        int fw = (int)(140 * scale);
        int fh = (int)(160 * scale);

        // Skips a face more than eight times the screen size, which bounds the per-pixel crack,
        // mouth-row and glow loops.
        if (fw > sw * 8 || fh > sh * 8) return;

        int x0 = cx - fw / 2;
        int y0 = cy - fh / 2;

        // Intensity maps to alpha, with 1 giving 255. Callers pass values from about 0 to 1.
        int alpha = (int)(255 * intensity);

        // Face background — dark, raw skin
        fill(g, x0, y0, fw, fh, (alpha << 24) | 0x080808);

        // Cracks — hairline fractures across skin
        int crackA = (int)(160 * intensity);
        // Draws 25 cracks, each a random diagonal walk of 8–62 one-pixel steps with ±1 px wobble.
        for (int i = 0; i < 25; i++) {
            int sx = x0 + rnd.nextInt(fw);
            int sy = y0 + rnd.nextInt(fh);
            int len = 8 + rnd.nextInt(55);
            int dx = rnd.nextBoolean() ? 1 : -1;
            for (int j = 0; j < len; j++) {
                int px = sx + j * dx + rnd.nextInt(3) - 1;
                int py = sy + j + rnd.nextInt(3) - 1;
                // Stops a crack at the face edge rather than clipping it.
                if (px < x0 || px >= x0 + fw || py < y0 || py >= y0 + fh) break;
                g.fill(px, py, px + 1, py + 1, (crackA << 24) | 0x1C0000);
            }
        }

        // 2 round glowing eyes
        int eyeY = y0 + (int)(fh * 0.33f);
        // At scale 1 the face is 140 px wide, which gives an eye radius of 19 px and eye centres
        // 29 px left and right of cx.
        int eyeR = (int)(fw * 0.14f);
        int eyeOX = (int)(fw * 0.21f);
        drawSocketEye(g, cx - eyeOX, eyeY, eyeR, t, rnd, intensity);
        drawSocketEye(g, cx + eyeOX, eyeY, eyeR, t, rnd, intensity);

        // Gaping mouth
        int mouthY = y0 + (int)(fh * 0.68f);
        int mouthW = (int)(fw * 0.7f);
        int mouthH = (int)(fh * 0.25f);
        drawScreamingMouth(g, cx, mouthY, mouthW, mouthH, t, rnd, intensity);

        // Blood drips from bottom of face
        int chinY = y0 + fh;
        drawBloodDrips(g, x0, chinY, fw, rnd, intensity);
    }

    private void drawSocketEye(GuiGraphics g, int cx, int cy, int r, int t, Random rnd, float intensity) {
        int socketA = (int)(200 * intensity);
        // The socket, iris, sclera and pupil are painted in that order, each over the last.
        drawCircle(g, cx, cy, r + 3, (socketA << 24) | 0x000000);

        // Pulsing red iris
        float flicker = 0.75f + 0.25f * (float)Math.sin(t * 0.7 + cx * 0.01);
        int irisA = (int)(255 * intensity * flicker);
        drawCircle(g, cx, cy, r, (irisA << 24) | 0xFF2200);

        // Sclera
        int sclA = (int)(220 * intensity);
        drawCircle(g, cx, cy, (int)(r * 0.6f), (sclA << 24) | 0xFFFFFF);

        // Vertical slit pupil
        int pupA = (int)(255 * intensity);
        // The pupil is at least 2 px wide so it stays visible on small faces.
        int pw = Math.max(2, (int)(r * 0.25f));
        int ph = (int)(r * 0.6f);
        g.fill(cx - pw / 2, cy - ph / 2, cx + pw / 2, cy + ph / 2, (pupA << 24) | 0x000000);

        // Red glow around eyes
        int glowMax = (int)(r * 4 * intensity);
        // Rings step outward in 2 px intervals from r up to 4r. At full intensity, alpha
        // 60−(i−r)·2 reaches 0 at 30 px beyond the iris, so outer rings are skipped.
        for (int i = glowMax; i > r; i -= 2) {
            int a = Math.max(0, (int)(60 * intensity) - (i - r) * 2);
            if (a > 0) {
                drawCircle(g, cx, cy, i, (a << 24) | 0xDD1100);
            }
        }
    }

    private void drawScreamingMouth(GuiGraphics g, int cx, int my, int mw, int mh, int t, Random rnd, float intensity) {
        int x0 = cx - mw / 2;
        int mA = (int)(255 * intensity);

        // Dark interior — rounded, jittered rows
        for (int dy = 0; dy < mh; dy++) {
            float ny = (float) dy / (float) mh;
            // A sine profile gives a half-width of 0 at the top and bottom rows and mw/2 at the
            // middle row.
            int span = (int)(mw * 0.5f * Math.sin(ny * Math.PI));
            int jitter = rnd.nextInt(5) - 2;
            g.fill(cx - span + jitter, my + dy, cx + span + jitter, my + dy + 1, (mA << 24) | 0x000000);
        }

        // Top teeth — interlocking rectangles
        int teethCount = 13;
        // Integer division can leave the rows short of the right edge. For example, mw 98 gives
        // toothW 7, so the teeth cover 91 px.
        int toothW = Math.max(2, mw / teethCount);
        for (int i = 0; i < teethCount; i++) {
            int tx = x0 + i * toothW;
            // Math.max(1, …) keeps the nextInt bound positive for tiny mouths.
            int th = (int)(mh * 0.3f) + rnd.nextInt(Math.max(1, (int)(mh * 0.12f)));
            boolean stained = rnd.nextInt(5) == 0;
            int tc = stained ? (mA << 24) | 0x8B1A1A : (mA << 24) | 0xDDDAC8;
            g.fill(tx + 1, my, tx + toothW - 1, my + th, tc);
        }
        // Bottom teeth
        for (int i = 0; i < teethCount; i++) {
            int tx = x0 + i * toothW;
            int th = (int)(mh * 0.25f) + rnd.nextInt(Math.max(1, (int)(mh * 0.1f)));
            boolean stained = rnd.nextInt(5) == 0;
            int tc = stained ? (mA << 24) | 0x8B1A1A : (mA << 24) | 0xDDDAC8;
            g.fill(tx + 1, my + mh - th, tx + toothW - 1, my + mh, tc);
        }

        // Blood drips across the mouth
        int dripCount = 6 + rnd.nextInt(8);
        for (int i = 0; i < dripCount; i++) {
            int dx = cx - mw / 2 + rnd.nextInt(mw);
            // At the smallest scale, 0.05, fh is 8 and mh is 2, so the bound mh/2 is still 1.
            int dlen = rnd.nextInt(mh / 2) + 4;
            int dw = 1 + rnd.nextInt(2);
            int da = (int)(180 * intensity);
            g.fill(dx, my + 2, dx + dw, my + dlen, (da << 24) | 0x880000);
        }
    }

    private void drawBloodDrips(GuiGraphics g, int x0, int chinY, int fw, Random rnd, float intensity) {
        int count = 8 + rnd.nextInt(10);
        for (int i = 0; i < count; i++) {
            int dx = x0 + rnd.nextInt(fw);
            int dlen = 10 + rnd.nextInt(55);
            int dw = 1 + rnd.nextInt(3);
            // Each drip's alpha varies between 70% and 100% of 180·intensity.
            int da = (int)(180 * intensity * (1 - rnd.nextFloat() * 0.3f));
            g.fill(dx, chinY, dx + dw, chinY + dlen, (da << 24) | 0x880000);
        }
    }

    /* ── Text ────────────────────────────────────────── */

    private void renderScreamText(GuiGraphics g, String msg, int w, int h, int t, Random rnd) {
        Font f = Minecraft.getInstance().font;
        // The scale alternates per tick between 6.0 and 6.5 to make the text throb.
        float msgScale = 6.0f + ((t & 1) == 0 ? 0.5f : 0f);
        int mw = (int)(f.width(msg) * msgScale);
        int mx = w / 2 - mw / 2 + rnd.nextInt(11) - 5;
        int my = (int)(h * 0.05f);

        g.pose().pushPose();
        // A black shadow is drawn first, offset by 4 px, then the red text goes over it.
        g.pose().translate(mx + 4, my + 4, 0);
        g.pose().scale(msgScale, msgScale, 1);
        g.drawString(f, msg, 0, 0, 0xFF000000, false);
        g.pose().popPose();

        g.pose().pushPose();
        g.pose().translate(mx, my, 0);
        g.pose().scale(msgScale, msgScale, 1);
        // The text is bright red every fourth tick and darker red otherwise.
        int textColor = (t & 3) == 0 ? 0xFFFF0000 : 0xFFCC0000;
        g.drawString(f, msg, 0, 0, textColor, false);
        g.pose().popPose();
    }

    /* ── Blood burst on impact ───────────────────────── */

    private void renderBloodBurst(GuiGraphics g, int w, int h, Random rnd, float p) {
        // The splatter count falls from 80 at the start of impact to 20 at its end.
        int count = (int)(60 * (1f - p)) + 20;
        for (int i = 0; i < count; i++) {
            int bx = rnd.nextInt(w);
            int by = rnd.nextInt(h);
            int r = 2 + rnd.nextInt(16);
            int a = 100 + rnd.nextInt(130);
            drawCircle(g, bx, by, r, (a << 24) | 0x6E0000);
            int dlen = 4 + rnd.nextInt(30);
            int dw = 1 + rnd.nextInt(2);
            g.fill(bx, by, bx + dw, by + dlen, (a << 24) | 0x880000);
        }
    }

    /* ── Screen effects ──────────────────────────────── */

    private void renderEffects(GuiGraphics g, int w, int h, int t, Random rnd) {
        // Colour fringing starts at tick 14 with an 8 px offset through impact and narrows to 4 px
        // afterwards.
        if (t >= RUSH_END - 4) {
            int off = t <= IMPACT_END ? 8 : 4;
            g.fill(-off, 0, w - off, h, 0x20FF0000);
            g.fill(off, 0, w + off, h, 0x200000FF);
        }

        // Scanline parity flips each tick, so the lines shimmer.
        int sl = t % 2;
        for (int y = sl; y < h; y += 2) {
            g.fill(0, y, w, y + 1, 0x55000000);
        }

        // Nested vignette bands overlap, so the edges darken cumulatively. Bands 1 and 2 round to
        // alpha 0 and are skipped, and band 12 has zero inset, so only bands 3–11 draw.
        int steps = 12;
        for (int i = 1; i <= steps; i++) {
            float tt = i / (float) steps;
            int a = (int)(110 * tt * tt * tt);
            if (a <= 0) continue;
            int inX = (int)(w * (1f - tt) * 0.3f);
            int inY = (int)(h * (1f - tt) * 0.3f);
            if (inX > 0) {
                g.fill(0, 0, inX, h, a << 24);
                g.fill(w - inX, 0, w, h, a << 24);
            }
            if (inY > 0) {
                g.fill(inX, 0, w - inX, inY, a << 24);
                g.fill(inX, h - inY, w - inX, h, a << 24);
            }
        }
    }

    private void renderNoise(GuiGraphics g, int w, int h, Random rnd, int density) {
        for (int i = 0; i < density; i++) {
            int x = rnd.nextInt(w);
            int y = rnd.nextInt(h);
            // One grain in 8 is 2 px. One in 10 is dark red, and the rest are split between white
            // and black.
            int s = rnd.nextInt(8) == 0 ? 2 : 1;
            int a = 45 + rnd.nextInt(130);
            int c = rnd.nextInt(10) == 0 ? 0xAA0000 : (rnd.nextInt(2) == 0 ? 0xFFFFFF : 0x000000);
            g.fill(x, y, x + s, y + s, (a << 24) | c);
        }
    }

    private void renderLetterbox(GuiGraphics g, int w, int h, int t) {
        int barH;
        if (t < RUSH_END) {
            // The bars grow to 5.5% of the height during rush, for example 13 px when h is 240.
            // They stay through hold and shrink across the fade.
            barH = (int)(h * 0.055f * (t / (float) RUSH_END));
        } else if (t <= HOLD_END) {
            barH = (int)(h * 0.055f);
        } else {
            float p = (t - HOLD_END) / (float)(FADE_END - HOLD_END);
            barH = (int)(h * 0.055f * (1f - p));
        }
        if (barH > 0) {
            g.fill(0, 0, w, barH, 0xFF000000);
            g.fill(0, h - barH, w, h, 0xFF000000);
        }
    }

    /* ── Drawing helpers ─────────────────────────────── */

    private static void fill(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.fill(x, y, x + w, y + h, color);
    }

    private static void drawCircle(GuiGraphics g, int cx, int cy, int r, int color) {
        for (int dy = -r; dy <= r; dy++) {
            // Draws one row per dy, 2·span+1 px wide. r 0 draws a single pixel and a negative r
            // draws nothing.
            int span = (int) Math.sqrt(Math.max(0, r * r - dy * dy));
            g.fill(cx - span, cy + dy, cx + span + 1, cy + dy + 1, color);
        }
    }

    private static float lerp(float a, float b, float t) { return a + (b - a) * t; }
    private static float easeInQuad(float x) { return x * x; }
    /**
     * For example, x 0.5 gives 0.875, so the motion front-loads and then settles.
     */
    private static float easeOutCubic(float x) { float u = 1f - x; return 1f - u * u * u; }
}
