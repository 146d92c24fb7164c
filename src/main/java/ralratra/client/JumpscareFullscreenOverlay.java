/*
 * Plays a timed full-screen horror sequence over the Minecraft client. trigger rolls one of five
 * variants and either hands off to another overlay or installs this one on the client thread along
 * with two opening sounds. Each render call turns wall-clock time since construction into a 50 ms
 * tick, draws the matching build-up, silence, impact, hold or fade phase, then layers aberration,
 * vignette, scanlines and grain, all inside one shaken pose. Two fields carry state across frames:
 * impactPlayed makes the impact sound stack play once, and lastHeartTick spaces the heartbeats.
 * The overlay removes itself once the tick reaches TOTAL_TICKS.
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

public final class JumpscareFullscreenOverlay extends Overlay {

    /* ===================================================================
     *                           Timeline  (ticks)
     * ===========================================================
     * 0   .. 15   rising tension build + heartbeat + face pulses
     * 16  .. 18   silence / total blackout
     * 19  .. 23   IMPACT slam (sting stack) + flash
     * 24  .. 50   scare hold (subtle lunge, jitter, red flicker)
     * 51  .. 61   fade to black
     * =================================================================== */
    private static final int BUILDUP_END = 16;
    /**
     * SILENCE_END, IMPACT_END and HOLD_END are the last ticks of their phases, since render tests
     * t <= them; BUILDUP_END is the first tick after build-up, and TOTAL_TICKS is the first tick
     * at which the overlay closes.
     */
    private static final int SILENCE_END = 18;
    private static final int IMPACT_END  = 23;
    private static final int HOLD_END    = 50;
    private static final int TOTAL_TICKS = 62;

    /**
     * Ticks are measured from this wall-clock instant rather than from game ticks, so the sequence
     * keeps the same pace at any frame rate.
     */
    private final long startMs = System.currentTimeMillis();
    /**
     * XORed in render with a 45 ms time bucket, so each instance gets its own noise while frames
     * inside one bucket repeat the same random draws.
     */
    private final long seed    = System.nanoTime();
    /**
     * render runs many frames per impact tick, so this flag keeps the sound stack in renderImpact
     * from replaying each frame.
     */
    private boolean impactPlayed = false;
    /**
     * Starting far below zero lets the first heartbeat pass the interval check at t = 0 (0 -
     * (-1000) >= 8).
     */
    private int lastHeartTick = -1000;

    /**
     * A mod sound location rather than a vanilla SoundEvent, so it is played through playRL.
     */
    private static final ResourceLocation JUMPSCARE_RL =
            ResourceLocation.fromNamespaceAndPath("ralratra", "jumpscare");

    /* --------------------------- palette ----------------------------- */
    private static final int FACE_TOP   = 0xFF4A443B; // dead sage
    /**
     * FACE_BOT and FACE_TOP are the two ends of the skin gradient that drawHorrorFace blends per
     * row via lerpC.
     */
    private static final int FACE_BOT   = 0xFF100C09; // near black
    private static final int CHEEK      = 0xFF5C5349; // cheek shadow
    private static final int VEIN       = 0xFF4A0A0A; // dark vein red
    private static final int BLOOD      = 0xFF7A0000; // dried blood
    private static final int TOOTH      = 0xFFC8BEA8;
    /**
     * Used for every fourth tooth in drawScreamMouth (indices 0, 4 and 8).
     */
    private static final int TOOTH_BAD  = 0xFF7A4A30;

    /* --------------------------- entry ------------------------------- */

    public static void trigger() {
        // Variants 0..1 (two in five) show this overlay; 2, 3 and 4 hand off to the eyes, glitch
        // and hands overlays instead.
        int variant = new Random().nextInt(5);
        if (variant == 2) {
            ralratra.client.JumpscareEyesOverlay.trigger();
            return;
        }
        if (variant == 3) {
            ralratra.client.JumpscareGlitchOverlay.trigger();
            return;
        }
        if (variant == 4) {
            ralratra.client.JumpscareHandsOverlay.trigger();
            return;
        }
        triggerNull();
    }

    /**
     * Shows this overlay directly, with no variant roll.
     */
    public static void triggerNull(){
        Minecraft mc = Minecraft.getInstance();
        // The work is queued onto the client thread, so setOverlay and sound playback happen there
        // even if trigger is called from elsewhere.
        mc.execute(() -> {
            // startMs is captured at construction, so the timeline begins when this runnable runs,
            // not when trigger was called.
            mc.setOverlay(new JumpscareFullscreenOverlay());
            playSting(mc, SoundEvents.WARDEN_HEARTBEAT, 1.5f, 0.45f);
            playSting(mc, SoundEvents.AMBIENT_CAVE.value(), 1.2f, 0.40f);
        });
    }

    /**
     * Builds a non-looping, non-attenuated sound flagged relative at offset 0,0,0 on the MASTER
     * source, so it is heard at full level wherever the player stands.
     */
    private static void playSting(Minecraft mc, SoundEvent ev, float vol, float pitch) {
        mc.getSoundManager().play(new SimpleSoundInstance(
                ev.getLocation(), SoundSource.MASTER, vol, pitch,
                SoundInstance.createUnseededRandom(), false, 0,
                SoundInstance.Attenuation.NONE, 0, 0, 0, true));
    }

    /**
     * Same settings as playSting, but takes a raw ResourceLocation for sounds that have no
     * SoundEvent constant here.
     */
    private static void playRL(Minecraft mc, net.minecraft.resources.ResourceLocation rl, float vol, float pitch) {
        mc.getSoundManager().play(new SimpleSoundInstance(
                rl, SoundSource.MASTER, vol, pitch,
                SoundInstance.createUnseededRandom(), false, 0,
                SoundInstance.Attenuation.NONE, 0, 0, 0, true));
    }

    /**
     * Returning false means the game is not paused while the overlay shows.
     */
    @Override public boolean isPauseScreen() { return false; }

    /* --------------------------- render ------------------------------ */

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int w = g.guiWidth();
        int h = g.guiHeight();
        // The grain and noise layers call rnd.nextInt(w) and rnd.nextInt(h), which need positive
        // bounds.
        if (w <= 0 || h <= 0) return;

        long elapsedMs = System.currentTimeMillis() - startMs;
        // 50 ms per tick; for example 1234 ms gives t = 24, the first hold tick.
        int t = (int) (elapsedMs / 50L);

        if (t >= TOTAL_TICKS) {
            // Clearing the overlay and returning before any drawing ends the sequence; the last
            // drawn tick is 61.
            Minecraft.getInstance().setOverlay(null);
            return;
        }

        // Seeding per 45 ms bucket means shake, jitter and noise change about 22 times a second
        // rather than on every frame.
        Random rnd = new Random(seed ^ (elapsedMs / 45L));
        Font f = Minecraft.getInstance().font;

        // --- heartbeat / pre-event
        if (t < BUILDUP_END) playRisingHeartbeat(t);

        // --- camera shake / jitter
        int shakeX = 0, shakeY = 0;
        // Impact shake is uniform in -22..22 pixels on each axis.
        if (t > SILENCE_END && t <= IMPACT_END) {
            shakeX = rnd.nextInt(45) - 22;
            shakeY = rnd.nextInt(45) - 22;
        } else if (t > IMPACT_END && t <= HOLD_END) {
            // decay falls from about 0.96 at t = 24 to 0 at t = 50, so amt goes from 19 down to
            // its floor of 3, and the shake range is -amt..amt.
            float decay = 1f - (t - IMPACT_END) / (float) (HOLD_END - IMPACT_END);
            int amt = Math.max(3, (int) (20 * decay));
            shakeX = rnd.nextInt(amt * 2 + 1) - amt;
            shakeY = rnd.nextInt(amt * 2 + 1) - amt;
        } else if (t < BUILDUP_END) {
            // The tremor magnitude is under 2*p, and the int cast truncates it, so it stays zero
            // until p passes 0.5 (t above 8).
            float p = t / (float) BUILDUP_END;
            shakeX = (int) ((rnd.nextFloat() - 0.5f) * 4 * p);
            shakeY = (int) ((rnd.nextFloat() - 0.5f) * 4 * p);
        }

        // The translation applies to every layer drawn before popPose, including the full-screen
        // effects, which is why the backdrop overfills by 40 pixels on each side.
        g.pose().pushPose();
        g.pose().translate(shakeX, shakeY, 0);

        // base backdrop
        g.fill(-40, -40, w + 40, h + 40, 0xFF000000);

        // Phase branches follow the timeline order; only one phase renderer runs per frame.
        if (t < BUILDUP_END) {
            renderBuildup(g, w, h, t, rnd);
        } else if (t <= SILENCE_END) {
            g.fill(0, 0, w, h, 0xFF000000); // SILENCE: darkness
        } else if (t <= IMPACT_END) {
            renderImpact(g, w, h, t, rnd);
        } else if (t <= HOLD_END) {
            renderHold(g, f, w, h, t, rnd);
        } else {
            renderFade(g, f, w, h, t, rnd);
        }

        // These four layers run in every phase, over whatever the phase drew.
        renderChromaticAberration(g, w, h, t);
        renderVignette(g, w, h, t);
        renderScanlines(g, w, h, t);
        renderFilmGrain(g, w, h, rnd, t);

        g.pose().popPose();
    }

    /* ====================== pre-event heartbeat ======================= */

    private void playRisingHeartbeat(int t) {
        // Calls arrive every frame, and storing the tick in lastHeartTick blocks repeats within
        // one tick. With the initial value, beats fall at t = 0, 8 and 13: the gap is 8 ticks
        // before t = 8 and 5 after.
        int interval = (t < 8) ? 8 : 5;
        if (t - lastHeartTick >= interval) {
            lastHeartTick = t;
            // Pitch rises linearly from 0.45 at t = 0 to about 0.78 at t = 15.
            float pitch = 0.45f + (t / (float) BUILDUP_END) * 0.35f;
            playSting(Minecraft.getInstance(), SoundEvents.WARDEN_HEARTBEAT, 1.5f, pitch);
        }
    }

    /* ============================ build-up ============================ */

    private void renderBuildup(GuiGraphics g, int w, int h, int t, Random rnd) {
        // Build-up progress, from 0 to 15/16.
        float p = t / (float) BUILDUP_END;

        // Red filter
        g.fill(0, 0, w, h, (((int) (40 + 120 * p) << 24) | 0x110000));

        // Darkening concentric squares
        int cx = w / 2, cy = h / 2;
        for (int i = 0; i < 16; i++) {
            // The spacing factor is cast to int before the multiply, so the step shrinks from 26
            // at p = 0 to 16 at t = 15. The overlapping squares each add alpha (int)(7*p), which
            // darkens the centre more than the edges.
            int rad = 20 + i * (int) (26 * (1f - p * 0.4f));
            g.fill(cx - rad, cy - rad, cx + rad, cy + rad, (((int) (7 * p) << 24) | 0x000000));
        }

        // Static snow
        if (t > 3) renderStaticNoise(g, w, h, rnd, (int) (120 * p));

        // Face pulses
        if (t == 5 || t == 11) {
            // On ticks 5 and 11 a near-opaque white flash with the face behind it covers the whole
            // tick, since t is constant for 50 ms of frames.
            g.fill(0, 0, w, h, 0xEEFFFFFF);
            // Scale grows with progress, from 1.3 + 5/16 at t = 5 to 1.3 + 11/16 at t = 11.
            drawHorrorFace(g, cx, cy, 1.3f + p, t, rnd, w, h, 1.0f);
        }
    }

    /* ============================ impact ============================== */

    private void renderImpact(GuiGraphics g, int w, int h, int t, Random rnd) {
        // Runs on the first impact frame only; every later frame skips the stack.
        if (!impactPlayed) {
            impactPlayed = true;
            Minecraft mc = Minecraft.getInstance();
            // the actual jumpscare
            playRL(mc, JUMPSCARE_RL, 1.0f, 0.60f);
            // Low-pitched sting stack
            playSting(mc, SoundEvents.WARDEN_ROAR, 1.0f, 0.22f);
            playSting(mc, SoundEvents.WARDEN_SONIC_BOOM, 1.0f, 0.28f);
            playSting(mc, SoundEvents.GHAST_SCREAM, 1.0f, 0.35f);
            playSting(mc, SoundEvents.WITHER_SPAWN, 1.0f, 0.22f);
            playSting(mc, SoundEvents.ENDER_DRAGON_GROWL, 1.0f, 0.28f);
            playSting(mc, SoundEvents.WARDEN_ANGRY, 1.0f, 0.20f);
            playSting(mc, SoundEvents.RAVAGER_ROAR, 1.0f, 0.32f);
            playSting(mc, SoundEvents.LIGHTNING_BOLT_THUNDER, 1.0f, 0.40f);
        }

        // local runs 1..5 for ticks 19..23.
        int local = t - SILENCE_END; // 1..5

        // First frame of impact
        if (local <= 1) {
            // Tick 19 is pure white with a scale-5.4 face, and the return skips the red flash,
            // strobe, smear and spatter.
            g.fill(0, 0, w, h, 0xFFFFFFFF);
            drawHorrorFace(g, w / 2, h / 2, 5.4f, t, rnd, w, h, 1.0f);
            return;
        }

        // flash and lunge
        float p = local / 5f;
        // Example: local 2 gives p = 0.4 and eased = 1 - 0.6^3 = 0.784, so fAlpha = (int)(230 -
        // 86.24) = 143; at local 5 eased is 1 and fAlpha is 120.
        float eased = easeOutCubic(Math.min(1f, p));

        // Red flash fading away
        int fAlpha = (int) (230 - 110 * eased);
        g.fill(0, 0, w, h, (fAlpha << 24) | 0x00BB0000);

        // White strobe on even ticks
        if ((t & 1) == 0) g.fill(0, 0, w, h, 0x88FFFFFF);

        // On screen overlay
        float scale = lerp(4.6f, 6.0f, eased);
        // Face centre jitter is -14..14 pixels, on top of the pose shake.
        int jx = rnd.nextInt(29) - 14;
        int jy = rnd.nextInt(29) - 14;
        // The face grows from about 4.6 toward 6.0 as eased approaches 1.
        int cx = w / 2 + jx, cy = h / 2 + jy;
        drawHorrorFace(g, cx, cy, scale, t, rnd, w, h, 1.0f);

        // Screen smear
        renderImpactSmear(g, w, h, eased);
        // Spatter count shrinks as eased rises.
        renderBloodSpatter(g, w, h, rnd, eased);
    }

    /* ============================= hold =============================== */

    private void renderHold(GuiGraphics g, Font f, int w, int h, int t, Random rnd) {
        // age runs from 1/27 at t = 24 to 1 at t = 50.
        float age = (t - IMPACT_END) / (float) (HOLD_END - IMPACT_END); // 0..1

        // Subtle gradual lunge toward viewer (no slam)
        float lunge = (float) Math.sin((t - IMPACT_END) * 0.5) * 0.18f;
        // The sine term swings the scale by ±0.18 while age adds up to 0.5, so the scale ranges
        // from about 5.1 to about 6.0.
        float scale = 5.3f + lunge + age * 0.5f;

        // Translucent black dims the previous frame's layers before the face is drawn.
        g.fill(0, 0, w, h, 0x88000000);

        // Hold jitter is smaller than impact jitter: -6..6 pixels.
        int jx = rnd.nextInt(13) - 6;
        int jy = rnd.nextInt(13) - 6;
        drawHorrorFace(g, w / 2 + jx, h / 2 + jy, scale, t, rnd, w, h, 1.0f);

        // Red flicker (4 ticks on / 8 off)
        if ((t / 4) % 3 == 0) g.fill(0, 0, w, h, 0x44FF0000);

        // Periodic white flash
        if ((t & 7) == 0) g.fill(0, 0, w, h, 0x22FFFFFF);

        // Dense static on every hold frame, on top of the flicker and flashes.
        renderStaticNoise(g, w, h, rnd, 260);
    }

    /* ============================= fade =============================== */

    private void renderFade(GuiGraphics g, Font f, int w, int h, int t, Random rnd) {
        // p = (t - 50) / 12, from 1/12 at t = 51 to 11/12 at t = 61; it never reaches 1 because
        // tick 62 closes the overlay.
        float p = (t - HOLD_END) / (float) (TOTAL_TICKS - HOLD_END);

        // Brief fading away
        if (p < 0.5f && (t & 1) == 0) {
            // The face only appears on even ticks while p < 0.5, i.e. ticks 52 and 54. Its
            // intensity of 1 - p dims only the pupils, since drawSocket is the only consumer.
            drawHorrorFace(g, w / 2 + rnd.nextInt(21) - 10, h / 2, 5.4f, t, rnd, w, h, 1f - p);
            renderStaticNoise(g, w, h, rnd, 200);
        }

        // Fade to black
        int fade = (int) (255 * easeOutCubic(p));
        // The black fill reaches about 254 alpha at t = 61 (easeOutCubic(11/12) ≈ 0.9994).
        g.fill(0, 0, w, h, (fade << 24));

        // Subtext of you should not have looked
        if (p > 0.25f) {
            // Text appears from t = 54, since t = 53 gives exactly 0.25, which fails the strict
            // test.
            String tail = "you should not have looked";
            int tw = f.width(tail);
            // Example: t = 54 gives (1/3 - 0.25) * 2.5 ≈ 0.208, so alpha 53; the text is fully
            // opaque from t = 58, where p = 2/3.
            int a = (int) (255 * Math.min(1f, (p - 0.25f) * 2.5f));
            // Centred horizontally and placed 30 pixels above the bottom edge, with no shadow.
            g.drawString(f, tail, w / 2 - tw / 2, h - 30,
                    (a << 24) | 0x00CC0000, false);
        }
    }

    /* =========================== face ================================ */

    private void drawHorrorFace(GuiGraphics g, int cx, int cy, float scale, int t,
                                Random rnd, int sw, int sh, float intensity) {
        // The base face is 168×232, scaled; at 5.4 it is 907×1252, and the row loop clips it to
        // the screen.
        int faceW = (int) (168 * scale);
        int faceH = (int) (232 * scale);
        // Skips tiny faces. With faceW at least 8, faceH is at least 11, which keeps the later
        // nextInt bounds derived from faceW and faceH positive.
        if (faceW < 8) return;

        int top = cy - faceH / 2;

        // Skin with bottom fade
        float halfH = faceH / 2f;
        // Rows are clipped to the screen plus a 4-pixel margin, so large scales do not loop over
        // off-screen rows.
        int yStart = Math.max(-4, top);
        int yEnd   = Math.min(sh + 4, top + faceH);
        for (int y = yStart; y < yEnd; y++) {
            // ny is -1 at the top edge and 1 at the bottom; rows at or beyond ±1 are skipped.
            float ny = (y - cy) / halfH; // -1..1
            if (ny <= -1f || ny >= 1f) continue;
            // The elliptical half-width is then narrowed by up to 34% below centre to taper the
            // chin; at ny = 0.5 the profile is 0.866 * 0.83 ≈ 0.72.
            float prof = (float) Math.sqrt(Math.max(0f, 1f - ny * ny));
            prof *= (1f - Math.max(0f, ny) * 0.34f);
            int hw = (int) (faceW / 2f * prof);
            if (hw <= 1) continue;
            // Brightness peaks around ny = -0.18, where 0.5 + 0.55 is clamped to 1, and falls
            // toward the chin; at ny = 0.9 it is about 0.47.
            float vb = clamp01(0.5f + 0.55f * (float) Math.cos((ny + 0.18f) * 1.5f));
            // vb of 0 gives FACE_BOT and 1 gives FACE_TOP.
            int col = lerpC(FACE_BOT, FACE_TOP, vb);
            g.fill(cx - hw, y, cx + hw, y + 1, col);

            // edge vignette
            int edge = Math.max(2, hw / 6);
            // Each row's outer edge bands, max(2, hw/6) pixels wide, are darkened to round the
            // silhouette.
            g.fill(cx - hw, y, cx - hw + edge, y + 1, 0x66000000);
            g.fill(cx + hw - edge, y, cx + hw, y + 1, 0x66000000);
        }

        // Cheek shadows
        int chkY = cy + (int) (faceH * 0.05f);
        int chkOff = (int) (faceW * 0.25f);
        softBlob(g, cx - chkOff, chkY, (int) (faceW * 0.12f), (int) (faceH * 0.09f),
                CHEEK, 80);
        softBlob(g, cx + chkOff, chkY, (int) (faceW * 0.12f), (int) (faceH * 0.09f),
                CHEEK, 80);

        // Deep under-eye bags
        softBlob(g, cx - (int) (faceW * 0.30f), cy - (int) (faceH * 0.10f),
                (int) (faceW * 0.10f), (int) (faceH * 0.12f), 0x000000, 120);
        // Black with alpha 120, so softBlob fades the bags out toward their rims.
        softBlob(g, cx + (int) (faceW * 0.30f), cy - (int) (faceH * 0.10f),
                (int) (faceW * 0.10f), (int) (faceH * 0.12f), 0x000000, 120);

        // Furrowed brow
        int browY = cy - (int) (faceH * 0.14f);
        // The brow band is at least 2 pixels tall and spans 68% of the face width.
        g.fill(cx - (int) (faceW * 0.34f), browY,
                cx + (int) (faceW * 0.34f), browY + Math.max(2, (int) (faceH * 0.045f)),
                0x88000000);

        // Eye sockets
        int eyeY = cy - (int) (faceH * 0.05f);
        int eyeOff = (int) (faceW * 0.20f);
        // Socket radii are proportional to face size; the inner socket in drawSocket uses 70% of
        // them.
        int sRX = (int) (faceW * 0.15f);          // socket radius X
        int sRY = (int) (faceH * 0.13f);          // socket radius Y
        drawSocket(g, cx - eyeOff, eyeY,
                sRX, sRY,
                t, rnd, intensity);
        // The right socket is offset slightly and made 8% wider and 6% taller, which keeps the
        // face asymmetric.
        drawSocket(g, cx + eyeOff + (int) (faceW * 0.015f), eyeY + (int) (faceH * 0.02f),
                (int) (sRX * 1.08f), (int) (sRY * 1.06f),
                t, rnd, intensity);

        // Nose hole hint
        int noseY = cy + (int) (faceH * 0.11f);
        // A bridge shadow runs from halfway down the socket to the nostrils, at least 2 pixels
        // wide.
        g.fill(cx - Math.max(1, (int) (faceW * 0.03f)), eyeY + sRY / 2,
                cx + Math.max(1, (int) (faceW * 0.03f)), noseY, 0x66000000);

        // Two opaque nostril squares, at least 2 pixels on a side, placed 7.5% of the face width
        // either side of centre.
        int nw = Math.max(2, (int) (faceW * 0.045f));
        g.fill(cx - (int) (faceW * 0.075f), noseY - nw,
                cx - (int) (faceW * 0.075f) + nw, noseY, 0xFF000000);
        g.fill(cx + (int) (faceW * 0.075f) - nw, noseY - nw,
                cx + (int) (faceW * 0.075f), noseY, 0xFF000000);

        // MOUTH
        int mouthY = cy + (int) (faceH * 0.31f);
        // The mouth is centred at 0.31 of the face height below centre, so with half-height 0.16
        // it ends just inside the chin.
        drawScreamMouth(g, cx, mouthY,
                (int) (faceW * 0.44f), (int) (faceH * 0.32f),
                t, rnd);

        // VEINS
        drawVeins(g, cx, cy, faceW, faceH, t, rnd);

        // Subtle noise
        int spots = Math.min(400, faceW * faceH / 1100);
        // Speckle count is proportional to face area and capped at 400: at scale 1 that is
        // 168*232/1100 = 35, and larger faces hit the cap.
        for (int i = 0; i < spots; i++) {
            int sx = cx - faceW / 2 + rnd.nextInt(faceW);
            int sy = top + rnd.nextInt(faceH);
            // One speckle in four is reddish; the rest are faint black.
            g.fill(sx, sy, sx + 1, sy + 1, rnd.nextInt(4) == 0 ? 0x44550000 : 0x33000000);
        }
    }

    /**
     * Draws an outer near-black ellipse, an inner black ellipse at 70% size, five red crack pixels
     * and, on most calls, a glowing pupil.
     */
    private void drawSocket(GuiGraphics g, int cx, int cy, int rx, int ry,
                            int t, Random rnd, float intensity) {
        // Dark sclera rim
        for (int dy = -ry; dy <= ry; dy++) {
            float ny = (float) dy / ry;
            int span = (int) (rx * Math.sqrt(Math.max(0f, 1f - ny * ny)));
            if (span <= 0) continue;
            g.fill(cx - span, cy + dy, cx + span + 1, cy + dy + 1, 0xFF060403);
        }

        // Inner socket
        int iry = ry * 7 / 10;
        int irx = rx * 7 / 10;
        for (int dy = -iry; dy <= iry; dy++) {
            float ny = (float) dy / iry;
            int span = (int) (irx * Math.sqrt(Math.max(0f, 1f - ny * ny)));
            if (span <= 0) continue;
            g.fill(cx - span, cy + dy, cx + span + 1, cy + dy + 1, 0xFF000000);
        }

        // Cracks
        for (int i = 0; i < 5; i++) {
            // Crack rows fall only in the upper half of the socket, since the y offset is drawn
            // from 0..ry-1 above cy - ry.
            int crackX = cx - rx + rnd.nextInt(rx * 2);
            int crackY = cy - ry + rnd.nextInt(ry);
            g.fill(crackX, crackY, crackX + 1, crackY + 1, 0xAA3A0000);
        }

        // PUPIL
        if (rnd.nextInt(6) != 0) {
            int px = cx + rnd.nextInt(3) - 1;
            // The pupil sits a third of the vertical radius below the socket centre, with ±1 pixel
            // jitter.
            int py = cy + ry / 3 + rnd.nextInt(3) - 1;
            int pr = Math.max(1, (int) (rx * 0.10f));
            // A faint red halo at three times the pupil radius, then a bright core; both alphas
            // scale with intensity.
            drawCircle(g, px, py, pr * 3, ((int) (70 * intensity) << 24) | 0x00CC0000);
            drawCircle(g, px, py, pr, ((int) (255 * intensity) << 24) | 0x00FFE6E6);
        }
    }

    /**
     * Draws an elliptical black interior, thin lip walls, nine teeth clipped to the ellipse, and
     * blood drips below.
     */
    private void drawScreamMouth(GuiGraphics g, int cx, int cy, int w, int h, int t, Random rnd) {
        // Mouth interior
        for (int dy = -h / 2; dy <= h / 2; dy++) {
            // The loop bounds use integer h/2 while ny divides by the exact float half-height.
            float ny = dy / (h / 2f);
            int span = (int) (w / 2 * Math.sqrt(Math.max(0f, 1f - ny * ny)));
            if (span <= 0) continue;
            g.fill(cx - span, cy + dy, cx + span + 1, cy + dy + 1, 0xFF000000);
        }

        // Mouth lip walls
        for (int dy = -h / 2; dy <= h / 2; dy++) {
            float ny = dy / (h / 2f);
            int span = (int) (w / 2 * Math.sqrt(Math.max(0f, 1f - ny * ny)));
            // Lip walls are 2 pixels just outside the interior span, skipped where the span is 1
            // or less.
            if (span <= 1) continue;
            g.fill(cx - span - 2, cy + dy, cx - span, cy + dy + 1, 0xCC2A0606);
            g.fill(cx + span, cy + dy, cx + span + 2, cy + dy + 1, 0xCC2A0606);
        }

        // Teeth rows
        int teeth = 9;
        // Nine teeth of width w/9 (at least 2) are laid across the mouth from its left edge.
        int tw = Math.max(2, w / teeth);
        for (int i = 0; i < teeth; i++) {
            int tx = cx - w / 2 + i * tw + rnd.nextInt(3) - 1;
            // i runs 0..8 against a half-count of 4.5, so ny goes from -1 to 0.78. The leftmost
            // tooth therefore gets lim 0 and sits on the centre line.
            float ny = ((float) i - teeth / 2f) / (teeth / 2f);
            // lim is the interior's half-height at this tooth's position; upper teeth hang down
            // from -lim and lower teeth rise up to +lim.
            int lim = (int) (h / 2 * Math.sqrt(Math.max(0f, 1f - ny * ny)));

            // Upper teeth
            int th = Math.max(2, h / 6 + rnd.nextInt(Math.max(1, h / 5)));
            int col = (i % 4 == 0) ? TOOTH_BAD : TOOTH;
            // Tooth heights are random each frame, at least 2 and roughly h/6 to h/6 + h/5 for
            // upper teeth.
            g.fill(tx + 1, cy - lim, tx + tw - 1, cy - lim + th, col);

            // Lower teeth
            int bh = Math.max(2, h / 7 + rnd.nextInt(Math.max(1, h / 5)));
            g.fill(tx + 1, cy + lim - bh, tx + tw - 1, cy + lim, col);
        }

        // Blood drips
        int drips = 8 + rnd.nextInt(8);
        // Between 8 and 15 drips per call.
        for (int i = 0; i < drips; i++) {
            int dx = cx - w / 2 + rnd.nextInt(w);
            int dlen = 8 + rnd.nextInt(60);
            int dw = 1 + rnd.nextInt(3);
            // Each drip starts 4 pixels above the mouth's bottom and runs 8 to 67 pixels down, 1
            // to 3 pixels wide.
            g.fill(dx, cy + h / 2 - 4, dx + dw, cy + h / 2 + dlen, BLOOD);
        }
    }

    /**
     * Each of six veins is a random walk of single pixels whose alpha fades along its length.
     */
    private void drawVeins(GuiGraphics g, int cx, int cy, int faceW, int faceH, int t, Random rnd) {
        int veins = 6;
        for (int v = 0; v < veins; v++) {
            int x = cx + (rnd.nextInt(faceW) - faceW / 2);
            // Veins start between a quarter of the height above centre and about a twelfth below
            // it.
            int y = cy - faceH / 4 + rnd.nextInt(faceH / 3);
            double ang = rnd.nextDouble() * Math.PI * 2;
            // Length is faceH/8 plus up to faceH/5 - 1 steps.
            int len = faceH / 8 + rnd.nextInt(faceH / 5);
            for (int j = 0; j < len; j++) {
                ang += (rnd.nextDouble() - 0.5) * 0.5;
                // The int cast truncates each step: a step moves only when |cos| or |sin| is at
                // least about 0.714, so the walker moves 0 or 1 pixel per axis and can stay put.
                x += (int) (Math.cos(ang) * 1.4);
                y += (int) (Math.sin(ang) * 1.4);
                // Alpha drops by 2 per step, from 120 to 0 at step 60; longer veins draw invisible
                // pixels past that.
                int a = Math.max(0, 120 - j * 2);
                g.fill(x, y, x + 1, y + 1, (a << 24) | 0x004A0A0A);
                // A 1-in-7 chance of a sharper bend of up to ±0.6 radians.
                if (rnd.nextInt(7) == 0) ang += (rnd.nextDouble() - 0.5) * 1.2;
            }
        }
    }

    /* ============================== FX layers ============================= */

    private void renderImpactSmear(GuiGraphics g, int w, int h, float p) {
        // Eight horizontal bands, each h/8 + 4 tall so neighbours overlap.
        for (int i = 0; i < 8; i++) {
            int by = (int) (h * (i / 8f));
            int bh = h / 8 + 4;
            // Smear streaks collapse towards center
            int off = (int) ((1f - p) * w * 0.5f);
            int a = (int) (130 * (1f - p));
            // A brighter red copy shifted left and a darker red copy shifted right.
            g.fill(-off, by, w - off, by + bh, (a << 24) | 0x00AA0000);
            g.fill(off, by, w + off, by + bh, (a << 24) | 0x00550000);
        }
    }

    private void renderBloodSpatter(GuiGraphics g, int w, int h, Random rnd, float p) {
        // The count drops from 48 toward 12 as p rises; p = 0.784 gives (int)(7.776) + 12 = 19.
        int count = (int) (36 * (1f - p)) + 12;
        for (int i = 0; i < count; i++) {
            int cx = rnd.nextInt(w);
            int cy = rnd.nextInt(h);
            int r = 2 + rnd.nextInt(13);
            // Alpha is 130..249, with a fixed dark red.
            int color = ((130 + rnd.nextInt(120)) << 24) | 0x006E0000;
            for (int dy = -r; dy <= r; dy++) {
                // Each row of a filled circle of radius 2..14 is drawn as one span.
                int span = (int) Math.sqrt(r * r - dy * dy);
                g.fill(cx - span, cy + dy, cx + span + 1, cy + dy + 1, color);
            }
            // A vertical drip 4..29 pixels long hangs from each spot's centre.
            g.fill(cx, cy, cx + 1 + rnd.nextInt(2), cy + 4 + rnd.nextInt(26), color);
        }
    }

    private void renderChromaticAberration(GuiGraphics g, int w, int h, int t) {
        // No colour fringe through the silence; the impact uses a 7-pixel split, later ticks 3.
        if (t <= SILENCE_END) return;
        int off = (t <= IMPACT_END) ? 7 : 3;
        // A faint red wash shifted left and a blue one shifted right.
        g.fill(-off, 0, w - off, h, 0x1AFF0000);
        g.fill(off, 0, w + off, h, 0x1A0000FF);
    }

    /**
     * Stacks square rings: each layer darkens everything outside a square of half-size rad, so the
     * outer regions collect more layers.
     */
    private void renderVignette(GuiGraphics g, int w, int h, int t) {
        int cx = w / 2, cy = h / 2;
        for (int i = 0; i < 20; i++) {
            // Example: min(w, h) = 240 starts rad at 132 and steps down by 13, so rad is 2 at i =
            // 10 and the loop breaks at i = 11 after 11 layers.
            int rad = (int) (Math.min(w, h) * 0.55f) - i * 13;
            if (rad <= 0) break;
            // Alpha is 12 + 7*i, capped at 140, which applies only from i = 19.
            int a = Math.min(140, 12 + i * 7);
            // The side fills cover only the band between cy - rad and cy + rad, so within one
            // layer the corners are darkened by the top and bottom fills alone.
            g.fill(0, cy - rad, cx - rad, cy + rad, (a << 24) | 0x00000000);
            g.fill(cx + rad, cy - rad, w, cy + rad, (a << 24) | 0x00000000);
            g.fill(0, 0, w, cy - rad, (a << 24) | 0x00000000);
            g.fill(0, cy + rad, w, h, (a << 24) | 0x00000000);
        }
    }

    private void renderScanlines(GuiGraphics g, int w, int h, int t) {
        // The parity flips each tick, so the dark lines swap rows every 50 ms.
        int offset = t % 2;
        for (int y = offset; y < h; y += 2) {
            g.fill(0, y, w, y + 1, 0x44000000);
        }
    }

    private void renderFilmGrain(GuiGraphics g, int w, int h, Random rnd, int t) {
        // 120 grains up to tick 17, 320 from tick 18.
        int density = (t < SILENCE_END) ? 120 : 320;
        for (int i = 0; i < density; i++) {
            int x = rnd.nextInt(w);
            int y = rnd.nextInt(h);
            // One grain in ten is 2×2; one in seven is red instead of white.
            int s = rnd.nextInt(10) == 0 ? 2 : 1;
            int a = 25 + rnd.nextInt(110);
            int c = (rnd.nextInt(7) == 0) ? 0xCC0000 : 0xFFFFFF;
            g.fill(x, y, x + s, y + s, (a << 24) | c);
        }
    }

    /** Analog static snow. */
    private void renderStaticNoise(GuiGraphics g, int w, int h, Random rnd, int density) {
        for (int i = 0; i < density; i++) {
            int x = rnd.nextInt(w);
            int y = rnd.nextInt(h);
            int sz = 1 + rnd.nextInt(3);
            int a = 60 + rnd.nextInt(140);
            // One speck in twenty is red; the rest split evenly between white and black.
            int c = (rnd.nextInt(20) == 0) ? 0xCC0000
                    : (rnd.nextInt(2) == 0 ? 0xFFFFFF : 0x000000);
            g.fill(x, y, x + sz, y + sz, (a << 24) | c);
        }
    }

    /* ============================== math utils ============================= */

    private static void drawCircle(GuiGraphics g, int cx, int cy, int r, int color) {
        // Each row is a span whose truncated half-width is sqrt(r² - dy²).
        for (int dy = -r; dy <= r; dy++) {
            int span = (int) Math.sqrt(r * r - dy * dy);
            g.fill(cx - span, cy + dy, cx + span + 1, cy + dy + 1, color);
        }
    }

    /**
     * Alpha falls linearly from the centre row to the rim; at ny = 0.5 a blob drawn with 120 uses
     * 60.
     */
    private static void softBlob(GuiGraphics g, int cx, int cy, int rx, int ry,
                                 int rgb, int alpha) {
        for (int dy = -ry; dy <= ry; dy++) {
            float ny = (float) dy / ry;
            int span = (int) (rx * Math.sqrt(Math.max(0f, 1f - ny * ny)));
            if (span <= 0) continue;
            int a = (int) (alpha * (1f - Math.abs(ny)));
            if (a <= 0) continue;
            g.fill(cx - span, cy + dy, cx + span + 1, cy + dy + 1,
                    (a << 24) | (rgb & 0x00FFFFFF));
        }
    }

    /**
     * Interpolates each RGB channel independently and forces opaque alpha. Example: halfway
     * between FACE_BOT and FACE_TOP, red is 16 + 58*0.5 = 45.
     */
    private static int lerpC(int a, int b, float t) {
        t = clamp01(t);
        int ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        return 0xFF000000
                | ((int) (ar + (br - ar) * t) << 16)
                | ((int) (ag + (bg - ag) * t) << 8)
                | (int) (ab + (bb - ab) * t);
    }

    private static float clamp01(float x) { return x < 0 ? 0 : (x > 1 ? 1 : x); }
    /**
     * Not clamped; t outside 0..1 extrapolates.
     */
    private static float lerp(float a, float b, float t) { return a + (b - a) * t; }
    /**
     * 0 maps to 0, 0.5 to 0.875 and 1 to 1, so change is fast at first and slow near the end.
     */
    private static float easeOutCubic(float x) {
        float u = 1 - x;
        return 1 - u * u * u;
    }
}
