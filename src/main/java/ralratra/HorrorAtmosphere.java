package ralratra;

import ralratra.client.HeartbeatController;
import ralratra.client.SanityHud;

import java.util.List;
import java.util.Random;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Owns the client-side horror atmosphere:
 *  - custom fog colour based on time of day and sanity,
 *  - ambient ash particles drifting around the player,
 *  - title screen music, window title and the film-grain overlay.
 */
public final class HorrorAtmosphere {
    /**
     * Id under which the film-grain layer is expected to be registered; HorrorClientEvents
     * registers the layer under the same namespace and path.
     */
    public static final ResourceLocation FILM_GRAIN_LAYER =
            ResourceLocation.fromNamespaceAndPath("ralratra", "film_grain");

    private HorrorAtmosphere() {}

    private static final String TITLE = "QuickWhispers.exe";

    private static SimpleSoundInstance menuMusic = null;

    /** Credits line for the main menu. */
    private static final List<String> CUSTOM_BRANDING =
            List.of("QuickWhispers.exe created by nightowl x greyfox");

    public static void registerClientListeners() {
        NeoForge.EVENT_BUS.addListener(HorrorAtmosphere::onComputeFogColor);
        NeoForge.EVENT_BUS.addListener(HorrorAtmosphere::onClientTick);
        NeoForge.EVENT_BUS.addListener(HorrorAtmosphere::onScreenOpen);
        HeartbeatController.register();
    }

    /** Kills vanilla music and plays the warden ambience on the title screen in a loop. */
    private static void onScreenOpen(ScreenEvent.Opening event) {
        if (!(event.getScreen() instanceof TitleScreen)) return;

        Minecraft mc = Minecraft.getInstance();
        // Vanilla music is stopped on every title-screen opening, even when the looping ambience
        // is already active.
        mc.getMusicManager().stopPlaying(); // Stop the default music

        // Only a new looping instance is started when none is playing, so reopening the title
        // screen does not stack copies of the ambience.
        if (menuMusic == null || !mc.getSoundManager().isActive(menuMusic)) {
            menuMusic = new SimpleSoundInstance(
                    SoundEvents.WARDEN_AMBIENT.getLocation(),
                    SoundSource.MUSIC,
                    0.65f,
                    0.5f,
                    SoundInstance.createUnseededRandom(),
                    true, // Loop!
                    0,
                    SoundInstance.Attenuation.NONE,
                    0,
                    0,
                    0,
                    true
            );
            mc.getSoundManager().play(menuMusic);
        }
    }

    /** Keep the window title branded on every tick. */
    private static void onClientTick(net.neoforged.neoforge.client.event.ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Re-apply the title every tick.
        if (mc.getWindow() != null) {
            // The window title is written every tick, so any title set elsewhere is overwritten
            // within one tick.
            mc.getWindow().setTitle(TITLE);
        }
        // Keep vanilla menu music silent while the title screen ambience replaces it.
        if (mc.screen instanceof TitleScreen) {
            mc.getMusicManager().stopPlaying();
        }
        // The title is still applied while paused; only the particles stop.
        if (mc.isPaused()) return;
        spawnAmbientDust(mc);
    }

    private static void spawnAmbientDust(Minecraft mc) {
        if (!QWConfig.screenEffects) return;
        ClientLevel level = mc.level;
        if (level == null || mc.player == null) return;
        int sanity = SanityHud.getCurrentPercent();
        // Ramps from 0 at sanity 70 or above to 1 at sanity 0; for example, sanity 35 gives 0.5.
        float sanityT = Math.max(0f, (70f - sanity) / 70f);
        // Day time keeps counting across days, so it is reduced to the 0..23999 position within
        // one day.
        long timeOfDay = level.getDayTime() % 24000L;
        boolean night = timeOfDay > 13000L && timeOfDay < 23000L;
        // For example, night with sanity 35 gives 1 + (int)(5 * 0.5) = 3 particles per tick; day
        // with full sanity gives 0.
        int count = (night ? 1 : 0) + (int) (5 * sanityT);
        Random r = new Random();
        // If no particles this tick, still occasionally spawn one for a sparse trickle.
        if (count <= 0) {
            // With zero computed particles, a single one is spawned on about one tick in four.
            if (r.nextInt(4) != 0) return;
            count = 1;
        }
        double bx = mc.player.getX();
        double by = mc.player.getY();
        double bz = mc.player.getZ();
        for (int i = 0; i < count; i++) {
            // Particles spawn in a 20 by 20 block square centred on the player, 0.5 to 7.5 blocks
            // above the feet, and drift slowly downward.
            double ox = (r.nextDouble() - 0.5) * 20;
            double oy = r.nextDouble() * 7 + 0.5;
            double oz = (r.nextDouble() - 0.5) * 20;
            ParticleOptions type;
            int pick = r.nextInt(10);
            // Smoke is possible only once sanityT passes 0.3 (sanity below 49). Otherwise pick 0
            // falls through to white ash, so white ash takes 3 of 10 picks.
            if (pick == 0 && sanityT > 0.3f) type = ParticleTypes.SMOKE;
            else if (pick < 3) type = ParticleTypes.WHITE_ASH;
            else type = ParticleTypes.ASH;
            level.addParticle(type, bx + ox, by + oy, bz + oz,
                    (r.nextDouble() - 0.5) * 0.01,
                    -0.012,
                    (r.nextDouble() - 0.5) * 0.01);
        }
    }

    /**
     * Overworld fog changes with the time of day:
     *  - night             -> darkened, with a faint red tint
     *  - dusk              -> fades to dark red
     *  - around sunrise    -> sepia
     *  - daytime           -> warm cast, strongest at noon
     */
    private static void onComputeFogColor(ViewportEvent.ComputeFogColor event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;
        // Only the overworld is tinted; other dimensions keep their fog colour.
        if (!mc.level.dimension().equals(Level.OVERWORLD)) return;

        long timeOfDay = mc.level.getDayTime() % 24000L;
        // The time windows cover the whole day without overlap: dusk is 11501..13000, deep night
        // is 13001..22999, dawn is 23000..999, and the remainder is day.
        boolean deepNight = timeOfDay > 13000L && timeOfDay < 23000L;
        boolean dusk      = timeOfDay > 11500L && timeOfDay <= 13000L;
        boolean dawn      = timeOfDay >= 23000L || timeOfDay < 1000L;
        // Peaks at 1 at time 6000 and falls to 0 at times 0 and 12000. It is only used in the
        // daytime branch.
        float   noonFactor = 1f - Math.min(1f, Math.abs(timeOfDay - 6000L) / 6000f);

        float r = event.getRed(), g = event.getGreen(), b = event.getBlue();

        if (deepNight) {
            // near black with a faint red tint
            r = clamp01(r * 0.5f + 0.04f);
            g = clamp01(g * 0.30f);
            b = clamp01(b * 0.20f);
        } else if (dusk) {
            // at dusk the fog fades to dark red
            float p = (timeOfDay - 11500f) / 1500f;
            r = clamp01(r * lerp(1.00f, 0.55f, p) + lerp(0.05f, 0.10f, p));
            g = clamp01(g * lerp(1.00f, 0.45f, p));
            b = clamp01(b * lerp(1.00f, 0.25f, p));
        } else if (dawn) {
            // around sunrise -> sepia
            float p = timeOfDay >= 23000L
                    ? (timeOfDay - 23000L) / 1000f
                    : 1f - (timeOfDay / 1000f);
            r = clamp01(r * lerp(1.00f, 0.60f, p) + lerp(0.04f, 0.12f, p));
            g = clamp01(g * lerp(1.00f, 0.50f, p));
            b = clamp01(b * lerp(1.00f, 0.30f, p));
        } else {
            // daytime: warm cast, strongest at noon
            float strength = 0.08f + 0.40f * noonFactor;
            r = clamp01(r + strength * 0.18f);
            g = clamp01(g - strength * 0.06f);
            b = clamp01(b - strength * 0.20f);
        }

        // Low sanity layers on a crimson tint.
        int sanity = mc.player != null ? SanityHud.getCurrentPercent() : 100;
        if (sanity < 60) {
            float sanityT = (60 - sanity) / 60f;
            sanityT *= sanityT;
            r = clamp01(r + 0.06f * sanityT);
            g = clamp01(g - 0.04f * sanityT);
            b = clamp01(b - 0.06f * sanityT);
        }

        event.setRed(r); event.setGreen(g); event.setBlue(b);
    }

    private static float lerp(float a, float b, float t) {
        // t is clamped to 0..1, so callers may pass an unclamped progress value.
        return a + (b - a) * Math.max(0, Math.min(1, t));
    }

    private static float clamp01(float v) { return Math.max(0f, Math.min(1f, v)); }

    // ─────────────────────────────────────────────────────────────────
    // VHS FILM-GRAIN OVERLAY — grain, scanlines, vignette and glitches,
    // growing stronger as sanity drops.
    // ─────────────────────────────────────────────────────────────────
    public static final net.minecraft.client.gui.LayeredDraw.Layer FILM_GRAIN =
            HorrorAtmosphere::renderFilmGrain;

    /** Number of grain specks drawn per frame — baseline. */
    private static final int BASE_SPECKLES  = 90;
    /** Extra specks added at low sanity. */
    private static final int EXTRA_SPECKLES = 480;

    private static void renderFilmGrain(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        if (mc.options.hideGui) return;
        int w = mc.getWindow().getGuiScaledWidth();
        int h = mc.getWindow().getGuiScaledHeight();
        if (w <= 0 || h <= 0) return;

        // While a screen is open, every effect is scaled down so the
        // buttons and background stay legible.
        boolean onScreen = mc.screen != null;
        // This single factor scales every alpha and count below while a screen is open.
        float screenDim = onScreen ? 0.28f : 1f;

        // Sanity scaling: the lower sanity, the more intense the horror effects are.
        int sanityPct = mc.player != null ? SanityHud.getCurrentPercent() : 100;
        // Ramp starts at sanity 75, higher than the 70 and 60 used for particles and fog.
        float sanityT = Math.max(0f, (75f - sanityPct) / 75f);
        sanityT *= sanityT; // quadratic — ramp gently at first, harder near 0

        long nowMs = System.currentTimeMillis();
        // Wall-clock sine with a period of about 16.3 seconds (2π × 2600 ms). It keeps moving even
        // while the game is paused.
        float breathe = 0.5f + 0.5f * (float) Math.sin(nowMs / 2600.0);

        // ── 1) TV GRAIN — sparse pepper of light/dark speckles ────────
        long gameTime = mc.level.getGameTime();
        // Seeding from gameTime / 2 keeps the grain pattern the same for two game ticks across all
        // frames drawn in them. Without this, the grain would reshuffle every frame.
        Random rnd = new Random(gameTime / 2 * 6364136223846793005L + 1442695040888963407L);
        int speckleCount = (int) ((BASE_SPECKLES + EXTRA_SPECKLES * sanityT)
                * screenDim) + 45;
        for (int i = 0; i < speckleCount; i++) {
            int x = rnd.nextInt(w);
            int y = rnd.nextInt(h);
            int s = (rnd.nextInt(12) == 0) ? 2 : 1;
            int type = rnd.nextInt(3);
            int baseA;
            switch (type) {
                case 0: baseA = 7  + rnd.nextInt(18); break;
                case 1: baseA = 4  + rnd.nextInt(12); break;
                default: baseA = 16 + rnd.nextInt(42); break;
            }
            // On menus the alpha scales by 0.28, so faint specks can truncate to 0 and are
            // skipped.
            int a = Math.min(255, (int)(baseA * screenDim));
            if (a <= 0) continue;
            int rgb;
            if (type == 2) rgb = 0xFFFFFF;
            else rgb = rnd.nextInt(22) == 0 ? 0x8B0000 : 0x000000;
            graphics.fill(x, y, x + s, y + s, (a << 24) | rgb);
        }

        // ── 2) SCANLINES — horizontal black lines, always-on, stronger at low sanity ──
        int lineAlpha = (int) ((4f + 10f * sanityT) * screenDim);
        if (lineAlpha > 0) {
            // Alternates the starting row each tick so the lines shift by one pixel.
            int scroll = (int) (gameTime % 2);
            int argbLine = (lineAlpha << 24) | 0x000000;
            for (int y = scroll; y < h; y += 2) {
                graphics.fill(0, y, w, y + 1, argbLine);
            }
        }

        // ── 3) SMOOTH EDGE VIGNETTE — multi-step gradient, always-on, darker at low sanity ──
        int vigMaxA = (int) ((40f + 30f * sanityT + 6f * breathe) * screenDim);
        if (vigMaxA > 0) drawSmoothVignette(graphics, w, h, vigMaxA);

        // ── 4) CRIMSON CORNERS — red corners grow stronger below sanity 75 ──
        float crimson = (sanityT * 0.85f + 0.10f) * screenDim;
        // The 0.10 floor makes the corners always present: 0.10 × 0.28 = 0.028 still passes the
        // 0.02 gate on menus.
        if (crimson > 0.02f) {
            drawCrimsonCorners(graphics, w, h, (int) (70 * crimson));
        }

        // ── 6) CHROMATIC ABERRATION — colored edges get stronger at low sanity ──
        float chroma = (0.16f + 0.84f * sanityT) * screenDim;
        if (chroma > 0.04f) drawChromaticEdges(graphics, w, h, chroma);

        // ── 7) VERTICAL SCRATCHES — random bright/dark vertical lines ──
        // (VHS tape scratch look. Only drawn when no menu is open.)
        if (!onScreen) {
            // Each effect uses its own seed and divisor (3, 4 and 5 ticks) so the scratches, bands
            // and flicker change at different rates.
            Random sRnd = new Random(gameTime / 3 * 2246822519L);
            // For example, at full sanity there is an 8 in 100 chance of 1 or 2 scratches for a
            // 3-tick window.
            int scratches = sRnd.nextInt(100) < (8 + (int)(30f * sanityT)) ? 1 + sRnd.nextInt(2) : 0;
            for (int s = 0; s < scratches; s++) {
                int sx = sRnd.nextInt(w);
                int sa = 18 + sRnd.nextInt(30);
                boolean dark = sRnd.nextBoolean();
                int col = (sa << 24) | (dark ? 0x000000 : 0xFFFFFF);
                int jitter = 0;
                for (int y = 0; y < h; y += 2) {
                    if (sRnd.nextInt(9) == 0) jitter += sRnd.nextInt(3) - 1;
                    // Jitter accumulates as a random walk; the clamp keeps the line on screen.
                    int lx = Math.max(0, Math.min(w - 1, sx + jitter));
                    graphics.fill(lx, y, lx + 1, y + 2, col);
                }
            }
        }

        // ── 8) HORIZONTAL BANDS — rare white or black stripe across the screen ──
        // (Sanity-gated.)
        if (sanityT > 0.25f && !onScreen) {
            Random bRnd = new Random(gameTime / 4 * 0x3ade68b1L);
            if (bRnd.nextInt(70) == 0) {
                int bandY = bRnd.nextInt(h);
                int bandH = 3 + bRnd.nextInt(10);
                // Alpha also scales by sanityT, so bands stay faint just above the 0.25 gate.
                int bandA = (int) ((22 + bRnd.nextInt(36)) * sanityT);
                int bandRgb = bRnd.nextBoolean() ? 0xFFFFFF : 0x000000;
                graphics.fill(0, bandY, w, Math.min(h, bandY + bandH),
                        (bandA << 24) | bandRgb);
            }
        }

        // ── 9) VIGNETTE FLICKER — whole-screen brief darken ──
        if (!onScreen) {
            Random fRnd = new Random(gameTime / 5 * 111111111L);
            if (fRnd.nextInt(80) == 0) {
                int fa = 8 + fRnd.nextInt(22);
                graphics.fill(0, 0, w, h, (fa << 24) | 0x000000);
            }
        }
    }

    // ── Chromatic aberration around the very edges ─────────────
    private static void drawChromaticEdges(GuiGraphics g, int w, int h, float strength) {
        // The band is at least 6 pixels wide, so a narrow window still gets visible edges.
        int band = Math.max(6, w / 14);
        int peak = (int) (34 * strength);
        for (int i = 0; i < band; i++) {
            float t = 1f - (float) i / band; // 1 at edge → 0 at band
            // Quadratic falloff from peak at the outermost column to 0 at the band's inner edge.
            int a = (int) (peak * t * t);
            if (a <= 0) continue;
            // left edge — red
            g.fill(i, 0, i + 1, h, (a << 24) | 0xFF0000);
            // right edge — blue
            g.fill(w - i - 1, 0, w - i, h, (a << 24) | 0x0066FF);
        }
        int vband = Math.max(4, h / 18);
        int vpeak = (int) (20 * strength);
        for (int i = 0; i < vband; i++) {
            float t = 1f - (float) i / vband;
            int a = (int) (vpeak * t * t);
            if (a <= 0) continue;
            g.fill(0, i, w, i + 1, (a << 24) | 0x00FF66);
            g.fill(0, h - i - 1, w, h - i, (a << 24) | 0xFF00AA);
        }
    }

    // ── Crimson corner bleed ────────────────────────────────────
    private static void drawCrimsonCorners(GuiGraphics g, int w, int h, int maxA) {
        if (maxA <= 0) return;
        int rx = w / 3, ry = h / 3;
        int steps = 8;
        // Nested rectangles overlap, so alpha accumulates toward each corner. The largest
        // rectangle covers a third of each dimension.
        for (int i = 1; i <= steps; i++) {
            float t = (float) i / steps;
            int a = (int)(maxA * t * t);
            if (a <= 0) continue;
            int ix = (int)(rx * t);
            int iy = (int)(ry * t);
            int col = (a << 24) | 0x4A0000;
            g.fill(0, 0, ix, iy, col);
            g.fill(w - ix, 0, w, iy, col);
            g.fill(0, h - iy, ix, h, col);
            g.fill(w - ix, h - iy, w, h, col);
        }
    }

    // ── Smooth multi-step edge vignette that scales with size ──
    private static void drawSmoothVignette(GuiGraphics g, int w, int h, int maxAlpha) {
        int steps = 12;
        for (int i = 1; i <= steps; i++) {
            float t = (float) i / steps;
            // For example, with maxAlpha 40, step 6 (t = 0.5) gives alpha 5, and step 12 gives 40
            // but inset 0, so nothing is drawn for it.
            int a = (int) (maxAlpha * t * t * t); // cubic ease-in: subtle at start, deeper at edge
            if (a <= 0) continue;
            int color = (a << 24);
            // Insets shrink as t grows, so the darkest steps are the thinnest strips at the outer
            // edge. The widest strip is 27.5% of the width.
            int insetX = (int) (w * (1f - t) * 0.3f);
            int insetY = (int) (h * (1f - t) * 0.3f);
            if (insetX > 0) {
                g.fill(0,         0,         insetX, h, color);
                g.fill(w - insetX, 0, w,            h, color);
            }
            if (insetY > 0) {
                // Top and bottom strips span only between the side strips, so the corners are not
                // darkened twice by the same step.
                g.fill(insetX, 0,         w - insetX, insetY, color);
                g.fill(insetX, h - insetY, w - insetX, h,      color);
            }
        }
    }
}
