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

/**
 * A fully custom death sequence, painted as a client overlay:
 *
 *   1. A sickly red tint washes in and the screen-edge vignette claws INWARD,
 *      pinching the view to a narrow keyhole.
 *   2. A bright impact flash with stabbing sound stings.
 *   3. Cracks fork across the frame, then blood drips down from the top while
 *      veins creep in from the corners.
 *   4. Souls rise like embers from the centre.
 *   5. "YOU DIED" slams onto the screen, big, boiling, blood dripping from the
 *      letters, while a glitchy one-line whisper types in beneath it.
 *
 * Only solid fills and text are drawn, no textures.
 *
 * It runs for roughly ten seconds and slows down into the end: the heartbeat
 * tapers to dying thumps, then it ends on a fade to black.
 */
public final class DeathAnimationOverlay extends Overlay {

    // Storyboard, in client ticks (20/s). ~10s total.
    private static final int FALL_END    =  26;  // red tint + vignette pinch
    /**
     * Flash window is inclusive on both ends, ticks 26 to 32, so it spans seven frames' worth of
     * ticks while the fade formula below reaches zero alpha at tick 32.
     */
    private static final int IMPACT_END  =  32;  // bright frame flash at the pinch
    private static final int FLOOD_END   =  56;  // blood dripped over everything
    private static final int TITLE_END   =  88;  // "YOU DIED" has slammed in
    private static final int LINE_END    = 124;  // whisper line crawls in
    private static final int HOLD_END    = 184;  // long simmering hold
    private static final int FADE_END    = 204;  // fade to black
    private static final int TOTAL_TICKS = 206;

    private static final String[] WHISPERS = {
        "you came back",
        "we missed you",
        "do not respawn",
        "you were warned",
        "again.",
        "it remembers your name",
        "this is the third time",
        "do not log out",
        "the eight is now seven",
        "we kept your save",
        "m4rcus is closer now",
        "good. one more.",
    };

    /**
     * Timing comes from wall-clock milliseconds, not game ticks, so the sequence keeps its pace
     * even if the client tick rate stalls or lags.
     */
    private final long startMs = System.currentTimeMillis();
    /**
     * One seed drives every seeded Random below; XOR-ing it with fixed constants gives each layer
     * its own stable pattern for the life of this overlay.
     */
    private final long seed = System.nanoTime();
    private final String whisperLine;
    private boolean impactPlayed = false;
    private boolean titleStingPlayed = false;
    /**
     * Starts far in the past so the very first render at tick 0 passes the interval check and a
     * heartbeat plays at once.
     */
    private int lastHeartTick = -1000;

    private DeathAnimationOverlay() {
        // The whisper is picked once per overlay, so it stays the same for the whole sequence.
        whisperLine = WHISPERS[new Random(seed).nextInt(WHISPERS.length)];
    }

    /** Start the sequence. Replaces any existing overlay. */
    public static void trigger() {
        Minecraft mc = Minecraft.getInstance();
        // Overlay changes and sound playback are posted to the client thread, so trigger() may be
        // called from any thread.
        mc.execute(() -> {
            mc.setOverlay(new DeathAnimationOverlay());
            playSting(mc, SoundEvents.AMBIENT_CAVE.value(), 1.0f, 0.45f);
            playSting(mc, SoundEvents.WARDEN_HEARTBEAT, 1.4f, 0.55f);
        });
    }

    private static void playSting(Minecraft mc, SoundEvent event,
                                  float volume, float pitch) {
        // Attenuation NONE and the relative flag keep the sound at full volume regardless of where
        // the player stands.
        mc.getSoundManager().play(new SimpleSoundInstance(
            event.getLocation(), SoundSource.MASTER, volume, pitch,
            SoundInstance.createUnseededRandom(), false, 0,
            SoundInstance.Attenuation.NONE, 0.0, 0.0, 0.0, true));
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running; we are only painting over it.
        return false;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int w = g.guiWidth();
        int h = g.guiHeight();
        // Guards the nextInt(w) and nextInt(h) calls in the layers below, which throw on a zero or
        // negative bound.
        if (w <= 0 || h <= 0) return;

        long elapsedMs = System.currentTimeMillis() - startMs;
        // 50 ms per tick, matching 20 ticks per second; at 1234 ms elapsed t is 24.
        int t = (int) (elapsedMs / 50); // ticks

        // Clearing the overlay here is the only way the sequence ends; TOTAL_TICKS sits two ticks
        // past FADE_END so the fully black frame is shown before removal.
        if (t >= TOTAL_TICKS) {
            Minecraft mc = Minecraft.getInstance();
            mc.setOverlay(null);
            return;
        }

        // Randomness changes only every 90 ms so the animation does not strobe.
        Random rnd = new Random(seed ^ (elapsedMs / 90));
        Font f = Minecraft.getInstance().font;

        // Runs on every frame, but the interval check inside makes it fire at most once per
        // interval of ticks.
        playSlowingHeartbeat(t);

        // --- layer the composition (back -> front) ---
        renderRedTint(g, w, h, t);
        renderClosingVignette(g, w, h, t);
        // renderImpactFlash also plays the impact sounds, so it must be reached at least once
        // during ticks 26 to 32 or those sounds never play.
        if (t >= FALL_END && t <= IMPACT_END) renderImpactFlash(g, w, h, t);
        if (t > FALL_END) renderCracks(g, w, h, t);
        if (t > IMPACT_END) {
            renderBloodFlood(g, w, h, t);
            renderCornerVeins(g, w, h, t);
        }
        if (t > FALL_END) renderSoulRising(g, w, h, t, rnd);
        // renderTitle plays its sting on first call, so the title sounds start at tick 57.
        if (t > FLOOD_END) renderTitle(g, f, w, h, t, rnd);
        if (t > TITLE_END) renderWhisper(g, f, w, h, t, rnd);

        // simmering scanlines + noise make it read as a busted screen.
        renderScanlines(g, w, h, t);
        renderGrain(g, w, h, t, rnd);

        // Final slow fade to black, drawn last.
        if (t > HOLD_END) {
            // Goes 0 to 1 over ticks 184 to 204; min() holds alpha at 255 for the last two ticks.
            float p = (t - HOLD_END) / (float) (FADE_END - HOLD_END);
            int alpha = (int) (255f * Math.min(1f, p));
            g.fill(0, 0, w, h, (alpha << 24) | 0x000000);
        }
    }

    // Slowing death-heartbeat: quick thumps early, then the gaps grow and the
    // pitch sinks so the death runs down.
    private void playSlowingHeartbeat(int t) {
        int interval;
        if (t < FALL_END)        interval = 12;
        else if (t < IMPACT_END) interval = 20;
        else if (t < FLOOD_END)  interval = 28;
        else if (t < TITLE_END)  interval = 38;  // slowing
        else if (t < LINE_END)   interval = 50;
        else                     interval = 70;  // labouring into the long hold
        // The interval is read from the current tick, so a longer gap set by a later stage also
        // delays a beat that was already due.
        if (t - lastHeartTick >= interval) {
            lastHeartTick = t;
            // At t=0 pitch is 0.55; it reaches the 0.2 floor at t=140. Volume reaches its 1.6 cap
            // at t=120.
            float pitch = Math.max(0.2f, 0.55f - t * 0.0025f); // sinks as it slows
            float volume = Math.min(1.6f, 1.0f + t * 0.005f);  // swells as life ebbs
            playSting(Minecraft.getInstance(), SoundEvents.WARDEN_HEARTBEAT, volume, pitch);
        }
    }

    // Dark blood-red wash that fades in and pulses.
    private void renderRedTint(GuiGraphics g, int w, int h, int t) {
        float p = Math.min(1f, t / (float) FALL_END);
        float pulse = 0.5f + 0.5f * (float) Math.sin(t * 0.18);
        // Alpha peaks at 130 once p is 1 and the pulse is at its top, which keeps the value within
        // the 8-bit alpha byte.
        int alpha = (int) (70f * p + 60f * pulse * p);
        g.fill(0, 0, w, h, (alpha << 24) | 0x550000);
        // A second, deeper coat once the flood arrives.
        if (t > IMPACT_END) {
            float p2 = Math.min(1f, (t - IMPACT_END) / 24f);
            int a = (int) (110f * p2);
            g.fill(0, 0, w, h, (a << 24) | 0x660000);
        }
    }

    // The vignette claws inward: a cleared radius that starts wide and shrinks to a
    // keyhole, rings piling from the edges toward that pinch.
    private void renderClosingVignette(GuiGraphics g, int w, int h, int t) {
        // closeAmount 0 (open) -> 0.85 (pinched tight)
        float p = smoothstep(t / (float) FALL_END);
        // Not needed, since smoothstep already clamps its result to 0 to 1.
        if (p > 1f) p = 1f;
        // At most 0.65 plus 0.20 = 0.85, so the hole never closes fully and keeps 15% of
        // maxRadius.
        float closeAmount = 0.65f * p;               // holds a small keyhole
        if (t > FALL_END) {
            float p2 = Math.min(1f, (t - FALL_END) / 30f);
            closeAmount += 0.20f * p2;               // slow further crush during the drip
        }

        int cx = w / 2, cy = h / 2;
        // Half the screen diagonal; for 480x270 this is 275, so the hole shrinks to about 41
        // pixels at full close.
        int maxRadius = (int) Math.sqrt(w * w + h * h) / 2;
        int holeRadius = (int) (maxRadius * (1f - closeAmount));
        int rings = 30;
        for (int i = 0; i < rings; i++) {
            // Rings step out 13 pixels each; all 30 bands are stacked, so the alpha adds up toward
            // the edges.
            int r = holeRadius + i * 13;
            // darkness deepens the further out (toward the edges) each ring is
            int a = (int) (10 + i * 5 * (0.5f + p));
            // Cap keeps the shift into the alpha byte valid; with p at 1 the raw value reaches 227
            // on the last ring.
            if (a > 150) a = 150;
            int color = (a << 24) | 0x000000;
            // four bands, so the cleared center is a rough rectangle
            g.fill(0, cy - r, cx - r, cy + r, color);        // left
            // Once r exceeds cx or cy these rectangles get inverted corners; the fill call is then
            // relied on to handle them.
            g.fill(cx + r, cy - r, w, cy + r, color);        // right
            g.fill(0, 0, w, cy - r, color);                  // top
            g.fill(0, cy + r, w, h, color);                  // bottom
        }
    }

    // One bright flash at the pinch, plus the stab sounds.
    private void renderImpactFlash(GuiGraphics g, int w, int h, int t) {
        // The flag keeps the three stings to one play per overlay, even though this runs on every
        // frame of the flash window.
        if (!impactPlayed) {
            impactPlayed = true;
            Minecraft mc = Minecraft.getInstance();
            playSting(mc, SoundEvents.GLASS_BREAK, 1.5f, 0.45f);
            playSting(mc, SoundEvents.LIGHTNING_BOLT_THUNDER, 1.0f, 0.4f);
            playSting(mc, SoundEvents.WITHER_HURT, 0.9f, 0.35f);
        }
        // At t=32 p is exactly 1 and alpha is 0, so nothing is drawn on the last frame of the
        // window.
        float p = (t - FALL_END) / 6f; // 0..1 over 6 ticks
        int a = (int) (255f * (1f - p));
        if (a > 0) g.fill(0, 0, w, h, (a << 24) | 0xFFFFFF);
    }

    // Cracks spread across the frame and grow in number. Fixed seed so they stay
    // one continuous crack system rather than re-randomising every frame.
    private void renderCracks(GuiGraphics g, int w, int h, int t) {
        float p = Math.min(1f, (t - FALL_END) / 30f);
        int crackCount = (int) (28f * p);
        // A fresh Random on the same seed each frame replays the same crack list, so higher crack
        // counts only add cracks and never move the earlier ones.
        Random fixed = new Random(seed ^ 0xC4ACA1L);
        for (int i = 0; i < crackCount; i++) {
            // random crack origin, then a jagged diagonal run.
            int sx = fixed.nextInt(w), sy = fixed.nextInt(h);
            int len = 30 + fixed.nextInt(140);
            int dx = fixed.nextBoolean() ? 1 : -1;
            int dy = fixed.nextBoolean() ? 1 : -1;
            for (int j = 0; j < len; j++) {
                int px = sx + dx * j + fixed.nextInt(3) - 1;
                int py = sy + dy * j;
                // The walk stops at the first step off screen, so cracks near an edge come out
                // shorter.
                if (px < 0 || px >= w || py < 0 || py >= h) break;
                g.fill(px, py, px + 2, py + 1, 0xFFE0E0E0); // pale crack face
                if (j % 6 == 0) g.fill(px - 1, py - 1, px + 3, py + 2, 0x80AA9090);
            }
        }
    }

    // Blood dripping down from the top edge, plus splatter blots across the screen.
    private void renderBloodFlood(GuiGraphics g, int w, int h, int t) {
        // The drips and the splatters draw from one Random in a fixed order, so the draw count per
        // drip must not change or every splatter will move.
        Random fixed = new Random(seed ^ 0xB100D5L);
        int dripCount = 22;
        int phase = t - IMPACT_END;
        for (int i = 0; i < dripCount; i++) {
            int x = fixed.nextInt(w);
            int len = 60 + fixed.nextInt(220);
            int dripW = 2 + fixed.nextInt(5);
            // each drip falls over time then beads at its tip
            int progress = Math.min(len, phase * 8);
            g.fill(x, 0, x + dripW, progress, 0xFF6E0000);
            g.fill(x, Math.max(0, progress - 6), x + dripW, progress, 0xFFCC0000); // bright tip
            // a fat blob at the tip
            if (progress < h) {
                g.fill(x - 1, progress, x + dripW + 1, progress + 4, 0xFFAA0000);
            }
        }
        // Splatter blots, which fade in over time.
        int splatCount = 36;
        for (int i = 0; i < splatCount; i++) {
            int sx = fixed.nextInt(w), sy = fixed.nextInt(h);
            int sz = 2 + fixed.nextInt(7);
            // Fully faded in 16 ticks after the impact, at t=48.
            float fade = Math.min(1f, phase / 16f);
            int a = (int) (235f * fade);
            int color = fixed.nextInt(4) == 0 ? 0xFFCC0000 : 0xFF6E0000;
            g.fill(sx, sy, sx + sz, sy + sz, (a & 0xFF) << 24 | (color & 0xFFFFFF));
        }
    }

    // Fine tendrils creeping in from the four corners.
    private void renderCornerVeins(GuiGraphics g, int w, int h, int t) {
        float p = Math.min(1f, (t - IMPACT_END) / 22f);
        int reach = (int) (Math.min(w, h) * 0.45f * p);
        Random fixed = new Random(seed ^ 0x7E1957L);
        // Each row holds a corner x, y and the sign of travel along each axis, so every vein grows
        // toward the centre.
        int[][] corners = { {0, 0, 1, 1}, {w, 0, -1, 1}, {0, h, 1, -1}, {w, h, -1, -1} };
        for (int[] c : corners) {
            for (int branch = 0; branch < 5; branch++) {
                int x = c[0], y = c[1];
                // Each step draws from the fixed Random a varying number of times, so a larger
                // reach continues the same sequence and earlier vein pixels stay in place.
                for (int step = 0; step < reach; step++) {
                    int dx = c[2] * (1 + fixed.nextInt(2));
                    int dy = c[3] * (1 + fixed.nextInt(2));
                    if (fixed.nextInt(4) == 0) dx += fixed.nextInt(3) - 1;
                    if (fixed.nextInt(4) == 0) dy += fixed.nextInt(3) - 1;
                    x += dx;
                    y += dy;
                    if (x < 0 || x >= w || y < 0 || y >= h) break;
                    int alpha = Math.max(40, 220 - step * 4);
                    g.fill(x, y, x + 2, y + 1, (alpha << 24) | 0x8B0000);
                }
            }
        }
    }

    // Souls rising like embers from the centre. Deterministic per-ember so they
    // rise and fade rather than hard-reset.
    private void renderSoulRising(GuiGraphics g, int w, int h, int t, Random rnd) {
        int cx = w / 2, cy = h / 2;
        int phase = t - FALL_END;
        for (int i = 0; i < 40; i++) {
            // Each ember has a fixed start delay + private life, derived from index.
            Random pr = new Random(seed ^ (i * 73L));
            int spawnDelay = pr.nextInt(40);
            if (phase < spawnDelay) continue;
            int life = phase - spawnDelay;
            float driftX = (pr.nextFloat() * 2f - 1f);
            int px = cx + (int) (driftX * 80f) + (int) ((float) Math.sin((life + i) * 0.15) * 8f);
            // The pr.nextInt(20) offset must stay the fourth draw from pr, after delay and drift,
            // to stay consistent between frames.
            int py = cy - life * 2 - pr.nextInt(20);
            if (py < -10) continue;
            // Embers are fully transparent after 60 ticks of life, even if still on screen.
            int alpha = Math.max(0, 180 - life * 3);
            int sz = 1 + pr.nextInt(2);
            g.fill(px, py, px + sz, py + sz, (alpha << 24) | 0xCCAAAA);
        }
    }

    // "YOU DIED" slammed in big, boiling, blood pouring from the letters.
    private void renderTitle(GuiGraphics g, Font f, int w, int h, int t, Random rnd) {
        // The flag makes the title stings play once, on the first frame the title is drawn.
        if (!titleStingPlayed) {
            titleStingPlayed = true;
            Minecraft mc = Minecraft.getInstance();
            playSting(mc, SoundEvents.WARDEN_DEATH, 1.0f, 0.55f);
            playSting(mc, SoundEvents.WITHER_SPAWN, 0.85f, 0.3f);
            playSting(mc, SoundEvents.ENDER_DRAGON_GROWL, 0.8f, 0.45f);
        }
        float p = Math.min(1f, (t - FLOOD_END) / (float) (TITLE_END - FLOOD_END));
        // Ease the slam in: starts big and slams down to a settle scale.
        float ease = easeOutCubic(p);
        String title = "YOU DIED";

        // Drawn big, centred.
        float scale = 11f - 4f * ease; // slams from 11x down to 7x
        int tw = (int) (f.width(title) * scale);
        int th = (int) (f.lineHeight * scale);
        int targetY = h / 2 - th / 2 - 10;

        // Boil: jitter the text once it has landed.
        int jx = 0, jy = 0;
        // Jitter and letter drips start only once the slam is done, from tick 88 on.
        if (p >= 1f) {
            jx = rnd.nextInt(9) - 4;
            jy = rnd.nextInt(9) - 4;
        }
        int x = w / 2 - tw / 2 + jx;
        int y = targetY + jy;

        // Backing glow that pulses.
        float glowPulse = 0.5f + 0.5f * (float) Math.sin(t * 0.25);
        int glowA = (int) (50 + 50 * glowPulse);
        g.fill(x - 16, y - 8, x + tw + 16, y + th + 8, (glowA << 24) | 0x6E0000);

        // Drop shadow first, then the outline, then the bright title.
        g.pose().pushPose();
        g.pose().translate(x + 5, y + 5, 0);
        g.pose().scale(scale, scale, 1f);
        g.drawString(f, title, 0, 0, 0xCC000000, false);
        g.pose().popPose();

        // Outline for contrast.
        for (int[] off : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
            g.pose().pushPose();
            g.pose().translate(x + off[0] * 2, y + off[1] * 2, 0);
            g.pose().scale(scale, scale, 1f);
            g.drawString(f, title, 0, 0, 0xFF000000, false);
            g.pose().popPose();
        }

        g.pose().pushPose();
        g.pose().translate(x, y, 0);
        g.pose().scale(scale, scale, 1f);
        int titleColor = 0xFFCC0000;
        g.drawString(f, title, 0, 0, titleColor, false);
        g.pose().popPose();

        // Blood pouring from the letters once settled, dripping off the baseline.
        if (p >= 1f) {
            int dripStartX = x;
            int dripEndX = x + tw;
            for (int i = 0; i < 8; i++) {
                int dx = dripStartX + (dripEndX - dripStartX) * i / 7;
                // Grows 3 pixels per tick after tick 88 with up to 7 pixels of jitter, capped at
                // 130.
                int dripLen = 12 + (t - TITLE_END) * 3 + rnd.nextInt(8);
                if (dripLen > 130) dripLen = 130;
                int dripW = 2 + rnd.nextInt(3);
                g.fill(dx, y + th, dx + dripW, y + th + dripLen, 0xFF8B0000);
                g.fill(dx, y + th + dripLen, dx + dripW, y + th + dripLen + 4, 0xFFCC0000);
                g.fill(dx - 1, y + th + dripLen + 4, dx + dripW + 1, y + th + dripLen + 6, 0xFF8B0000);
            }
        }
    }

    // The one-line glitchy whisper that crawls in under the title, letter by letter.
    private void renderWhisper(GuiGraphics g, Font f, int w, int h, int t, Random rnd) {
        // One character every two ticks after tick 88; the 22-character whisper is fully typed by
        // tick 132.
        int chars = Math.min(whisperLine.length(), (t - TITLE_END) / 2);
        if (chars <= 0) return;
        String visible = whisperLine.substring(0, chars);

        // Glitch jitter.
        int sx = rnd.nextInt(5) - 2;
        int sy = rnd.nextInt(5) - 2;

        float scale = 1.8f;
        int tw = (int) (f.width(visible) * scale);
        // Uses the settled 7x title scale rather than the live one, so the line lines up with the
        // landed title.
        int th = (int) (f.lineHeight * 7f); // height of the settled title above it
        int yBelow = h / 2 + th / 2 + 32;
        int x = w / 2 - tw / 2 + sx;
        int y = yBelow + sy;

        float fade = Math.min(1f, (t - TITLE_END) / 12f);
        int alpha = (int) (220f * fade);

        // ghost double-image offset for the glitch read
        g.pose().pushPose();
        g.pose().translate(x + 2, y + 2, 0);
        g.pose().scale(scale, scale, 1f);
        g.drawString(f, visible, 0, 0, (alpha << 24) | 0x000000, false);
        g.pose().popPose();

        g.pose().pushPose();
        g.pose().translate(x, y, 0);
        g.pose().scale(scale, scale, 1f);
        g.drawString(f, visible, 0, 0, (alpha << 24) | 0xCCCCCC, false);
        g.pose().popPose();

        // Blinking cursor after the typed text until it is complete.
        if (chars < whisperLine.length() && ((t / 5) % 2 == 0)) {
            int curX = x + tw;
            g.pose().pushPose();
            g.pose().translate(curX, y, 0);
            g.pose().scale(scale, scale, 1f);
            g.drawString(f, "_", 0, 0, (alpha << 24) | 0xCC2222, false);
            g.pose().popPose();
        }
    }

    // CRT scanlines, for the busted-screen look.
    private void renderScanlines(GuiGraphics g, int w, int h, int t) {
        // Every second line, shifting with time so it crawls.
        int offset = t % 2;
        for (int y = offset; y < h; y += 2) {
            g.fill(0, y, w, y + 1, 0x44000000);
        }
    }

    private void renderGrain(GuiGraphics g, int w, int h, int t, Random rnd) {
        // Grain thickens toward the hold.
        float phase = Math.min(1f, t / (float) HOLD_END);
        // Grain count rises linearly from 180 at t=0 to 460 at HOLD_END and stays there.
        int density = (int) (180 + 280 * phase);
        for (int i = 0; i < density; i++) {
            int x = rnd.nextInt(w);
            int y = rnd.nextInt(h);
            int s = rnd.nextInt(10) == 0 ? 2 : 1;
            int a = 22 + rnd.nextInt(100);
            // Cases 0 and 1 each have a one-in-five chance; the other three values give white.
            int c = switch (rnd.nextInt(5)) {
                case 0 -> 0xCC0000; // blood phosphor
                case 1 -> 0x000000;
                default -> 0xFFFFFF;
            };
            g.fill(x, y, x + s, y + s, (a << 24) | c);
        }
    }

    // --- easing helpers ---

    private static float easeOutCubic(float x) {
        float u = 1f - x;
        return 1f - u * u * u;
    }

    private static float smoothstep(float x) {
        if (x < 0f) x = 0f;
        if (x > 1f) x = 1f;
        // Result is clamped to 0 to 1, with zero slope at both ends.
        return x * x * (3f - 2f * x);
    }
}
