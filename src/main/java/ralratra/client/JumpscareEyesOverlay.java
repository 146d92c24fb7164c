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
 * Full-screen jumpscare overlay.
 *
 * TIMELINE  (total 7.75 seconds / 155 ticks)
 * ─────────────────────────────────────────────────────────────────────────────
 * DARK      ticks   0-34  (1.75 s)  near-total black with faint breathing
 *                                    tiny red eye points grow from nothing
 * APPROACH  ticks  35-79  (2.25 s)  eyes grow and close in; blood veins form;
 *                                    grain noise; heartbeat ramps up
 * IMPACT    ticks  80-89  (0.50 s)  white flash + violent screen shake +
 *                                    massive eyes fill screen + all sounds
 * HOLD      ticks  90-124 (1.75 s)  eyes locked center, glitch text, screen
 *                                    tint pulses, blood tears
 * FADE      ticks 125-154 (1.50 s)  eyes shrink and fade to black
 * ─────────────────────────────────────────────────────────────────────────────
 */
public final class JumpscareEyesOverlay extends Overlay {

    private static final int DARK_END    = 35;
    private static final int APPROACH_END = 80;
    private static final int IMPACT_END   = 90;
    private static final int HOLD_END     = 125;
    private static final int TOTAL_TICKS  = 155;

    private final long startMs  = System.currentTimeMillis();
    private final long seed     = System.nanoTime();
    private boolean impactPlayed = false;
    private int lastHbTick       = -1000;

    private static final ResourceLocation JUMPSCARE_RL =
            ResourceLocation.fromNamespaceAndPath("ralratra", "jumpscare");

    public static void trigger() {
        Minecraft mc = Minecraft.getInstance();
        // Overlay setup and sound run on the client thread, so trigger() may be called from any
        // thread.
        mc.execute(() -> {
            mc.setOverlay(new JumpscareEyesOverlay());
            // Very faint confirmation ping before the dark fades in
            playSting(mc, SoundEvents.WARDEN_HEARTBEAT, 0.35f, 0.28f);
        });
    }

    @Override public boolean isPauseScreen() { return false; }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int w = g.guiWidth();
        int h = g.guiHeight();
        if (w <= 0 || h <= 0) return;

        long elapsed = System.currentTimeMillis() - startMs;
        // One tick is 50 ms of wall time, so the timeline advances even when the game itself is
        // paused or lagging.
        int  t       = (int)(elapsed / 50L);

        // Clearing the overlay here is the only exit; if render stops being called, the overlay
        // stays set.
        if (t >= TOTAL_TICKS) {
            Minecraft.getInstance().setOverlay(null);
            return;
        }

        // Reseeding every 55 ms keeps grain, shake and vein positions stable for a few frames
        // instead of flickering on every frame.
        Random rnd = new Random(seed ^ (elapsed / 55L));
        Font   f   = Minecraft.getInstance().font;

        // Always start from pure black — we fill it before anything draws
        g.fill(0, 0, w, h, 0xFF000000);

        if (t < DARK_END) {
            renderDark(g, w, h, t, rnd);

        } else if (t < APPROACH_END) {
            renderApproach(g, w, h, t, rnd, f);

        } else if (t < IMPACT_END) {
            renderImpact(g, w, h, t, rnd);

        } else if (t < HOLD_END) {
            renderHold(g, f, w, h, t, rnd);

        } else {
            renderFade(g, w, h, t, rnd);
        }

        // Subtle scan-line noise — visible in all phases
        renderScanlines(g, w, h);
    }

    // ── DARK phase ────────────────────────────────────────────────────────────
    // Pure near-black. Two faint red points appear to either side of centre
    // and slowly grow from a few pixels.
    // A very faint breathing tint pulses almost imperceptibly.

    private void renderDark(GuiGraphics g, int w, int h, int t, Random rnd) {
        // Ticks 0-5 draw only the black base and scanlines.
        if (t < 6) return; // complete darkness for first 300 ms

        // p goes from 0 at tick 6 to about 0.97 at tick 34; it never reaches 1 inside this phase.
        float p  = (float)(t - 6) / (DARK_END - 6);   // 0→1 over dark phase
        int cx   = w / 2;
        int cy   = h / 2;

        // Breathing tint — barely a tint change, just alive
        float breath = 0.5f + 0.5f * (float)Math.sin(t * 0.35);
        int   redA   = (int)(4f + 6f * breath);
        g.fill(0, 0, w, h, (redA << 24) | 0x110000);

        // Two eyes grow from small dots, offset 20 % of the width from centre
        int eyeR    = (int)(2f + 5f * easeInQuad(p));
        int eyeOff  = (int)(w * 0.20f);

        // Red glow before the eye itself (even while "dark")
        for (int gi = eyeR * 8; gi > eyeR; gi -= 2) {
            // Alpha falls by 1 for every 2 px beyond the eye radius, so the glow only shows near
            // the eye; at p = 0.5 it reaches 6 and fades out about 12 px out.
            int a = (int)(12f * p) - (gi - eyeR) / 2;
            if (a > 0) {
                drawCircle(g, cx - eyeOff, cy, gi, (a << 24) | 0xAA0000);
                drawCircle(g, cx + eyeOff, cy, gi, (a << 24) | 0xAA0000);
            }
        }

        // Eye dots, brightening red
        int iris = 0x44 + (int)(0x99 * p);
        drawCircle(g, cx - eyeOff, cy, eyeR, 0xFF000000 | (iris << 16));
        drawCircle(g, cx + eyeOff, cy, eyeR, 0xFF000000 | (iris << 16));

        // Slow creepy heartbeat
        int hbInterval = 24;                        // ~1.2 s per beat
        // lastHbTick starts at -1000 so the first beat fires right away; it is shared across
        // phases, so the approach interval counts from the last dark beat.
        if (t - lastHbTick >= hbInterval) {
            lastHbTick = t;
            float pitch = 0.28f + 0.10f * p;
            playSting(Minecraft.getInstance(), SoundEvents.WARDEN_HEARTBEAT,
                    0.35f + 0.40f * p, pitch);
        }

        // Sparse grain near end of dark phase
        if (p > 0.4f) {
            int grain = (int)(120 * p);
            for (int i = 0; i < grain; i++) {
                int x = rnd.nextInt(w), y = rnd.nextInt(h);
                int a = 18 + rnd.nextInt(55);
                int s = (rnd.nextInt(8) == 0) ? 2 : 1;
                g.fill(x, y, x + s, y + s, (a << 24) | 0xFFFFFF);
            }
        }
    }

    // ── APPROACH phase ────────────────────────────────────────────────────────
    // Eyes grow rapidly toward centre. Blood veins appear. Periodic blink.
    // Heartbeat accelerates. Screen shakes in the second half.

    private void renderApproach(GuiGraphics g, int w, int h, int t, Random rnd, Font f) {
        // smoothstep clamps its input, so p stays in 0..1 even at the phase edges.
        float p  = smoothstep((float)(t - DARK_END) / (APPROACH_END - DARK_END));
        int cx   = w / 2, cy = h / 2;

        // ── Red tint build-up ─────────────────────────────────────────────────
        int redA = (int)(8.0f + 60.0f * p);
        g.fill(0, 0, w, h, (redA << 24) | 0x440000);

        // ── Eye parameters ────────────────────────────────────────────────────
        // Every 2.8 s cycle has a 1-in-3 chance of a blink lasting 220 ms
        int  blinkCycle = (int)((System.currentTimeMillis() - startMs) / 2800);
        // Seeding from the cycle index gives the same blink decision for every frame within a 2.8
        // s cycle.
        boolean blinking = (new Random(seed + blinkCycle).nextInt(3) == 0)
                && ((System.currentTimeMillis() - startMs) % 2800 < 220);

        int   maxR  = (int)(Math.min(w, h) * 0.38f);
        int   eyeR  = blinking ? 1 : (int)(4.0f + maxR * easeInCubic(p));
        // The eyes begin 20 px further apart and meet at 1.55 radii, so they never overlap.
        int   eyeOff = (int)(eyeR * 1.55f + 20.0f * (1f - p));

        // Shake
        int shakeX = (t > 60) ? rnd.nextInt(11) - 5 : 0;
        int shakeY = (t > 60) ? rnd.nextInt(11) - 5 : 0;
        g.pose().pushPose();
        g.pose().translate(shakeX, shakeY, 0);

        drawDetailedEye(g, cx - eyeOff, cy, eyeR, t, rnd, 1.0f);
        drawDetailedEye(g, cx + eyeOff, cy, eyeR, t, rnd, 1.0f);

        // Blood veins reach toward screen edges
        if (p > 0.55f) {
            float veinP = (p - 0.55f) / 0.45f;
            drawVeins(g, cx - eyeOff, cy, eyeR, (int)(w * 0.25f * veinP), rnd);
            drawVeins(g, cx + eyeOff, cy, eyeR, (int)(w * 0.25f * veinP), rnd);
        }
        g.pose().popPose();

        // Grain intensifies
        int grain = (int)(80 + 200 * p);
        for (int i = 0; i < grain; i++) {
            int x = rnd.nextInt(w),  y = rnd.nextInt(h);
            int a = 18 + rnd.nextInt(80);
            int s = (rnd.nextInt(10) == 0) ? 2 : 1;
            int c = (rnd.nextInt(6) == 0) ? 0xCC0000 : 0xFFFFFF;
            g.fill(x, y, x + s, y + s, (a << 24) | c);
        }

        // Accelerating heartbeat
        int hbInterval = Math.max(4, (int)(22.0f - 16.0f * p));
        if (t - lastHbTick >= hbInterval) {
            lastHbTick = t;
            float pitch = 0.32f + 0.22f * p;
            float vol   = 0.60f + 0.80f * p;
            playSting(Minecraft.getInstance(), SoundEvents.WARDEN_HEARTBEAT, vol, pitch);
        }

        // Warden nearby-closest sting once the shaking has started
        if (t == 65) {
            playSting(Minecraft.getInstance(), SoundEvents.WARDEN_NEARBY_CLOSEST, 1.0f, 0.35f);
        }

        // Faint white flash during a blink — foreshadows the impact
        if (blinking && eyeR < 4) {
            g.fill(0, 0, w, h, 0x33FFFFFF);
        }
    }

    // ── IMPACT phase ──────────────────────────────────────────────────────────
    // White flash peak, massive close-up eyes, all hell breaks loose.

    private void renderImpact(GuiGraphics g, int w, int h, int t, Random rnd) {
        // Full sound blast on entry
        if (!impactPlayed) {
            impactPlayed = true;
            Minecraft mc = Minecraft.getInstance();
            playRL(mc, JUMPSCARE_RL, 2.0f, 1.0f);
            playSting(mc, SoundEvents.WARDEN_ROAR,            1.0f, 0.25f);
            playSting(mc, SoundEvents.GHAST_SCREAM,           1.0f, 0.40f);
            playSting(mc, SoundEvents.WARDEN_SONIC_BOOM,      1.0f, 0.30f);
            playSting(mc, SoundEvents.ENDER_DRAGON_GROWL,     0.9f, 0.35f);
            playSting(mc, SoundEvents.WITHER_SPAWN,           0.8f, 0.28f);
        }

        int local = t - APPROACH_END;   // 0 → IMPACT_END-APPROACH_END
        int cx = w / 2, cy = h / 2;

        // ── White flash (first 3 ticks) ───────────────────────────────────────
        if (local <= 2) {
            g.fill(0, 0, w, h, 0xFFFFFFFF);
        }

        // ── Eyes fill screen and border off-screen ────────────────────────────
        float p    = (local / (float)(IMPACT_END - APPROACH_END));
        // The radius grows from 38 % of the shorter side to just under 68 % by the end of impact.
        int   eyeR = (int)(Math.min(w, h) * (0.38f + 0.30f * easeOutCubic(p)));
        int   eyeOff = (int)(eyeR * 1.45f);

        // Violent shake
        int jx = rnd.nextInt(17) - 8;
        int jy = rnd.nextInt(17) - 8;

        g.pose().pushPose();
        g.pose().translate(jx, jy, 0);
        drawDetailedEye(g, cx - eyeOff, cy, eyeR, t, rnd, 1.0f);
        drawDetailedEye(g, cx + eyeOff, cy, eyeR, t, rnd, 1.0f);
        g.pose().popPose();

        // Deep red wash that fades as flash clears
        g.fill(0, 0, w, h, ((int)(0x88 * (1f - p)) << 24) | 0x880000);
    }

    // ── HOLD phase ────────────────────────────────────────────────────────────
    // Eyes locked at centre. Shaking glitch text. Veins across the screen.
    // Blood tears on big eyes. Screen tint pulses red.

    private void renderHold(GuiGraphics g, Font f, int w, int h, int t, Random rnd) {
        // age goes 0→1 across hold and drives the slow shrink and dimming of the eyes.
        float age = (t - IMPACT_END) / (float)(HOLD_END - IMPACT_END);
        int   cx  = w / 2, cy = h / 2;

        // Strong dark overlay so text is readable over eyes
        g.fill(0, 0, w, h, 0x88000000);

        // Large stable eyes with microscopic subtle pulse
        float breath = (float)Math.sin((t - IMPACT_END) * 0.30) * 0.07f;
        int   eyeR   = (int)(Math.min(w, h) * (0.42f + breath - age * 0.08f));
        int   eyeOff = (int)(eyeR * 1.40f);

        int jx = rnd.nextInt(9) - 4;
        int jy = rnd.nextInt(9) - 4;

        drawDetailedEye(g, cx - eyeOff + jx, cy + jy, eyeR, t, rnd, 1.0f - age * 0.20f);
        drawDetailedEye(g, cx + eyeOff + jx, cy + jy, eyeR, t, rnd, 1.0f - age * 0.20f);

        // Blood tears streak down from each eye
        drawBloodTears(g, cx - eyeOff, cy, eyeR, t - IMPACT_END, h);
        drawBloodTears(g, cx + eyeOff, cy, eyeR, t - IMPACT_END, h);

        // Veins cover the screen
        drawVeins(g, cx - eyeOff, cy, eyeR, (int)(w * 0.40f), rnd);
        drawVeins(g, cx + eyeOff, cy, eyeR, (int)(w * 0.40f), rnd);

        // Screen-wide colour pulse
        if ((t / 4) % 3 == 0)
            g.fill(0, 0, w, h, 0x44FF0000);

        // Shaking creepy text — 7 phrases cycling
        String[] msgs = {
            "I SEE YOU", "BEHIND YOU", "DON'T LOOK AWAY",
            "01001000 01100101", "YOU CANNOT CLOSE YOUR EYES",
            "I HAVE ALWAYS BEEN HERE", "LOOK AT ME"
        };
        // Each phrase shows for 14 ticks (0.7 s); the 35-tick hold shows only the first three.
        String m = msgs[((t - IMPACT_END) / 14) % msgs.length];

        // Scale alternates between 5.5 and 5.9 on odd ticks, giving the pulsing text.
        float msgScale = 5.5f + (t & 1) * 0.4f;
        int mw = (int)(f.width(m) * msgScale);
        int mx = (w / 2) - (mw / 2) + rnd.nextInt(9) - 4;
        int my = (int)(h * 0.03f);

        g.pose().pushPose();
        // The black copy is offset by 3 px and drawn first so the red text gets a drop shadow.
        g.pose().translate(mx + 3, my + 3, 0);
        g.pose().scale(msgScale, msgScale, 1f);
        g.drawString(f, m, 0, 0, 0xFF000000, false);
        g.pose().popPose();

        g.pose().pushPose();
        g.pose().translate(mx, my, 0);
        g.pose().scale(msgScale, msgScale, 1f);
        g.drawString(f, m, 0, 0, 0xFFFF0000, false);
        g.pose().popPose();
    }

    // ── FADE phase ────────────────────────────────────────────────────────────
    // Eyes shrink and fade while the screen ramps to black.

    private void renderFade(GuiGraphics g, int w, int h, int t, Random rnd) {
        float p    = (t - HOLD_END) / (float)(TOTAL_TICKS - HOLD_END);
        float ep   = easeOutCubic(p);
        int cx = w / 2, cy = h / 2;

        // Eyes shrink to half size while fading
        int eyeR   = (int)(Math.min(w, h) * (0.38f * (1f - ep * 0.50f)));
        int eyeOff = (int)(eyeR * 1.40f);

        float intensity = 1f - ep;
        drawDetailedEye(g, cx - eyeOff, cy, eyeR, t, rnd, intensity);
        drawDetailedEye(g, cx + eyeOff, cy, eyeR, t, rnd, intensity);

        // Black ramp up
        int fade = (int)(0xFF * ep);
        // Black alpha rises with ep up to full opacity, covering the eyes drawn before it.
        g.fill(0, 0, w, h, (fade << 24) | 0x000000);

        // Red parting line shown mid-fade
        if (ep > 0.25f && ep < 0.85f) {
            Font font = Minecraft.getInstance().font;
            String tail = "you cannot unsee me";
            int tw = font.width(tail);
            // Alpha reaches full once ep hits about 0.70, within the 0.25-0.85 window where the
            // line is shown.
            int alpha = (int)(0xFF * Math.min(1f, (ep - 0.25f) * 2.2f));
            g.drawString(font, tail, (w / 2) - (tw / 2), h - 32,
                    (alpha << 24) | 0x00CC0000, false);
        }
    }

    // ── Eye drawing ───────────────────────────────────────────────────────────

    private void drawDetailedEye(GuiGraphics g, int cx, int cy, int r,
            int t, Random rnd, float intensity) {
        if (r <= 0) return;

        // 1. Deep outer red glow
        int glowMax = (int)(r * 4.5f * intensity);
        // Glow alpha starts at 80·intensity and drops by 1.5 per px; a ring only draws when this
        // is still positive.
        for (int i = glowMax; i > r; i -= 2) {
            int a = (int)Math.max(0f, 80f * intensity - (i - r) * 1.5f);
            if (a > 0) drawCircle(g, cx, cy, i, (a << 24) | 0xCC0000);
        }

        // 2. Sclera
        drawCircle(g, cx, cy, r + 3, ((int)(0xFF * intensity) << 24) | 0xFFFFFF);

        // 3. Blood vessels in sclera
        if (r > 10) {
            for (int v = 0; v < 6; v++) {
                double angle = v * Math.PI / 3;
                int vx = cx + (int)(Math.cos(angle) * r * 0.7);
                int vy = cy + (int)(Math.sin(angle) * r * 0.7);
                int va = (int)(60f * intensity);
                if (va > 0) g.fill(vx, vy, vx + 2, vy + 1, (va << 24) | 0x8B0000);
            }
        }

        // 4. Iris
        drawCircle(g, cx, cy, r, ((int)(0xFF * intensity) << 24) | 0xCC0000);

        // 5. Pupil — pulsates
        int pupilR = (int)(r * (0.42f + 0.08f * (float)Math.sin(t * 0.35)));
        drawCircle(g, cx, cy, pupilR, ((int)(0xFF * intensity) << 24) | 0x000000);

        // 6. Specular highlight
        if (r > 8) {
            int hx = cx - r / 3, hy = cy - r / 3;
            g.fill(hx, hy, hx + Math.max(2, r / 6), hy + Math.max(2, r / 6), 0xFFFFFFFF);
        }

        // 7. Inner dark ring
        if (r > 20) {
            int iR = (int)(r * 0.7f);
            drawCircleOutline(g, cx, cy, iR, ((int)(0x55 * intensity) << 24) | 0x881111);
        }
    }

    private void drawBloodTears(GuiGraphics g, int cx, int cy, int eyeR,
            int holdAge, int screenH) {
        // Up to 4 streams flow down each eye
        int numStreams = Math.min(4, 1 + holdAge / 6);
        for (int i = 0; i < numStreams; i++) {
            int tx = cx - eyeR / 4 + i * eyeR / 3;
            int startY = cy + eyeR;
            // Length grows by 4 px per tick and is capped at half the screen height.
            int dropLen = Math.min(screenH / 2, (holdAge - i * 5) * 4);
            if (dropLen <= 0) continue;
            int dw = 1 + (i % 2);
            g.fill(tx, startY, tx + dw, startY + dropLen, 0xFF8B0000);
            // Droplet at end
            if (dropLen > 12) {
                drawCircle(g, tx + dw / 2, startY + dropLen, 2 + (i % 3), 0xFF6B0000);
            }
        }
    }

    private void drawVeins(GuiGraphics g, int cx, int cy, int eyeR, int maxLen, Random rnd) {
        if (maxLen <= 0 || eyeR <= 0) return;
        // Veins radiate outward and softly waver
        int numVeins = 10 + rnd.nextInt(6);
        for (int i = 0; i < numVeins; i++) {
            double angle = i * (2 * Math.PI / numVeins) + rnd.nextDouble() * 0.25;
            int len = (int)(maxLen * (0.4f + rnd.nextFloat() * 0.6f));
            double vx = cx, vy = cy;
            for (int j = 0; j < len; j++) {
                vx = cx + Math.cos(angle) * (eyeR + j);
                vy = cy + Math.sin(angle) * (eyeR + j);
                int px = (int)vx, py = (int)vy;
                // Alpha drops by 3 per px, so a vein fades out after about 53 px however long
                // maxLen is.
                int a = Math.max(0, 160 - j * 3);
                if (a <= 0) break;
                g.fill(px, py, px + 1, py + 1, (a << 24) | 0x8B0000);
                // Slight angle wiggle
                angle += (rnd.nextDouble() - 0.5) * 0.12;
            }
        }
    }

    // ── Scanlines ─────────────────────────────────────────────────────────────
    private void renderScanlines(GuiGraphics g, int w, int h) {
        // Every other line at low opacity
        for (int y = 0; y < h; y += 2)
            g.fill(0, y, w, y + 1, 0x55000000);
    }

    // ── Primitive helpers ─────────────────────────────────────────────────────

    private static void drawCircle(GuiGraphics g, int cx, int cy, int r, int color) {
        if (r <= 0) return;
        for (int dy = -r; dy <= r; dy++) {
            // Each row is filled across the circle's half-chord, so the disc takes about 2r+1 fill
            // calls.
            int span = (int)Math.sqrt(r * r - dy * dy);
            g.fill(cx - span, cy + dy, cx + span + 1, cy + dy + 1, color);
        }
    }

    private static void drawCircleOutline(GuiGraphics g, int cx, int cy, int r, int color) {
        if (r <= 0) return;
        for (int angle = 0; angle < 360; angle += 3) {
            int px = cx + (int)(Math.cos(Math.toRadians(angle)) * r);
            int py = cy + (int)(Math.sin(Math.toRadians(angle)) * r);
            g.fill(px, py, px + 1, py + 1, color);
        }
    }

    private static void playSting(Minecraft mc, SoundEvent event, float vol, float pitch) {
        mc.getSoundManager().play(new SimpleSoundInstance(
                event.getLocation(), SoundSource.MASTER, vol, pitch,
                SoundInstance.createUnseededRandom(), false, 0,
                SoundInstance.Attenuation.NONE, 0, 0, 0, true));
    }

    private static void playRL(Minecraft mc, ResourceLocation rl, float vol, float pitch) {
        mc.getSoundManager().play(new SimpleSoundInstance(
                rl, SoundSource.MASTER, vol, pitch,
                SoundInstance.createUnseededRandom(), false, 0,
                SoundInstance.Attenuation.NONE, 0, 0, 0, true));
    }

    private static float easeInQuad(float x) { return x * x; }
    private static float easeInCubic(float x) { return x * x * x; }
    private static float easeOutCubic(float x) { float u = 1f - x; return 1f - u * u * u; }
    private static float smoothstep(float x) {
        // The input is clamped before the Hermite curve 3x²−2x³ is applied, so the result always
        // lies between 0 and 1.
        x = Math.max(0f, Math.min(1f, x));
        return x * x * (3f - 2f * x);
    }
}
