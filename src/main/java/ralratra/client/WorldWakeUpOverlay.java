/*
 * Shows a timed wake-up effect over the game view once after each world login. The login listener
 * only sets a static pending flag. The client tick handler waits until a level and player exist
 * and no screen is open, then clears the flag, installs a fresh overlay and plays two opening
 * sounds. Render derives a tick count from wall-clock milliseconds and drives every layer and
 * sound from it, removing the overlay at the total. The seed fixed at construction picks the line
 * and keeps the rising specks stable between frames.
 */
package ralratra.client;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.sounds.SoundEvents;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Cinematic wake-up sequence shown after joining a world.
 *
 * Eyelids slowly open with a few blinks, drifting memory specks rise,
 * and a single line of dread is typed out before the overlay fades.
 */
public final class WorldWakeUpOverlay extends Overlay {
    /**
     * Timeline in 50 ms ticks. The third blink comes after the eyes finish opening at 104, so it
     * dips an already fully open eye.
     */
    private static final int EYES_START = 8;
    private static final int BLINK_1 = 34;
    private static final int BLINK_2 = 70;
    private static final int BLINK_3 = 118;
    private static final int OPEN_DONE = 104;

    /**
     * Typing starts at 74 at one character per two ticks. The text fades over the 16 ticks before
     * 138, the final darkening runs 138 to 158, and the overlay closes at 162.
     */
    private static final int TEXT_START = 74;
    private static final int TEXT_HOLD_END = 138;
    private static final int FADE_OUT_END = 158;
    private static final int TOTAL_TICKS = 162;

    private static final String[] LINES = {
            "you open your eyes.",
            "the file loaded you back in.",
            "the lighthouse is still lit.",
            "he is still here.",
            "the world remembers your name.",
            "you are not alone in this save.",
            "something waited while you were gone.",
            "blink. it is still there.",
            "you should not have come back.",
            "welcome home, again."
    };

    /**
     * Ticks come from this wall-clock base rather than from counted frames, so the timing does not
     * depend on frame rate.
     */
    private final long startMs;
    private final long seed;
    private final String line;
    /**
     * Ensures the bell sting plays only once per overlay.
     */
    private boolean textStingPlayed = false;
    /**
     * Starting at -1000 makes the first heartbeat fire at t=0, since 0 - (-1000) is at least 66.
     */
    private int lastHeartTick = -1000;
    /**
     * Holds the centre of the last blink that sounded, so each blink sounds once even though its
     * window spans three ticks.
     */
    private int lastBlinkSound = -1000;

    /**
     * Static so it survives between ticks; login sets it and the tick handler consumes it.
     */
    private static boolean wakePending = false;

    private WorldWakeUpOverlay() {
        this.startMs = System.currentTimeMillis();
        this.seed = System.nanoTime();
        this.line = LINES[new Random(seed).nextInt(LINES.length)];
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(WorldWakeUpOverlay::onLogin);
        NeoForge.EVENT_BUS.addListener(WorldWakeUpOverlay::onClientTick);
    }

    private static void onLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        wakePending = true;
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // While no world exists or a screen is open, the flag stays set and the check repeats on
        // later ticks.
        if (!wakePending) return;
        if (mc.level == null || mc.player == null) return;
        if (mc.screen != null) return;
        // Cleared before scheduling so a single login yields a single overlay.
        wakePending = false;
        mc.execute(() -> {
            mc.setOverlay(new WorldWakeUpOverlay());
            playSting(mc, SoundEvents.WARDEN_HEARTBEAT, 1.7F, 0.2F);
            playSting(mc, SoundEvents.AMBIENT_CAVE.value(), 0.9F, 0.32F);
        });
    }

    /**
     * Attenuation NONE with relative position 0,0,0 on MASTER plays the sound at the given volume
     * regardless of where the player stands.
     */
    private static void playSting(Minecraft mc, net.minecraft.sounds.SoundEvent event, float volume, float pitch) {
        mc.getSoundManager().play(new net.minecraft.client.resources.sounds.SimpleSoundInstance(
                event.getLocation(),
                net.minecraft.sounds.SoundSource.MASTER,
                volume,
                pitch,
                net.minecraft.client.resources.sounds.SoundInstance.createUnseededRandom(),
                false,
                0,
                net.minecraft.client.resources.sounds.SoundInstance.Attenuation.NONE,
                0,
                0,
                0,
                true
        ));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int w = g.guiWidth();
        int h = g.guiHeight();
        // Guards against a zero size, which would make rnd.nextInt(w) throw in the haze pass.
        if (w <= 0 || h <= 0) return;

        long elapsedMs = System.currentTimeMillis() - startMs;
        // For example, 3700 ms elapsed gives t=74, the first text tick.
        int t = (int) (elapsedMs / 50L);
        if (t >= TOTAL_TICKS) {
            Minecraft.getInstance().setOverlay(null);
            return;
        }

        // Reseeded once per 70 ms window, so haze noise holds still within a window instead of
        // changing every frame.
        Random rnd = new Random(seed ^ (elapsedMs / 70L));
        Font f = Minecraft.getInstance().font;

        playWakingHeartbeat(t);

        float open = eyeOpenFraction(t);
        float focus = focusFraction(t);
        renderEyelids(g, w, h, open, focus, t);
        // Haze stops once focus reaches 0.96.
        if (focus < 0.96f) {
            renderEyeHaze(g, w, h, open, focus, t, rnd);
        }

        if (t > EYES_START) renderRisingMemories(g, w, h, t);

        if (t >= TEXT_START) {
            renderWakeText(g, f, w, h, t);
        }

        if (t > TEXT_HOLD_END) {
            // p runs from 0 at 138 to 1 at 158, so alpha drops from 50 to 0; at t=148, p=0.5 and
            // a=25.
            float p = (t - TEXT_HOLD_END) / (float) (FADE_OUT_END - TEXT_HOLD_END);
            int a = (int) (Math.max(0f, 1f - p) * 50);
            g.fill(0, 0, w, h, (a << 24) | 0x000000);
        }
    }

    /**
     * Eased opening between ticks 8 and 104, multiplied by three blink dips. For example, t=56
     * gives 48/96=0.5, which eases to 0.5.
     */
    private float eyeOpenFraction(int t) {
        float base;
        if (t < EYES_START) {
            base = 0f;
        } else if (t > OPEN_DONE) {
            base = 1f;
        } else {
            base = easeInOutCubic((t - EYES_START) / (float) (OPEN_DONE - EYES_START));
        }
        // At t=34 this factor is 0.06. At t=37, d=3 and x=0.5, giving 0.06+0.94*0.5=0.53.
        base *= blinkFactor(t, BLINK_1, 6, 0.06f);
        base *= blinkFactor(t, BLINK_2, 5, 0.1f);
        base *= blinkFactor(t, BLINK_3, 4, 0.35f);
        return Math.max(0f, base);
    }

    /**
     * V-shaped dip: it equals floor at the centre and rises linearly to 1 at radius; outside the
     * radius there is no effect.
     */
    private float blinkFactor(int t, int center, int radius, float floor) {
        int d = Math.abs(t - center);
        if (d > radius) return 1.0f;
        float x = d / (float) radius;
        return floor + (1.0f - floor) * x;
    }

    /**
     * Reaches full focus 12 ticks after the lids finish opening, so blur outlasts the opening.
     */
    private float focusFraction(int t) {
        if (t < EYES_START) return 0f;
        if (t > OPEN_DONE + 12) return 1f;
        return easeInOutCubic(Math.min(1f, (t - EYES_START) / (float) (OPEN_DONE + 12 - EYES_START)));
    }

    private void renderEyelids(GuiGraphics g, int w, int h, float open, float focus, int t) {
        int cx = w / 2;
        int cy = (int) (h * 0.47f);
        float halfW = w * 0.96f / 2f;
        // The gap can reach 1.02h, so a fully open centre column exposes the whole height.
        int maxGap = (int) (h * 1.02f);
        // Bobs the eye line up and down by up to 2 px.
        cy += (int) (Math.sin(t * 0.05) * 2.0);

        for (int x = 0; x < w; x++) {
            float nx = (x - cx) / halfW;
            // Curve is 1 at the centre and 0 at ±halfW, so outer columns stay fully covered. The
            // 0.6 exponent widens the opening.
            float curve = (nx <= -1 || nx >= 1) ? 0f : (float) Math.pow(1.0f - nx * nx, 0.6);
            int gap = (int) (maxGap * open * curve);
            int top = cy - gap / 2;
            int bot = cy + gap / 2;

            // Black fills cover everything above the top lid and below the bottom lid.
            if (top > 0) g.fill(x, 0, x + 1, top, 0xFF000000);
            if (bot < h) g.fill(x, bot, x + 1, h, 0xFF000000);

            // Rim and inner shadow are drawn only where the gap is wider than 2 px, and both fade
            // toward the corners with curve.
            if (gap > 2) {
                int rimA = (int) (90f * curve);
                g.fill(x, top, x + 1, top + 1, (rimA << 24) | 0x4A2A2A);
                g.fill(x, bot - 1, x + 1, bot, (rimA << 24) | 0x3A2020);

                int shA = (int) (120f * curve);
                g.fill(x, top + 1, x + 1, top + 3, (shA << 24) | 0x000000);
                g.fill(x, bot - 3, x + 1, bot - 1, (shA << 24) | 0x000000);
            }
        }

        // Lashes sit every 9 px above the top lid once open exceeds 0.15. They are 2 to 5 px long
        // and jittered sideways by the sine wobble.
        if (open > 0.15f) {
            for (int x = 0; x < w; x += 9) {
                float nx = (x - cx) / halfW;
                if (nx <= -1 || nx >= 1) continue;
                float curve = (float) Math.pow(1.0f - nx * nx, 0.6);
                int gap = (int) (maxGap * open * curve);
                int top = cy - gap / 2;
                int len = 2 + (int) (3f * curve);
                int la = (int) (160f * curve);
                int wob = (int) (Math.sin(x * 0.7) * 1.5);
                g.fill(x + wob, top - len, x + wob + 1, top, (la << 24) | 0x000000);
            }
        }

        // t/7 equals 11 or 22 only for ticks 77–83 and 154–160, so a glint flashes left of centre
        // during those stretches.
        if (open > 0.7f && (t / 7) % 11 == 0) {
            int gx = cx - (int) (halfW * 0.55f);
            g.fill(gx, cy - 1, gx + 2, cy + 1, 0x88DDDDEE);
        }

        // Vignette strength falls from 0.85 at no focus to 0.30 at full focus, and the red pass
        // uses half that strength.
        float vig = 0.85f - focus * 0.55f;
        GuiAssets.drawVignette(g, w, h, 0x000000, vig);
        GuiAssets.drawVignette(g, w, h, 0x4a0000, vig * 0.50f);
    }

    private void renderEyeHaze(GuiGraphics g, int w, int h, float open, float focus, int t, Random rnd) {
        // The red wash and the two dark copies shifted left and right fade and converge as focus
        // rises.
        int washA = (int) (120f * (1f - focus));
        if (washA > 0) {
            g.fill(0, 0, w, h, (washA << 24) | 0x1A0505);
        }
        int blurA = (int) (40f * (1f - focus));
        if (blurA > 0) {
            int off = (int) (6f * (1f - focus));
            g.fill(-off, 0, w - off, h, (blurA << 24) | 0x000000);
            g.fill(off, 0, w + off, h, (blurA << 24) | 0x000000);
        }

        // About 150 noise specks when unfocused, down to 20 at full focus.
        int density = (int) (130f * (1f - focus)) + 20;
        for (int i = 0; i < density; i++) {
            int x = rnd.nextInt(w);
            int y = rnd.nextInt(h);
            int s = rnd.nextInt(11) == 0 ? 2 : 1;
            int a = 8 + rnd.nextInt(38);
            int c = (rnd.nextInt(8) == 0) ? 0x5A0000 : (rnd.nextBoolean() ? 0xFFFFFF : 0x1A1A1A);
            g.fill(x, y, x + s, y + s, (a << 24) | c);
        }

        int slA = (int) (40f * (1f - focus));
        // Scanlines alternate rows by tick parity and drop out once focus passes about 0.875,
        // where slA falls below 5.
        if (slA > 4) {
            int o = t % 2;
            for (int y = o; y < h; y += 2) g.fill(0, y, w, y + 1, (slA << 24) | 0x000000);
        }
    }

    private void renderRisingMemories(GuiGraphics g, int w, int h, int t) {
        int count = 26;
        for (int i = 0; i < count; i++) {
            // Reseeded from the seed and index each frame, so each speck keeps its speed, offset,
            // column, size and colour.
            Random pr = new Random(seed ^ (i * 0x9E3779B9L));
            int speed = 4200 + pr.nextInt(4200);
            // Position in milliseconds within the speck's own cycle of 4200 to 8399 ms, shifted by
            // up to 9 s so specks are out of step.
            long phase = ((long) t * 50L + pr.nextInt(9000)) % speed;
            float pt = phase / (float) speed;
            int baseX = pr.nextInt(w);
            int x = baseX + (int) (Math.sin((t + i) * 0.035) * (9 + pr.nextInt(8)));
            // y moves from h+40 at pt=0 up past the top at pt=1; only on-screen positions are
            // drawn.
            int y = (int) (h + 40 - pt * (h * 1.15f));
            if (y < 0 || y > h) continue;
            // Brightness peaks at pt=0.48 and the speck is skipped near both ends of its cycle.
            float am = 1.0f - Math.abs(pt - 0.48f) * 1.9f;
            if (am <= 0.05f) continue;
            int a = (int) (48f * am);
            int s = pr.nextInt(3) == 0 ? 2 : 1;
            int rgb = pr.nextBoolean() ? 0xDDCCCC : 0xFFFFFF;
            g.fill(x, y, x + s, y + s, (a << 24) | rgb);
        }
    }

    private void renderWakeText(GuiGraphics g, Font f, int w, int h, int t) {
        // Rings once, four ticks after typing begins.
        if (!textStingPlayed && t >= TEXT_START + 4) {
            textStingPlayed = true;
            playSting(Minecraft.getInstance(), SoundEvents.NOTE_BLOCK_BELL.value(), 0.4F, 0.34F);
        }

        // For example, t=90 gives (90-74)/2 = 8 visible characters, capped at the line length.
        int chars = Math.min(line.length(), Math.max(0, (t - TEXT_START) / 2));
        if (chars <= 0) return;
        String visible = line.substring(0, chars);

        float scale = 1.5f;
        int textW = (int) (f.width(visible) * scale);
        float fade = 1f;
        // At t=130, fade is 8/16=0.5 and alpha is 100; below alpha 5 nothing is drawn.
        if (t > TEXT_HOLD_END - 16) fade = Math.max(0f, (TEXT_HOLD_END - t) / 16f);
        int alpha = (int) (200f * fade);
        if (alpha < 5) return;
        int x = w / 2 - textW / 2;
        int y = (int) (h * 0.62f);

        // A shadow copy at 45% alpha and offset 1.5 px is drawn first, then the main text over it.
        g.pose().pushPose();
        g.pose().translate(x + 1.5f, y + 1.5f, 0);
        g.pose().scale(scale, scale, 1f);
        g.drawString(f, visible, 0, 0, ((alpha * 45 / 100) << 24) | 0x000000, false);
        g.pose().popPose();

        g.pose().pushPose();
        g.pose().translate(x, y, 0);
        g.pose().scale(scale, scale, 1f);
        g.drawString(f, visible, 0, 0, (alpha << 24) | 0xCCBABA, false);
        g.pose().popPose();

        // The cursor blinks on five-tick periods only while characters remain untyped.
        if (chars < line.length() && (t / 5) % 2 == 0) {
            int curX = x + (int) (f.width(visible) * scale);
            g.pose().pushPose();
            g.pose().translate(curX, y, 0);
            g.pose().scale(scale, scale, 1f);
            g.drawString(f, "_", 0, 0, (alpha << 24) | 0xAA6666, false);
            g.pose().popPose();
        }
    }

    /**
     * Beats space out less as the eyes open (66, then 36, then 20 ticks). At t=104 the pitch is
     * 0.16+0.416=0.576 and the volume 1.7-0.728=0.972.
     */
    private void playWakingHeartbeat(int t) {
        int interval;
        if (t < EYES_START) interval = 66;
        else if (t < OPEN_DONE) interval = 36;
        else interval = 20;

        if (t - lastHeartTick >= interval) {
            lastHeartTick = t;
            float pitch = Math.min(0.72f, 0.16f + t * 0.004f);
            float vol = Math.max(0.5f, 1.7f - t * 0.007f);
            playSting(Minecraft.getInstance(), SoundEvents.WARDEN_HEARTBEAT, vol, pitch);
        }
        for (int b : new int[]{BLINK_1, BLINK_2, BLINK_3}) {
            // The one-tick window on either side lets the sound fire even if frames skip the
            // blink's exact tick.
            if (Math.abs(t - b) <= 1 && lastBlinkSound != b) {
                lastBlinkSound = b;
                playSting(Minecraft.getInstance(), SoundEvents.WOOL_STEP, 0.3F, 0.70F);
            }
        }
    }

    /**
     * Clamped to 0..1. For example, x=0.75 gives u=0.5 and a result of 1-0.125/2=0.9375.
     */
    private static float easeInOutCubic(float x) {
        if (x < 0) return 0;
        if (x > 1) return 1;
        if (x < 0.5f) return 4f * x * x * x;
        float u = -2f * x + 2f;
        return 1f - u * u * u / 2f;
    }
}
