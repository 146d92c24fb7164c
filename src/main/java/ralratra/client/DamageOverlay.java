/*
 * GUI layer that spots health drops between frames and draws a red damage flash with blood splats,
 * plus a pulsing red rim at low health. Each frame, render compares current health with
 * lastHealth; a drop of more than 0.05 calls triggerFlash with an intensity scaled by the damage.
 * The flash is timed in wall-clock milliseconds over FLASH_DURATION_MS. renderFlash reseeds its
 * Random from flashSeed every frame, so splats keep the same positions for the whole flash.
 * Nothing is drawn while the GUI is hidden or any screen other than chat is open.
 */
package ralratra.client;

import java.util.Random;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.player.LocalPlayer;

public final class DamageOverlay {

    private DamageOverlay() {}

    private static final long FLASH_DURATION_MS = 800L;

    private static float  lastHealth    = -1.0f;
    private static long   flashStartMs  = -1L;
    private static float  flashIntensity = 0f;
    private static long   flashSeed     = 0L;

    // Screen shake deadline
    private static long   screenShakeUntilMs = 0L;

    public static final LayeredDraw.Layer LAYER = DamageOverlay::render;

    private static void render(GuiGraphics g, DeltaTracker dt) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;
        if (mc.options.hideGui) return;
        // Only drawn with no screen open or with chat open
        if (mc.screen != null && !(mc.screen instanceof ChatScreen)) return;

        LocalPlayer player = mc.player;
        float currentHealth = player.getHealth();
        // Clamped to at least 1 so the hpRatio division below cannot divide by zero.
        float maxHealth     = Math.max(1f, player.getMaxHealth());

        // Detect damage
        if (lastHealth >= 0 && currentHealth < lastHealth - 0.05f) {
            if (player.isAlive()) {
                float dmg = lastHealth - currentHealth;
                // Example: 4 damage gives 0.5; 8 or more caps at 1.0.
                float intensity = Math.min(1.0f, dmg / 8.0f);
                triggerFlash(intensity);
            }
        }
        // Stored even when dead or healed, so a later heal or respawn sets a new baseline instead
        // of counting as a drop.
        lastHealth = currentHealth;
        if (!player.isAlive()) return;

        long now = System.currentTimeMillis();
        int  w   = g.guiWidth(), h = g.guiHeight();

        // ── Persistent low-HP blood rim ─────────────────────────────
        float hpRatio = currentHealth / maxHealth;
        // The rim appears below 30% of max health and grows toward zero health.
        if (hpRatio < 0.3f) {
            renderLowHealthRim(g, w, h, hpRatio, now);
        }

        // ── Damage flash ─────────────────────────────────────────────
        if (flashStartMs > 0) {
            // A flash ends once more than 800 ms have passed, and its intensity resets so the next
            // hit starts fresh.
            long elapsed = now - flashStartMs;
            if (elapsed > FLASH_DURATION_MS) {
                flashStartMs   = -1L;
                flashIntensity = 0f;
            } else {
                renderFlash(g, w, h, elapsed);
            }
        }
    }

    // ─── Public trigger ───────────────────────────────────────────

    public static void triggerFlash(float intensity) {
        flashStartMs          = System.currentTimeMillis();
        flashSeed             = flashStartMs;
        // Taking the max keeps the stronger of overlapping hits until the flash expires.
        flashIntensity        = Math.max(flashIntensity, intensity);
        // Strong hits get screen shake
        if (intensity > 0.5f) screenShakeUntilMs = flashStartMs + 200L;
    }

    // ─── Flash renderer ───────────────────────────────────────────

    private static void renderFlash(GuiGraphics g, int w, int h, long elapsed) {
        // Quadratic ease-out: at 400 ms, t is 0.5 and fade 0.25, so a full-intensity red vignette
        // has alpha 50.
        float t    = (float) elapsed / FLASH_DURATION_MS;
        float fade = 1.0f - t;
        fade       = fade * fade;  // ease-out

        // Red vignette
        int redA = (int)(200 * flashIntensity * fade);
        if (redA <= 0) return;
        GuiAssets.drawVignette(g, w, h, 0x8B0000, redA / 255f);

        // Blood splats at random screen positions
        Random rnd = new Random(flashSeed);
        // Example: intensity 0.5 gives 6 splats; below 1/12 gives none.
        int splatCount = (int)(12 * flashIntensity);
        for (int i = 0; i < splatCount; i++) {
            // Bias splats toward edges (more red near edges, less in center)
            int x, y;
            // Half the splats go in a left or right band a quarter of the width wide; the rest go
            // in a top or bottom band a quarter of the height tall.
            if (rnd.nextBoolean()) {
                // Edge zone
                x = rnd.nextBoolean() ? rnd.nextInt(Math.max(1, w / 4)) : w - rnd.nextInt(Math.max(1, w / 4));
                y = rnd.nextInt(h);
            } else {
                x = rnd.nextInt(w);
                y = rnd.nextBoolean() ? rnd.nextInt(Math.max(1, h / 4)) : h - rnd.nextInt(Math.max(1, h / 4));
            }
            int r = 4 + rnd.nextInt(8);
            int a = (int)(220 * fade);
            // A distinct seed per splat index gives each splat its own shape while staying stable
            // across frames.
            GuiAssets.drawBloodSplat(g, x, y, r, a, flashSeed * 31L + i);
        }

        // Chromatic aberration — red shifts to left edge, blue to right edge
        if (flashIntensity > 0.5f && elapsed < 220L) {
            // Two translucent fills shifted 4 px left in red and 4 px right in blue, only for hits
            // above 0.5 intensity in the first 220 ms.
            int caAlpha = (int)(70 * fade);
            g.fill(-4,  0, w - 4, h, (caAlpha << 24) | 0xFF0000);
            g.fill( 4,  0, w + 4, h, (caAlpha << 24) | 0x0000FF);
        }

        // Bright white core flash for heavy hits
        if (flashIntensity > 0.75f && elapsed < 60) {
            // Fades linearly from alpha 180 to 0 over the first 60 ms.
            int whiteAlpha = (int)(180 * (1f - elapsed / 60f));
            g.fill(0, 0, w, h, (whiteAlpha << 24) | 0xFFFFFF);
        }
    }

    // ─── Low HP blood rim ────────────────────────────────────────

    private static void renderLowHealthRim(GuiGraphics g, int w, int h, float hpRatio, long now) {
        // Example: hpRatio 0.15 gives p 0.5, so alpha swings between 25 and 60.
        float p = 1f - (hpRatio / 0.3f);  // 0 → 1 as hp goes 30% → 0%
        // sin(now/220) repeats about every 1382 ms, moving beatPulse between 0 and 1.
        float beatPulse = 0.5f + 0.5f * (float) Math.sin(now / 220.0);
        int baseAlpha = (int)(p * (50 + 70 * beatPulse));
        GuiAssets.drawVignette(g, w, h, 0x8B0000, baseAlpha / 255f);

        // At very low HP add a periodic double-flicker (like a heartbeat)
        if (hpRatio < 0.15f) {
            // In each 1200 ms cycle, a first pulse fades from 75 over 0 to 99 ms and a second
            // fades from 50 over 201 to 349 ms.
            long beatPhase = now % 1200L;
            int beatA = 0;
            if (beatPhase < 100) beatA = (int)(75 * (1f - (beatPhase / 100f)));
            else if (beatPhase > 200 && beatPhase < 350) {
                long beat2 = beatPhase - 200;
                beatA = (int)(50 * (1f - (beat2 / 150f)));
            }
            if (beatA > 0) g.fill(0, 0, w, h, (beatA << 24) | 0x550000);
        }
    }
}
