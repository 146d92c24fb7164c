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
 * THE HANDS — A full-screen jumpscare.
 *
 * Giant hands reach out from ALL four edges of the screen, grab the viewport,
 * and hold it close before everything fades to black.
 *
 * Timeline (20 ticks = 1 second):
 *   Tick 0-25   : Fingers begin to creep in from edges
 *   Tick 26-65  : Hands reach toward center, closing in
 *   Tick 66-78  : Hands GRAB — screen cracks, impact at tick 78
 *   Tick 79-115 : Hands hold POV close, creepy text appears
 *   Tick 116-147: Fade to black
 */
public final class JumpscareHandsOverlay extends Overlay {

    private static final int CREEP_END    = 25;   // fingers inch in
    private static final int REACH_END    = 65;   // hands fully extended
    private static final int GRAB_END     = 78;   // grab peak — IMPACT
    private static final int HOLD_END     = 115;  // hold POV close
    private static final int TOTAL_TICKS  = 148;  // full duration incl fade-out

    private static final ResourceLocation JUMPSCARE_RL =
            ResourceLocation.fromNamespaceAndPath("ralratra", "jumpscare");

    private final long startMs = System.currentTimeMillis();
    private final long seed    = System.nanoTime();
    private boolean impactPlayed = false;

    // Side a hand enters from (top, bottom, left, right)
    private static final int SIDE_TOP=0, SIDE_BOTTOM=1, SIDE_LEFT=2, SIDE_RIGHT=3;

    private static void playSting(Minecraft mc, SoundEvent ev, float vol, float pitch) {
        mc.getSoundManager().play(new SimpleSoundInstance(
                ev.getLocation(), SoundSource.MASTER, vol, pitch,
                SoundInstance.createUnseededRandom(), false, 0,
                SoundInstance.Attenuation.NONE, 0.0, 0.0, 0.0, true));
    }

    private static void playRL(Minecraft mc, ResourceLocation rl, float vol, float pitch) {
        mc.getSoundManager().play(new SimpleSoundInstance(
                rl, SoundSource.MASTER, vol, pitch,
                SoundInstance.createUnseededRandom(), false, 0,
                SoundInstance.Attenuation.NONE, 0.0, 0.0, 0.0, true));
    }

    public static void trigger() {
        Minecraft mc = Minecraft.getInstance();
        mc.execute(() -> mc.setOverlay(new JumpscareHandsOverlay()));
    }

    @Override public boolean isPauseScreen() { return false; }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int w = g.guiWidth(), h = g.guiHeight();
        if (w <= 0 || h <= 0) return;

        long elapsedMs = System.currentTimeMillis() - startMs;
        // Time comes from the wall clock, not from game ticks, so the animation keeps running at
        // 50 ms per step even if the game lags or drops frames. Example: 3,960 ms elapsed gives t
        // = 79, which is the first hold tick.
        int t          = (int)(elapsedMs / 50L); // tick 0-147

        // The overlay removes itself once t reaches 148. If a frame arrives late, t can jump past
        // intermediate ticks, and any phase or flash it skips over is simply never drawn.
        if (t >= TOTAL_TICKS) { Minecraft.getInstance().setOverlay(null); return; }

        // The per-frame Random is reseeded every 55 ms instead of every 50 ms. Its jitter
        // therefore changes a little out of step with the tick phases, and two frames inside the
        // same 55 ms window repeat exactly the same shapes.
        Random rnd = new Random(seed ^ (elapsedMs / 55L));
        Font f     = Minecraft.getInstance().font;

        // ── IMPACT SOUND at GRAB_END ──────────────────────────────────────────
        if (t >= GRAB_END && !impactPlayed) {
            impactPlayed = true;
            Minecraft mc = Minecraft.getInstance();
            // Packaged custom sound layered with vanilla stings
            playRL(mc, JUMPSCARE_RL, 1f, 0.80f);
            playSting(mc, SoundEvents.WARDEN_ROAR,          1f, 0.30f);
            playSting(mc, SoundEvents.WARDEN_SONIC_BOOM,    1f, 0.40f);
            playSting(mc, SoundEvents.GHAST_SCREAM,         1f, 0.45f);
            playSting(mc, SoundEvents.WITHER_SPAWN,         1f, 0.35f);
            playSting(mc, SoundEvents.ENDER_DRAGON_GROWL,   1f, 0.38f);
        }

        // ── FULL SCREEN BACKGROUND ────────────────────────────────────────────
        // Before impact: dark tint. After: black (fade handled below).
        if (t < GRAB_END) {
            g.fill(0, 0, w, h, 0xDD000000);
        } else if (t == GRAB_END || t == GRAB_END+1) {
            g.fill(0, 0, w, h, 0xFFFFFFFF); // white flash at impact
        } else if (t <= HOLD_END) {
            g.fill(0, 0, w, h, 0xFF000000);
        } else {
            // Opaque black base; the fade to black in the last 33 ticks is drawn last, below.
            g.fill(0, 0, w, h, 0xFF000000);
        }

        // ── SCANLINES ─────────────────────────────────────────────────────────
        for (int y = t%2; y < h; y+=2) g.fill(0, y, w, y+1, 0x55000000);

        // ── VHS NOISE (grain count grows with the tick, reseeded every 2 ticks) ──
        {
            // Grain density climbs from 100 dots to 300 dots by HOLD_END and then stays at 300.
            // Example: t = 57 gives phase 0.5 and 200 grains.
            float noisePhase = Math.min(1f, t / (float) HOLD_END);
            int grainCount = (int)(100f + 200f * noisePhase);
            // The seed changes only every second tick, so the grain pattern holds still across two
            // ticks and does not boil on every frame.
            Random grainRnd = new Random(seed ^ (t / 2));
            for (int i = 0; i < grainCount; i++) {
                int gx = grainRnd.nextInt(w), gy = grainRnd.nextInt(h);
                int gs = grainRnd.nextInt(10) == 0 ? 2 : 1;
                int ga = 18 + grainRnd.nextInt(80);
                // Roughly one grain in five comes out dark red. The rest are white, with alpha
                // between 18 and 97.
                int gc = grainRnd.nextInt(5) == 0 ? 0x00cc0000 : 0x00FFFFFF;
                g.fill(gx, gy, gx+gs, gy+gs, (ga<<24)|gc);
            }
        }

        if (t <= CREEP_END) {
            // ════════════════════════════════════════════
            // PHASE 1 — CREEP (tick 0-25)
            // 18 fingers inch in from edges, silently
            // ════════════════════════════════════════════
            float p = t / (float)CREEP_END;
            renderCreep(g, w, h, p, rnd);

        } else if (t <= REACH_END) {
            // ════════════════════════════════════════════
            // PHASE 2 — FULL HANDS REACH IN (tick 26-65)
            // Each side closes in. The cubic easing makes
            // the approach speed up; jitter starts at 50%.
            // ════════════════════════════════════════════
            float p = (t - CREEP_END) / (float)(REACH_END - CREEP_END);
            renderReach(g, w, h, p, t, rnd);

        } else if (t <= GRAB_END) {
            // ════════════════════════════════════════════
            // PHASE 3 — GRAB IMPACT (tick 66-78)
            // Hands fully extended. Screen cracks.
            // ════════════════════════════════════════════
            renderGrab(g, w, h, t, rnd);

        } else if (t <= HOLD_END) {
            // ════════════════════════════════════════════
            // PHASE 4 — HOLDING (tick 79-115)
            // Hands stay close. Creepy text.
            // ════════════════════════════════════════════
            float p = (t - GRAB_END) / (float)(HOLD_END - GRAB_END);
            renderHold(g, f, w, h, p, t, rnd);

        } else {
            // ════════════════════════════════════════════
            // PHASE 5 — FADE TO BLACK (tick 116-147)
            // Drawn at the end of render, over everything.
            // ════════════════════════════════════════════
        }

        // ── BLOOD DRIPS — appear from the hands grabbing the screen ──────────
        if (t > REACH_END) renderBloodDrips(g, w, h, rnd, t);

        // ── CHROMATIC ABERRATION (visible from reach onward) ─────────────────
        if (t >= REACH_END) {
            // The colour split is doubled for the first few ticks after the grab (through tick 81)
            // and then settles at 4 px.
            int off = (t <= GRAB_END+3) ? 8 : 4;
            g.fill(-off, 0, w-off, h, 0x14FF0000);
            g.fill( off, 0, w+off, h, 0x140000FF);
        }

        // ── FADE LAYER — drawn last so it darkens everything beneath it ──────
        if (t > HOLD_END) {
            float p = (t - HOLD_END) / (float)(TOTAL_TICKS - HOLD_END);
            int fade = Math.min(255, (int)(255f * p));
            g.fill(0, 0, w, h, (fade << 24));
            renderFadeOut(g, f, w, h, p, rnd);
        }
    }

    // ─────────────────────────────────────────────────────────────────────────

    private void renderCreep(GuiGraphics g, int w, int h, float p, Random rnd) {
        // Fingers slowly inching in — just colored slivers at the very edge.
        // Start invisible, grow to full finger.
        int fingerLen = (int)(80f * easeInCubic(p));

        // TOP edge
        for (int i=0;i<5;i++) {
            // Five fingers are spread from 12% to 84% of the width. Example: w = 400 puts them at
            // 48, 120, 192, 264 and 336, each with ±3 px jitter.
            int fx = (int)(w*(0.12+i*0.18)) + rnd.nextInt(6)-3;
            drawFinger(g, fx, 0, fingerLen, false, true, i, rnd, p);
        }
        // BOTTOM edge
        for (int i=0;i<5;i++) {
            int fx = (int)(w*(0.12+i*0.18)) + rnd.nextInt(6)-3;
            drawFinger(g, fx, h, fingerLen, false, false, i, rnd, p);
        }
        // LEFT edge
        for (int i=0;i<4;i++) {
            // Four fingers are spread from 18% to 78% of the height.
            int fy = (int)(h*(0.18+i*0.20)) + rnd.nextInt(6)-3;
            drawFinger(g, 0, fy, fingerLen, true, true, i, rnd, p);
        }
        // RIGHT edge
        for (int i=0;i<4;i++) {
            int fy = (int)(h*(0.18+i*0.20)) + rnd.nextInt(6)-3;
            drawFinger(g, w, fy, fingerLen, true, false, i, rnd, p);
        }
    }

    private void renderReach(GuiGraphics g, int w, int h, float p, int t, Random rnd) {
        // Big hands creeping in from all 4 sides
        float ep = easeInCubic(p); // push faster toward the end so the reach feels urgent
        // Jitter is zero for the first half of the reach and ±3 px after that, so the shaking only
        // starts as the hands near the centre.
        int jx = p > 0.5f ? rnd.nextInt(7)-3 : 0;
        int jy = p > 0.5f ? rnd.nextInt(7)-3 : 0;

        // TOP hand — wrist anchored to top-center, reaches downward
        drawFullHand(g, w/2+jx, 0,   ep, SIDE_TOP,    t, rnd, w, h);
        // BOTTOM hand — wrist anchored to bottom-center, reaches upward
        drawFullHand(g, w/2+jx, h,   ep, SIDE_BOTTOM, t, rnd, w, h);
        // LEFT hand — wrist anchored to left-center, reaches right
        drawFullHand(g, 0,      h/2+h/6+jy, ep, SIDE_LEFT,  t, rnd, w, h);
        // RIGHT hand — wrist anchored to right-center, reaches left
        drawFullHand(g, w,      h/2-h/6+jy, ep, SIDE_RIGHT, t, rnd, w, h);

        // Cracks start spreading as the hands get close
        if (p > 0.6f) {
            // Example: p = 0.8 gives crackP = 0.5, which draws 15 cracks.
            float crackP = (p - 0.6f) / 0.4f; // 0→1 over last 40% of reach
            renderScreenCracks(g, w, h, rnd, crackP);
        }
        // Red tint deepening as the hands approach
        int rA = (int)(60f * ep);
        // Red overlay alpha follows the same eased progress, so it goes from 0 to 60 in step with
        // the hands.
        g.fill(0, 0, w, h, (rA<<24)|0x550000);
    }

    private void renderGrab(GuiGraphics g, int w, int h, int t, Random rnd) {
        // Hands slammed to their fullest extent
        drawFullHand(g, w/2,      0,   1f, SIDE_TOP,    t, rnd, w, h);
        drawFullHand(g, w/2,      h,   1f, SIDE_BOTTOM, t, rnd, w, h);
        drawFullHand(g, 0,        h/2+h/6, 1f, SIDE_LEFT,  t, rnd, w, h);
        drawFullHand(g, w,        h/2-h/6, 1f, SIDE_RIGHT, t, rnd, w, h);

        // Screen cracks appear on impact
        renderScreenCracks(g, w, h, rnd, 1f);

        // Blood red at impact peak
        int rA = (int)(80f + 120f * ((t-REACH_END)/(float)(GRAB_END-REACH_END)));
        g.fill(0, 0, w, h, (rA<<24)|0xAA0000);
    }

    private void renderHold(GuiGraphics g, Font f, int w, int h, float p, int t, Random rnd) {
        // Hands stay close — slight breathing motion
        float breath = (float)Math.sin((t-GRAB_END)*0.25f)*0.04f;
        // Over the hold, the hands draw back to 75% of full reach, plus the breath sway. Example:
        // p = 0.5 gives about 0.875.
        float ep = 1f - p*0.25f + breath; // hands gradually retreat slightly

        drawFullHand(g, w/2,   0,          ep, SIDE_TOP,    t, rnd, w, h);
        drawFullHand(g, w/2,   h,          ep, SIDE_BOTTOM, t, rnd, w, h);
        drawFullHand(g, 0,     h/2+h/6,    ep, SIDE_LEFT,   t, rnd, w, h);
        drawFullHand(g, w,     h/2-h/6,    ep, SIDE_RIGHT,  t, rnd, w, h);

        renderScreenCracks(g, w, h, rnd, 1f);

        // Red pulsing overlay
        if (t / 5 % 2 == 0) g.fill(0, 0, w, h, 0x33FF0000);

        // Horror text — large, blinking, with a slight jitter
        String[] msgs = {
            "YOU CANNOT ESCAPE",
            "THERE IS NO EXIT",
            "WE HAVE YOU NOW",
            "HOLD STILL",
            "IT HURTS LESS IF YOU STOP FIGHTING",
            "NO ONE IS COMING",
        };
        // Each message is shown for 7 ticks and hidden for 5. The index advances every 12 ticks
        // and wraps around with modulo, so 37 hold ticks show about four messages.
        if ((t - GRAB_END) % 12 < 7) {
            String m = msgs[((t-GRAB_END)/12) % msgs.length];
            float msgScale = 4.5f; // text scale
            // Width is measured at scale 1 and then multiplied by the scale, because the string is
            // drawn inside the scaled pose.
            int   mw = (int)(f.width(m) * msgScale);
            int   mx = w/2 - mw/2 + rnd.nextInt(9)-4;
            int   my = h/2 - (int)(f.lineHeight * msgScale / 2f) + rnd.nextInt(7)-3;
            // Black shadow
            g.pose().pushPose();
            // The shadow is drawn first and offset by 2 px, so the red text lands on top of it.
            g.pose().translate(mx + 2f, my + 2f, 0);
            g.pose().scale(msgScale, msgScale, 1f);
            g.drawString(f, m, 0, 0, 0xFF000000, false);
            g.pose().popPose();
            // Red text
            g.pose().pushPose();
            g.pose().translate(mx, my, 0);
            g.pose().scale(msgScale, msgScale, 1f);
            g.drawString(f, m, 0, 0, 0xFFCC0000, false);
            g.pose().popPose();
        }
    }

    private void renderFadeOut(GuiGraphics g, Font f, int w, int h, float p, Random rnd) {
        // Just black — a faint closing line fades in
        if (p > 0.4f) {
            // The closing line only fades in after 40% of the fade phase. Example: p = 0.7 gives
            // alpha 127. An alpha below about 4 can make drawString treat the colour as opaque.
            int alpha = (int)(255f * Math.min(1f, (p-0.4f)/0.6f));
            String tail = "they were always here";
            int tw = f.width(tail);
            g.drawString(f, tail, w/2-tw/2, h-28, (alpha<<24)|0x880000, false);
        }
    }

    /**
     * Draw one full hand from the given side, reaching toward the screen center.
     * @param anchorX  center X of the hand's wrist (entry point at screen edge)
     * @param anchorY  center Y
     * @param progress 0-1 how far the hand has reached in
     * @param side     SIDE_TOP/BOTTOM/LEFT/RIGHT
     */
    private void drawFullHand(GuiGraphics g, int anchorX, int anchorY, float progress,
            int side, int t, Random rnd, int sw, int sh) {
        // Sway offset derived from the tick and the side
        int wave = (int)(Math.sin(t * 0.35 + side) * 4);

        // Values outside 0–3 match no case, and nothing is drawn for them.
        switch (side) {
            case SIDE_TOP -> drawHandFromTop(g, anchorX, anchorY, progress,
                    t, rnd, sw, sh, wave);
            case SIDE_BOTTOM -> drawHandFromBottom(g, anchorX, anchorY, progress,
                    t, rnd, sw, sh, wave);
            case SIDE_LEFT -> drawHandFromLeft(g, anchorX, anchorY, progress,
                    t, rnd, sw, sh, wave);
            case SIDE_RIGHT -> drawHandFromRight(g, anchorX, anchorY, progress,
                    t, rnd, sw, sh, wave);
        }
    }

    private void drawHandFromTop(GuiGraphics g, int cx, int top, float p,
            int t, Random rnd, int sw, int sh, int wave) {
        // Arm enters from top edge, palm + fingers reach down
        int reach  = (int)(sh * 0.70f * p);   // how far down the palm is
        int armW   = (int)(sw * 0.13f);        // arm width
        int palmW  = (int)(sw * 0.20f);        // palm width
        int palmH  = (int)(sh * 0.18f);

        // Arm
        g.fill(cx - armW/2 + wave, top,
               cx + armW/2 + wave, top + reach, 0xFF0A0000);
        g.fill(cx - armW/2 + 3 + wave, top,
               cx + armW/2 - 3 + wave, top + reach, 0xFF000000);

        // Palm
        int palmY = top + reach;
        g.fill(cx - palmW/2 + wave, palmY, cx + palmW/2 + wave, palmY + palmH, 0xFF000000);
        // This darker outline is painted after the palm fill and covers it, since it is 2 px
        // larger on every side.
        g.fill(cx - palmW/2 - 2 + wave, palmY - 2, cx + palmW/2 + 2 + wave, palmY + palmH + 2, 0xFF0D0000);

        // 5 fingers spreading downward
        int fW = palmW / 6;
        int fH = (int)(sh * 0.15f);
        for (int i = 0; i < 5; i++) {
            // Fingers are laid out at a pitch of fW+2 starting from the palm's left edge. Five of
            // them span about 5·(palmW/6)+8, which is narrower than the palm, so they sit toward
            // its left side.
            int fx = cx - palmW/2 + i * (fW + 2) + wave;
            int fw = (i == 0 || i == 4) ? fW - 1 : fW; // outer fingers (0,4) narrower
            // Each step away from the middle finger shortens a finger by 2% of the screen height.
            // Example: sh = 240 makes the outer fingers 36−9 = 27 px long.
            int fh = fH - (int)(Math.abs(i-2) * sh * 0.02f); // middle finger longest
            int wv = (int)(Math.sin(t * 0.3 + i * 1.2) * 3);
            // Finger body
            g.fill(fx, palmY + palmH + wv, fx + fw, palmY + palmH + fh + wv, 0xFF000000);
            // Nail at tip
            int nailX = fx + fw/2 - 2, nailY = palmY + palmH + fh + wv - 2;
            g.fill(nailX, nailY, nailX + 5, nailY + 8, 0xFF8B0000);
            g.fill(nailX + 1, nailY + 1, nailX + 4, nailY + 7, 0xFFCC0000);
        }
        // Arm veins — dark red lines
        drawArmVeins(g, cx + wave, top, armW, reach, true, rnd);
    }

    private void drawHandFromBottom(GuiGraphics g, int cx, int bottom, float p,
            int t, Random rnd, int sw, int sh, int wave) {
        int reach  = (int)(sh * 0.70f * p);
        int armW   = (int)(sw * 0.13f);
        int palmW  = (int)(sw * 0.20f);
        int palmH  = (int)(sh * 0.18f);

        // This mirrors the top hand. The arm runs up from the bottom edge, and the palm sits above
        // the arm's tip.
        int armTop = bottom - reach;
        g.fill(cx - armW/2 + wave, armTop, cx + armW/2 + wave, bottom, 0xFF0A0000);
        g.fill(cx - armW/2 + 3 + wave, armTop, cx + armW/2 - 3 + wave, bottom, 0xFF000000);

        int palmY = armTop - palmH;
        g.fill(cx - palmW/2 + wave, palmY, cx + palmW/2 + wave, palmY + palmH, 0xFF000000);
        g.fill(cx - palmW/2 - 2 + wave, palmY - 2, cx + palmW/2 + 2 + wave, palmY + palmH + 2, 0xFF0D0000);

        int fW = palmW / 6;
        int fH = (int)(sh * 0.15f);
        for (int i = 0; i < 5; i++) {
            int fx = cx - palmW/2 + i * (fW + 2) + wave;
            int fw = (i == 0 || i == 4) ? fW - 1 : fW;
            int fh = fH - (int)(Math.abs(i-2) * sh * 0.02f);
            int wv = (int)(Math.sin(t * 0.3 + i * 1.2) * 3);
            g.fill(fx, palmY - fh - wv, fx + fw, palmY - wv, 0xFF000000);
            // The nail overlaps the fingertip, and its extra offset accounts for the upward
            // direction.
            int nailX = fx + fw/2 - 2, nailY = palmY - fh - wv - 6;
            g.fill(nailX, nailY, nailX + 5, nailY + 8, 0xFF8B0000);
            g.fill(nailX + 1, nailY + 1, nailX + 4, nailY + 7, 0xFFCC0000);
        }
        drawArmVeins(g, cx + wave, armTop, armW, reach, true, rnd);
    }

    private void drawHandFromLeft(GuiGraphics g, int left, int cy, float p,
            int t, Random rnd, int sw, int sh, int wave) {
        // The side hands reach 65% of the width, so at full progress the left palm starts past the
        // centre.
        int reach = (int)(sw * 0.65f * p);
        int armH  = (int)(sh * 0.10f);
        int palmH = (int)(sh * 0.20f);
        int palmW = (int)(sw * 0.16f);

        g.fill(left, cy - armH/2 + wave, left + reach, cy + armH/2 + wave, 0xFF0A0000);
        g.fill(left, cy - armH/2 + 3 + wave, left + reach, cy + armH/2 - 3 + wave, 0xFF000000);

        int palmX = left + reach;
        g.fill(palmX, cy - palmH/2 + wave, palmX + palmW, cy + palmH/2 + wave, 0xFF000000);
        g.fill(palmX - 2, cy - palmH/2 - 2 + wave, palmX + palmW + 2, cy + palmH/2 + 2 + wave, 0xFF0D0000);

        int fH = palmH / 6;
        int fW = (int)(sw * 0.12f);
        for (int i = 0; i < 5; i++) {
            int fy = cy - palmH/2 + i * (fH + 2) + wave;
            int fh = (i == 0 || i == 4) ? fH - 1 : fH;
            int fw = fW - (int)(Math.abs(i-2) * sw * 0.015f);
            int wv = (int)(Math.sin(t * 0.3 + i * 1.2) * 3);
            g.fill(palmX + palmW + wv, fy, palmX + palmW + fw + wv, fy + fh, 0xFF000000);
            int nailX = palmX + palmW + fw + wv - 2, nailY = fy + fh/2 - 2;
            g.fill(nailX, nailY, nailX + 8, nailY + 5, 0xFF8B0000);
            g.fill(nailX + 1, nailY + 1, nailX + 7, nailY + 4, 0xFFCC0000);
        }
        drawArmVeins(g, left, cy + wave, reach, armH, false, rnd);
    }

    private void drawHandFromRight(GuiGraphics g, int right, int cy, float p,
            int t, Random rnd, int sw, int sh, int wave) {
        int reach = (int)(sw * 0.65f * p);
        int armH  = (int)(sh * 0.10f);
        int palmH = (int)(sh * 0.20f);
        int palmW = (int)(sw * 0.16f);

        int armStart = right - reach;
        g.fill(armStart, cy - armH/2 + wave, right, cy + armH/2 + wave, 0xFF0A0000);
        g.fill(armStart, cy - armH/2 + 3 + wave, right, cy + armH/2 - 3 + wave, 0xFF000000);

        int palmX = armStart - palmW;
        g.fill(palmX, cy - palmH/2 + wave, palmX + palmW, cy + palmH/2 + wave, 0xFF000000);
        g.fill(palmX - 2, cy - palmH/2 - 2 + wave, palmX + palmW + 2, cy + palmH/2 + 2 + wave, 0xFF0D0000);

        int fH = palmH / 6;
        int fW = (int)(sw * 0.12f);
        for (int i = 0; i < 5; i++) {
            int fy = cy - palmH/2 + i * (fH + 2) + wave;
            int fh = (i == 0 || i == 4) ? fH - 1 : fH;
            int fw = fW - (int)(Math.abs(i-2) * sw * 0.015f);
            int wv = (int)(Math.sin(t * 0.3 + i * 1.2) * 3);
            // This mirrors the left hand. Fingers extend leftward from the palm, and the wave
            // offset is negated to match.
            int finX = palmX - fw - wv;
            g.fill(finX, fy, palmX - wv, fy + fh, 0xFF000000);
            int nailX = finX - 6, nailY = fy + fh/2 - 2;
            g.fill(nailX, nailY, nailX + 8, nailY + 5, 0xFF8B0000);
            g.fill(nailX + 1, nailY + 1, nailX + 7, nailY + 4, 0xFFCC0000);
        }
        drawArmVeins(g, armStart, cy + wave, reach, armH, false, rnd);
    }

    private void drawFinger(GuiGraphics g, int anchorX, int anchorY, int len,
            boolean horizontal, boolean positiveDir, int index, Random rnd, float p) {
        // Finger width cycles through 8, 9 and 10 by index. The max(4, …) never takes effect for
        // non-negative indices.
        int fw = Math.max(4, 8 + index % 3);
        // This wave depends only on the index, so a finger's sideways offset stays fixed over
        // time.
        int wv = (int)(Math.sin(index * 2.1) * 5);
        int color = 0xFF050000;
        int highlight = 0xFF0A0000;

        if (horizontal) {
            int dir = positiveDir ? 1 : -1;
            int startX = positiveDir ? anchorX : anchorX - len;
            g.fill(startX, anchorY - fw/2 + wv, startX + len, anchorY + fw/2 + wv, color);
            g.fill(startX, anchorY - fw/2 + 2 + wv, startX + len, anchorY - fw/2 + 4 + wv, highlight);
            int nailX = positiveDir ? startX + len - 3 : startX;
            g.fill(nailX, anchorY - fw/2 + wv,
                    nailX + (dir>0 ? 4 : -4), anchorY - fw/2 + fw/2 + wv, 0xFF8B0000);
        } else {
            int dir = positiveDir ? 1 : -1;
            int startY = positiveDir ? anchorY : anchorY - len;
            g.fill(anchorX - fw/2 + wv, startY, anchorX + fw/2 + wv, startY + len, color);
            g.fill(anchorX - fw/2 + 2 + wv, startY, anchorX - fw/2 + 4 + wv, startY + len, highlight);
            int nailY = positiveDir ? startY + len - 3 : startY;
            g.fill(anchorX - fw/2 + wv, nailY,
                    anchorX + fw/2 + wv, nailY + (dir>0 ? 5 : -5), 0xFF8B0000);
        }
    }

    private void drawArmVeins(GuiGraphics g, int x, int y, int length, int thickness,
            boolean vertical, Random rnd) {
        int veinCount = 3;
        for (int v = 0; v < veinCount; v++) {
            // Three veins start at −thickness/3 and are spaced by thickness/3. Example: thickness
            // 52 puts them at −17, 0 and 17.
            int offset = -thickness/3 + v * (thickness / veinCount);
            if (vertical) {
                int vx = x + offset;
                for (int i = 0; i < length; i += 2) {
                    int jitter = rnd.nextInt(3) - 1;
                    g.fill(vx + jitter, y + i, vx + jitter + 1, y + i + 2, 0xFF1A0000);
                }
            } else {
                int vy = y + offset;
                for (int i = 0; i < length; i += 2) {
                    int jitter = rnd.nextInt(3) - 1;
                    g.fill(x + i, vy + jitter, x + i + 2, vy + jitter + 1, 0xFF1A0000);
                }
            }
        }
    }

    private void renderScreenCracks(GuiGraphics g, int w, int h, Random rnd, float intensity) {
        // Crack count scales with intensity, up to 30. At intensity 0 nothing is drawn.
        int crackCount = (int)(30 * intensity);
        // Use deterministic origins based on index so cracks don't re-randomize origin each call
        int[] originXs = { 0, w, 0, w, w/2 };
        int[] originYs = { 0, 0, h, h, h/2 };
        for (int c = 0; c < crackCount; c++) {
            // Crack origins cycle through the four corners and the centre, and each origin is
            // scattered by ±w/8 and ±h/8. If w or h is below 4, nextInt(0) throws an exception.
            int origin = c % originXs.length;
            int sx = originXs[origin] + rnd.nextInt(w/4) - w/8;
            int sy = originYs[origin] + rnd.nextInt(h/4) - h/8;
            // The extra length scales with intensity, so cracks grow longer as the hands close in.
            int len = (int)(60 + rnd.nextInt(160) * intensity);
            int dx = rnd.nextBoolean() ? 1 : -1;
            int dy = rnd.nextBoolean() ? 1 : -1;
            for (int j = 0; j < len; j++) {
                int px = sx + j * dx + rnd.nextInt(3) - 1;
                int py = sy + j * dy;
                // A crack stops at the first point that falls off-screen. Cracks that start
                // outside the screen draw nothing.
                if (px < 0 || px >= w || py < 0 || py >= h) break;
                g.fill(px, py, px + 2, py + 1, 0xFFFFFFFF);
                // Branch crack
                if (rnd.nextInt(5) == 0) {
                    int blen = 10 + rnd.nextInt(30);
                    int bdx = rnd.nextBoolean() ? 1 : -1;
                    for (int b = 0; b < blen; b++) {
                        int bpx = px + b * bdx, bpy = py + b;
                        if (bpx < 0 || bpx >= w || bpy < 0 || bpy >= h) break;
                        g.fill(bpx, bpy, bpx + 1, bpy + 1, 0xCCFFFFFF);
                    }
                }
            }
        }
    }

    private void renderBloodDrips(GuiGraphics g, int w, int h, Random rnd, int t) {
        // Drip count increases over time — creates a "getting worse" feeling
        // Use a seeded sub-random so drips persist sensibly instead of flickering
        int bucket = t / 3;
        // The drip layout is reseeded every 3 ticks, so drips shift in steps rather than on every
        // frame.
        Random dripRnd = new Random(seed ^ bucket);
        // Drip count grows from 18 to 38 over the 50 ticks that follow REACH_END, then stays at
        // 38.
        int count = 18 + (int)(20f * Math.min(1f, (t - REACH_END) / 50f));
        for (int i = 0; i < count; i++) {
            // A third of the drips come from the top, the rest from the sides
            int bx, by, blen, bw;
            // This x value is only kept for top drips. Side drips replace it, but drawing it still
            // advances the random sequence.
            bx = dripRnd.nextInt(w);
            if (i % 3 == 0) {
                // Top-originating drip (under top hand)
                by   = 0;
                // Top drips are 15% of the height plus up to 25% more. Example: h = 240 gives 36
                // to 95 px.
                blen = (int)(heightOf(h) * 0.15f) + dripRnd.nextInt((int)(h * 0.25f));
            } else if (i % 3 == 1) {
                // Left-originating drip
                bx   = dripRnd.nextInt((int)(w * 0.20f));
                by   = dripRnd.nextInt(h / 2);
                blen = 30 + dripRnd.nextInt(80);
            } else {
                // Right-originating drip
                bx   = w - dripRnd.nextInt((int)(w * 0.20f));
                by   = dripRnd.nextInt(h / 2);
                blen = 30 + dripRnd.nextInt(80);
            }
            bw = 2 + dripRnd.nextInt(4);
            // Alpha ranges from 160 to 254.
            int ba = 160 + dripRnd.nextInt(95);
            g.fill(bx, by, bx + bw, by + blen, (ba << 24) | 0x8B0000);
            // Widen at bottom into blood pool
            int poolR = bw + dripRnd.nextInt(3);
            for (int dy = -poolR/2; dy <= poolR/2; dy++) {
                // Each row of the pool is one slice of a disc with radius poolR. Example: poolR =
                // 4 and dy = 1 give a half-width of 3.
                int span = (int)Math.sqrt(poolR*poolR - dy*dy);
                int pa = (int)(ba * 0.6f);
                g.fill(bx-span+bw/2, by+blen+dy, bx+span+bw/2, by+blen+dy+1,
                        (pa << 24) | 0x6E0000);
            }
        }
    }

    private static int heightOf(int h) { return h; }

    private static float easeInCubic(float x) { return x*x*x; }
}
