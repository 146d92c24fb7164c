/*
 * Plays a timed full-screen horror sequence that, once triggered, replaces the game's overlay and
 * is driven by wall-clock time rather than game ticks. render turns elapsed milliseconds into 50
 * ms steps and picks one of five phase renderers by comparing the step against the boundary
 * constants. It then draws scanlines and colour fringes on top. Per-frame randomness comes from a
 * Random reseeded from the instance seed and the elapsed time. Two mutable fields carry state
 * across frames: one makes the impact sound burst play once, the other spaces the heartbeats. The
 * overlay removes itself once the last step is reached.
 */
package ralratra.client;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Horror jumpscare overlay with five phases:
 *
 * Phase 1 (0-1.4s):   VHS static explosion + screen tears + glitch text flash
 * Phase 2 (1.4-2.9s): Face materializes from the static while a heartbeat builds
 * Phase 3 (2.9-3.4s): FULL FACE SLAM with maximum impact — white flash,
 *                      loudest sounds, face at absolute peak size
 * Phase 4 (3.4-5.0s): Lingering horror — face stays on screen with subtle jitter,
 *                      creepy messages cycle through
 * Phase 5 (5.0-6.4s): Fade to black, then the overlay closes
 *
 * Total: 128 ticks = 6.4 seconds
 */
public final class JumpscareGlitchOverlay extends Overlay {

    /**
     * Each boundary is an exclusive upper bound in 50 ms steps; render tests them in ascending
     * order, so they must stay increasing.
     */
    private static final int STATIC_END   = 28;   // 1.4s
    private static final int EMERGE_END   = 58;   // 2.9s
    private static final int IMPACT_END   = 68;   // 3.4s
    private static final int HOLD_END     = 100;  // 5.0s — lingering horror
    private static final int TOTAL_TICKS  = 128;  // 6.4s

    /**
     * Sound id in the mod's namespace, played once through playRL when the impact phase begins.
     */
    private static final ResourceLocation JUMPSCARE_RL =
            ResourceLocation.fromNamespaceAndPath("ralratra", "jumpscare");

    /**
     * Captured at construction, so timing starts when trigger creates the overlay, not at its
     * first frame.
     */
    private final long startMs = System.currentTimeMillis();
    /**
     * Differs per instance, so each jumpscare gets its own noise and jitter pattern.
     */
    private final long seed = System.nanoTime();
    private boolean impactPlayed = false;
    /**
     * Starts far in the past so the first emerge frame always beats: at t=28, 28-(-1000) exceeds
     * any heartbeat interval.
     */
    private int lastHbTick = -1000;
    private Font font = null;

    // ---- Trigger ----

    public static void trigger() {
        Minecraft mc = Minecraft.getInstance();
        // mc.execute runs the lambda on the client thread, so the overlay and the opening sting
        // are set up together there whichever thread calls trigger.
        mc.execute(() -> {
            mc.setOverlay(new JumpscareGlitchOverlay());
            playSting(mc, SoundEvents.BEACON_AMBIENT, 0.6f, 0.2f);
        });
    }

    /**
     * Plays a vanilla event by its location in the MASTER category with no attenuation and
     * relative positioning, so it sounds at the same level wherever the player is.
     */
    private static void playSting(Minecraft mc, SoundEvent event, float vol, float pitch) {
        mc.getSoundManager().play(new SimpleSoundInstance(
                event.getLocation(), SoundSource.MASTER, vol, pitch,
                SoundInstance.createUnseededRandom(), false, 0,
                SoundInstance.Attenuation.NONE, 0, 0, 0, true));
    }

    /** Play a custom asset sound by ResourceLocation. */
    private static void playRL(Minecraft mc, ResourceLocation rl, float vol, float pitch) {
        // Same as playSting but takes a raw location, for sounds that have no SoundEvents
        // constant.
        mc.getSoundManager().play(new SimpleSoundInstance(
                rl, SoundSource.MASTER, vol, pitch,
                SoundInstance.createUnseededRandom(), false, 0,
                SoundInstance.Attenuation.NONE, 0, 0, 0, true));
    }

    // ---- Render ----

    @Override
    public boolean isPauseScreen() { return false; }

    /**
     * Timing advances only here, so the sequence progresses and closes only while frames are being
     * drawn.
     */
    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int w = g.guiWidth();
        int h = g.guiHeight();
        if (w <= 0 || h <= 0) return;

        long elapsed = System.currentTimeMillis() - startMs;
        // 50 ms per step gives 20 steps per second; for example, elapsed 1450 ms gives t=29, which
        // falls in the emerge phase.
        int t = (int)(elapsed / 50L);
        if (t >= TOTAL_TICKS) {
            // Clearing the overlay ends the sequence; the return skips drawing this last frame.
            Minecraft.getInstance().setOverlay(null);
            return;
        }

        // elapsed/40 changes every 40 ms, so frames within one 40 ms window redraw identical
        // noise; elapsed 1450 gives 36 as the varying part of the seed.
        Random rnd = new Random(seed ^ (elapsed / 40));
        Font f = Minecraft.getInstance().font;

        // Full-screen black background
        g.fill(0, 0, w, h, 0xFF000000);

        // Phase-dependent rendering
        if (t < STATIC_END) {
            renderStatic(g, w, h, t, rnd);
        } else if (t < EMERGE_END) {
            renderEmerge(g, f, w, h, t, rnd);
        } else if (t < IMPACT_END) {
            renderImpact(g, w, h, t, rnd);
        } else if (t < HOLD_END) {
            renderHold(g, f, w, h, t, rnd);
        } else {
            renderFade(g, w, h, t);
        }

        // Post-processing effects (scanlines, chromatic aberration)
        renderScanlines(g, w, h, t);
        // Both post effects are drawn after the phase renderer, so they also sit over the white
        // flash and the fade.
        renderChromaticAberration(g, w, h, t);
    }

    // ================================================================
    // PHASE 1: VHS Static Explosion (0 – 1.4s)
    // ================================================================
    private void renderStatic(GuiGraphics g, int w, int h, int t, Random rnd) {
        // Runs from 0 at t=0 to 27/28 at t=27, giving 6 tears at the start and 6+(int)(3.86)=9 at
        // the end.
        float p = t / (float) STATIC_END;

        // Brief blackout at very start for punch
        if (t < 4 && rnd.nextInt(3) == 0) return;

        // Chunky block static
        renderVHSNoise(g, w, h, rnd, 700);

        // VHS tracking lines
        renderScreenTear(g, w, h, rnd, 6 + (int)(p * 4));

        // Glitch text flashes
        if (rnd.nextInt(4) == 0) {
            String[] errors = {"ERROR", "0xDEAD", "NULL_PTR", "CORRUPTION", "!!!!!!", "FATAL"};
            String s = errors[rnd.nextInt(errors.length)];
            // Keeps the string's origin at least 80 units from the right edge and 20 from the
            // bottom.
            int tx = rnd.nextInt(w - 80);
            int ty = rnd.nextInt(h - 20);
            // Text scale lies between 1.5 and 2.5.
            float scale = 1.5f + rnd.nextFloat() * 1.0f;
            // Push and pop confine the translate and scale to this one string.
            g.pose().pushPose();
            g.pose().translate(tx, ty, 0);
            g.pose().scale(scale, scale, 1f);
            g.drawString(fontOf(Minecraft.getInstance()), s, 0, 0,
                    rnd.nextInt(2) == 0 ? 0xFF00FF00 : 0xFF00AA00, false);
            g.pose().popPose();
        }

        // Rolling distortion band (VHS effect)
        if (rnd.nextInt(8) == 0) {
            int by = rnd.nextInt(h);
            int bh = 2 + rnd.nextInt(5);
            g.fill(0, by, w, by + bh, 0xAAFFFFFF);
        }
    }

    // ================================================================
    // PHASE 2: Silhouette Assembly (1.4 – 2.9s)
    // ================================================================
    private void renderEmerge(GuiGraphics g, Font f, int w, int h, int t, Random rnd) {
        // Progress over the 30 emerge steps; t=43 gives p=0.5 and eased ep=0.25.
        float p = (t - STATIC_END) / (float)(EMERGE_END - STATIC_END);
        float ep = easeInQuad(p);

        // Static continues but decreases — leaves room for the face
        int staticDensity = (int) (700 * (1 - ep * 0.85f));
        // Density falls from 700; at ep=0.25 it is (int)(700*0.7875)=551, near the end about 105.
        renderVHSNoise(g, w, h, rnd, staticDensity);
        // Tear count drops from 6 toward 2 as ep rises, truncated to an int.
        renderScreenTear(g, w, h, rnd, (int)(6 - ep * 4));

        // Face materializes with increasing opaqueness
        // Face alpha follows the eased progress, from 0 up to nearly 255.
        int faceA = (int)(ep * 255);
        g.pose().pushPose();
        // Horizontal shake spans up to ±4 at the phase start and shrinks to zero.
        float drift = (1 - p) * 8;
        int offsetX = (int)((rnd.nextFloat() - 0.5f) * drift);
        g.pose().translate(offsetX, 0, 0);
        // Face scale grows from 2.5 toward 4.0 while alpha follows ep.
        drawGlitchFace(g, w / 2, h / 2, 2.5f + ep * 1.5f, t, rnd, faceA, w, h);
        g.pose().popPose();

        // Heartbeat builds — rate and pitch increase, volume climbs
        int hbRate = Math.max(4, (int)(20 - ep * 12));
        // lastHbTick is only updated here, so the difference counts steps since the previous beat;
        // the interval shrinks from 20 to 8 steps over the phase.
        if (t - lastHbTick >= hbRate) {
            lastHbTick = t;
            // Pitch climbs from 0.3 to about 0.53 and volume from 0.8 to about 1.36.
            float hbPitch = 0.3f + ep * 0.25f;
            float hbVol = 0.8f + ep * 0.6f;
            playSting(Minecraft.getInstance(), SoundEvents.WARDEN_HEARTBEAT, hbVol, hbPitch);
        }

        // Random binary fragments
        if (rnd.nextInt(5) == 0) {
            // The mask keeps the low 24 bits, so the string is at most 24 digits, without leading
            // zeros.
            String bin = Long.toBinaryString(rnd.nextLong() & 0xFFFFFF);
            int bx = rnd.nextInt(w - 100);
            int binY = rnd.nextInt(h);
            // Alpha 0x44 keeps the digits faint.
            g.drawString(f, bin, bx, binY, 0x4400FF00, false);
        }
    }

    // ================================================================
    // PHASE 3: FULL IMPACT SLAM (2.9 – 3.4s)
    // ================================================================
    private void renderImpact(GuiGraphics g, int w, int h, int t, Random rnd) {
        // One-time peak sound explosion
        if (!impactPlayed) {
            // Set before playing, so later frames of the phase skip the whole burst.
            impactPlayed = true;
            Minecraft mc = Minecraft.getInstance();
            // Custom jumpscare sound — louder than Minecraft defaults
            playRL(mc, JUMPSCARE_RL, 2.0f, 1.0f);
            // Four vanilla stings are layered at low pitches on top of the custom sound.
            playSting(mc, SoundEvents.WARDEN_ROAR, 1.0f, 0.25f);
            playSting(mc, SoundEvents.ENDER_DRAGON_GROWL, 1.0f, 0.35f);
            playSting(mc, SoundEvents.WARDEN_SONIC_BOOM, 1.0f, 0.3f);
            playSting(mc, SoundEvents.LIGHTNING_BOLT_THUNDER, 1.0f, 0.5f);
        }

        // Brief white flash
        int local = t - EMERGE_END;
        // local is 0–2 for t 58–60, a 150 ms flash; the face drawn next covers its centre.
        if (local <= 2) {
            g.fill(0, 0, w, h, 0xFFFFFFFF);
        }

        // Face at absolute maximum scale
        float scale = 4.5f + rnd.nextFloat() * 0.5f;
        drawGlitchFace(g, w / 2, h / 2, scale, t, rnd, 255, w, h);

        // Heavy noise
        renderVHSNoise(g, w, h, rnd, 200);
    }

    // ================================================================
    // PHASE 4: Lingering Horror (3.4 – 5.0s)
    // ================================================================
    private void renderHold(GuiGraphics g, Font f, int w, int h, int t, Random rnd) {
        // Runs from 0 at t=68 to 31/32 at t=99.
        float age = (t - IMPACT_END) / (float)(HOLD_END - IMPACT_END); // 0→1

        // Face gradually shrinks back but stays present
        float baseScale = 4.4f - age * 0.6f;
        // Subtle breathing / pulsing motion
        float breathe = (float) Math.sin((t - IMPACT_END) * 0.35) * 0.08f;
        // Base scale shrinks from 4.4 to about 3.82; the sine advances 0.35 rad per step, a period
        // of about 18 steps, adding ±0.08.
        float scale = baseScale + breathe;

        // Small persistent jitter
        int jx = rnd.nextInt(9) - 4;
        // Each offset lies in -4..4.
        int jy = rnd.nextInt(9) - 4;

        drawGlitchFace(g, w / 2 + jx, h / 2 + jy, scale, t, rnd, 255, w, h);

        // Brief flickers (3 of every 9 ticks) to maintain menace
        if ((t / 3) % 3 == 0) {
            // True when t/3 is a multiple of 3, i.e. three consecutive steps out of every nine,
            // such as t=72..74.
            g.fill(0, 0, w, h, 0x44FF0000); // red flash
        }

        // Creeping messages cycle through
        String[] msgs = {
            "YOU FOUND ME",
            "IT'S TOO LATE",
            "10110110",
            "LOOK AWAY",
            "ERROR: YOU",
            "0x00000000",
            "STILL HERE",
            "CAN YOU SEE ME?"
        };
        // Each message stays for 12 steps (600 ms), starting from the first at the phase start.
        int msgIdx = ((t - IMPACT_END) / 12) % msgs.length;
        String m = msgs[msgIdx];
        // Scale alternates between 5.5 on even steps and 5.9 on odd ones.
        float scaleF = 5.5f + (t & 1) * 0.4f;
        // Unscaled font width times the scale gives the on-screen width used to centre the text,
        // with ±4 jitter.
        int mw = (int)(f.width(m) * scaleF);
        int mx = w / 2 - mw / 2 + rnd.nextInt(9) - 4;
        // Baseline sits 4% of the height below the top.
        int my = (int)(h * 0.04f);

        // Drop shadow
        g.pose().pushPose();
        // The shadow is drawn first and 3 units down and right, so the coloured text covers it.
        g.pose().translate(mx + 3, my + 3, 0);
        g.pose().scale(scaleF, scaleF, 1f);
        g.drawString(f, m, 0, 0, 0xFF000000, false);
        g.pose().popPose();

        g.pose().pushPose();
        g.pose().translate(mx, my, 0);
        g.pose().scale(scaleF, scaleF, 1f);
        // Red on every third step, green otherwise.
        g.drawString(f, m, 0, 0, (t % 3 == 0) ? 0xFFFF0000 : 0xFF00FF00, false);
        g.pose().popPose();

        // Low-intensity noise that never fully stops
        renderVHSNoise(g, w, h, rnd, 150);
    }

    // ================================================================
    // PHASE 5: Fade to Black (5.0 – 6.4s)
    // ================================================================
    private void renderFade(GuiGraphics g, int w, int h, int t) {
        // For t=114, p=0.5, easeOutCubic gives 0.875 and alpha (int)(223.1)=223.
        float p = (t - HOLD_END) / (float)(TOTAL_TICKS - HOLD_END);
        float fade = easeOutCubic(p);
        int a = (int)(fade * 255);
        g.fill(0, 0, w, h, (a << 24) | 0x000000);
    }

    // ---- VHS Effects ----

    private void renderVHSNoise(GuiGraphics g, int w, int h, Random rnd, int density) {
        // density is the number of squares drawn this frame.
        for (int i = 0; i < density; i++) {
            int x = rnd.nextInt(w);
            int y = rnd.nextInt(h);
            // Size is 1 unless a one-in-five roll picks an extra 0–2.
            int sz = 1 + (rnd.nextInt(5) == 0 ? rnd.nextInt(3) : 0);
            int bright = rnd.nextInt(256);
            // Alpha falls in 100–254.
            int a = 100 + rnd.nextInt(155);
            int col;
            // 20% of squares are red, 10% green and 70% grey, all at the same brightness.
            int roll = rnd.nextInt(10);
            if (roll < 2) col = (a << 24) | (bright << 16);
            else if (roll < 3) col = (a << 24) | (bright << 8);
            else col = (a << 24) | (bright << 16) | (bright << 8) | bright;
            g.fill(x, y, x + sz, y + sz, col);
        }
    }

    /**
     * Draws full-width bars 1–4 units tall, shifted sideways by 8–32 units so part hangs
     * off-screen, in grey 30–109 at alpha 0xCC.
     */
    private void renderScreenTear(GuiGraphics g, int w, int h, Random rnd, int count) {
        for (int i = 0; i < count; i++) {
            int ty = rnd.nextInt(h);
            int th = 1 + rnd.nextInt(4);
            int off = (rnd.nextBoolean() ? 1 : -1) * (8 + rnd.nextInt(25));
            int bright = 30 + rnd.nextInt(80);
            g.fill(off, ty, w + off, ty + th, 0xCC000000 | (bright << 16) | (bright << 8) | bright);
        }
    }

    /**
     * Darkens every third row; the start row cycles with t, so the lines crawl down one row per
     * step.
     */
    private void renderScanlines(GuiGraphics g, int w, int h, int t) {
        int off = t % 3;
        for (int y = off; y < h; y += 3) {
            g.fill(0, y, w, y + 1, 0x66000000);
        }
    }

    /**
     * Three faint full-screen tints offset by amt; amt is 10 during impact and hold (t 58–99) and
     * 4 otherwise.
     */
    private void renderChromaticAberration(GuiGraphics g, int w, int h, int t) {
        // Chromatic aberration strength peaks at impact and hold
        int amt = (t >= EMERGE_END && t < HOLD_END) ? 10 : 4;
        // Red shift (left)
        g.fill(-amt, 0, w - amt, h, 0x14FF0000);
        // Blue shift (right)
        g.fill(amt, 0, w + amt, h, 0x140000FF);
        // Vertical ghost
        g.fill(0, -amt / 2, w, h - amt / 2, 0x0A00FF00);
    }

    // ---- Enhanced Face Drawing ----

    private void drawGlitchFace(GuiGraphics g, int cx, int cy, float scale, int t,
                                Random rnd, int alphaInt, int sw, int sh) {
        // Base face is 160 by 210 units times the scale; at 4.5 that is 720 by 945.
        int faceW = (int)(160 * scale);
        int faceH = (int)(210 * scale);
        // Nothing is drawn when the face exceeds five times the screen in either dimension.
        if (faceW > sw * 5 || faceH > sh * 5) return;

        int x0 = cx - faceW / 2;
        int y0 = cy - faceH / 2;

        // === GLITCH SLICE LINES ===
        int glitchRows = 3 + rnd.nextInt(5);
        // Draws 3–7 black slices across the face, each shifted by up to ±11.
        for (int gi = 0; gi < glitchRows; gi++) {
            int gy = y0 + rnd.nextInt(faceH);
            int gOff = (rnd.nextBoolean() ? 1 : -1) * rnd.nextInt(12);
            int rowH = 2 + rnd.nextInt(faceH / 20);
            g.fill(x0 + gOff, gy, x0 + faceW + gOff, gy + rowH,
                    (alphaInt << 24) | 0x00000000);
        }

        // === FACE BASE ===
        drawRect(g, x0, y0, faceW, faceH, (alphaInt << 24) | 0x00000000);

        // === HORIZONTAL CRACK LINES ===
        for (int line = 0; line < faceH; line += 6) {
            // Every 6 rows there is a one-in-twelve chance of a 2-row dark-red band whose alpha
            // never exceeds the face's.
            if (rnd.nextInt(12) == 0) {
                int la = Math.min(alphaInt, 40 + rnd.nextInt(60));
                g.fill(x0, y0 + line, x0 + faceW, y0 + line + 2, (la << 24) | 0x001A0000);
            }
        }

        // === DIAGONAL CRACKS ===
        for (int ci = 0; ci < 12; ci++) {
            // Each of the 12 cracks goes down one row per step and sideways by one with ±1 wobble,
            // stopping at the face's edge.
            int sx = x0 + rnd.nextInt(faceW);
            int sy = y0 + rnd.nextInt(faceH);
            int len = 5 + rnd.nextInt(50);
            int dx = (rnd.nextBoolean() ? 1 : -1);
            for (int j = 0; j < len; j++) {
                int px = sx + j * dx + (rnd.nextInt(3) - 1);
                int py = sy + j;
                if (px < x0 || px >= x0 + faceW || py < y0 || py >= y0 + faceH) break;
                int ca = Math.min(alphaInt, 30 + rnd.nextInt(80));
                g.fill(px, py, px + 1, py + 1, (ca << 24) | 0x001A0000);
            }
        }

        // === EYES ===
        int eyeY = y0 + (int)(faceH * 0.34f);
        // Eyes sit 34% down the face, radius 14% and offset 22% of its width from centre.
        int eyeR = (int)(faceW * 0.14f);
        int eyeOX = (int)(faceW * 0.22f);

        drawGlowEye(g, cx - eyeOX, eyeY, eyeR, t, rnd, alphaInt);
        drawGlowEye(g, cx + eyeOX, eyeY, eyeR, t, rnd, alphaInt);

        // Blood tears from eyes
        for (int side = -1; side <= 1; side += 2) {
            // Tear alpha starts at 200 and drops 5 per row, so each trail ends after 40 rows
            // whatever trailLen is; width eyeR/4 narrows by one every 8 rows, never below 1.
            int tx = cx + side * eyeOX;
            int trailLen = eyeR * 3 + rnd.nextInt(20);
            for (int dy = 0; dy < trailLen; dy++) {
                int ta = Math.min(alphaInt, Math.max(0, 200 - dy * 5));
                if (ta <= 0) break;
                int tw = Math.max(1, eyeR / 4 - dy / 8);
                g.fill(tx - tw + rnd.nextInt(3) - 1, eyeY + eyeR + dy,
                       tx + tw, eyeY + eyeR + dy + 1,
                       (ta << 24) | 0x8B0000);
            }
        }

        // === MOUTH ===
        int mouthY = y0 + (int)(faceH * 0.72f);
        // Mouth top is 72% down the face, 52% of its width and 18% of its height.
        int mouthW = (int)(faceW * 0.52f);
        int mouthH = (int)(faceH * 0.18f);
        drawTornMouth(g, cx, mouthY, mouthW, mouthH, rnd, alphaInt);
    }

    /**
     * Glow rings run from 4r down to just above r in steps of 2 with alpha 70-2*(i-r), so only
     * rings within 35 units of r show; green for 5 of every 15 steps, red otherwise.
     */
    private void drawGlowEye(GuiGraphics g, int cx, int cy, int r, int t, Random rnd, int alpha) {
        // Outer glow, flickering between green and red
        int glow = r * 4;
        for (int i = glow; i > r; i -= 2) {
            int fa = Math.max(0, 70 - (i - r) * 2);
            int a = (int)(fa * alpha / 255f);
            if (a > 0) {
                int eyeColor = ((t / 5) % 3 == 0) ? 0x00CC00 : 0xCC0000;
                drawCircle(g, cx, cy, i, (a << 24) | eyeColor);
            }
        }

        // Eye red ring
        int a = (int)(alpha * 0.9f);
        // Red ring at 90% of face alpha, then a black socket at 60% radius.
        drawCircle(g, cx, cy, r, (a << 24) | 0xCC0000);

        // Dark socket
        drawCircle(g, cx, cy, (int)(r * 0.6f), (alpha << 24) | 0x000000);

        // Pulsing pupil
        int pupilR = (int)(r * (0.2 + 0.08 * Math.sin(t * 0.5)));
        // Pupil radius swings between 0.12r and 0.28r with a sine of 0.5 rad per step.
        if (pupilR > 0) {
            drawCircle(g, cx, cy, pupilR, (alpha << 24) | 0xFFFFFF);
        }

        // Eye glint
        g.fill(cx - r / 3, cy - r / 3, cx - r / 3 + 3, cy - r / 3 + 3, 0xFFFFFFFF);
    }

    /**
     * Fills the mouth row by row in black, each row jittered by ±3, with the top edge at cy.
     */
    private void drawTornMouth(GuiGraphics g, int cx, int cy, int w, int h, Random rnd, int alpha) {
        int x0 = cx - w / 2;
        int y0 = cy;

        int a = (int)(alpha * 0.95f);
        for (int dy = 0; dy < h; dy++) {
            int jitter = rnd.nextInt(7) - 3;
            g.fill(x0 + jitter, y0 + dy, x0 + w + jitter, y0 + dy + 1,
                   (a << 24) | 0x000000);
        }

        // Nine teeth each w/9 wide; teeth 0, 3 and 6 are dark red, the rest pale, each 35% of h
        // plus up to h/4.
        int tCount = 9;
        int tw = w / tCount;
        for (int i = 0; i < tCount; i++) {
            int tx = x0 + i * tw;
            int th = (int)(h * 0.35f) + rnd.nextInt(Math.max(1, h / 4));
            int toothColor = (i % 3 == 0) ? 0xFF6E1010 : 0xFFDDDAC0;
            // Swaps the colour's own alpha for the face alpha.
            toothColor = (alpha << 24) | (toothColor & 0x00FFFFFF);
            if (a > 0) {
                g.fill(tx + 1, y0, tx + tw - 1, y0 + th, toothColor);
            }
        }

        // Blood drips from mouth
        for (int i = 0; i < 6 + rnd.nextInt(6); i++) {
            // The loop bound draws a fresh random number at every check, so a frame gets 6 to 11
            // drips.
            int dx = x0 + rnd.nextInt(w);
            int dl = 15 + rnd.nextInt(50);
            int dripW = 1 + rnd.nextInt(2);
            // Drip alpha is 180 scaled by face alpha.
            int da = (int)(180 * alpha / 255f);
            g.fill(dx, y0 + h, dx + dripW, y0 + h + dl, (da << 24) | 0x8B0000);
        }
    }

    // ---- Helpers ----

    private static void drawCircle(GuiGraphics g, int cx, int cy, int r, int color) {
        // Fills one horizontal span per row using the floor of sqrt(r²-dy²); r=3 gives a 7-wide
        // middle row.
        if (r <= 0) return;
        for (int dy = -r; dy <= r; dy++) {
            int span = (int) Math.sqrt(r * r - dy * dy);
            g.fill(cx - span, cy + dy, cx + span + 1, cy + dy + 1, color);
        }
    }

    private static void drawRect(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.fill(x, y, x + w, y + h, color);
    }

    private static Font fontOf(Minecraft mc) {
        return mc.font;
    }

    private static float easeInQuad(float x) { return x * x; }
    /**
     * Rises fast then flattens: 0.5 maps to 0.875.
     */
    private static float easeOutCubic(float x) {
        float u = 1f - x;
        return 1f - u * u * u;
    }
}
