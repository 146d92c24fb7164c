package ralratra.client;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Overlay shown after respawning from death — death imagery replayed
 * in reverse.
 *
 * Phases, total ~6.8s:
 *  - the black eyelids slide open while the red tint fades out and the
 *    screen veins recede toward the corners;
 *  - a white iris flash;
 *  - the welcome line types in, then fades;
 *  - scanlines and grain settle, and a soft dim hands the screen back.
 *
 * A heartbeat plays throughout, its beats coming faster phase by phase.
 */
public final class RespawnOverlay extends Overlay {

    // Timings in 50ms frames.
    private static final int EYELIDS_END = 28;   // open after 1.4s
    /**
     * Frames here are 50 ms of wall time, not game ticks, so the pacing ignores server lag.
     */
    private static final int VEINS_END   = 48;   // veins recede; fully gone 2.4s
    private static final int FLASH_END   = 56;   // iris flash done
    private static final int TEXT_END    = 108;  // type-on done; small grace then fade
    private static final int HOLD_END    = 124;  // hand back the screen
    private static final int FADE_END    = 134;  // light dim finishes
    /**
     * 136 frames * 50 ms = 6.8 s. This is two frames past FADE_END, so the dim reaches zero before
     * removal.
     */
    private static final int TOTAL_TICKS = 136;

    private static final String[] LINES = {
            "you came back.",
            "we knew you would.",
            "again, then.",
            "welcome back, friend.",
            "the file is still here.",
            "we waited.",
            "log out next time.",
            "good. you returned.",
            "one less of us. for now.",
            "you cannot leave the eight."
    };

    private final long startMs;
    private final long seed;
    private final String line;
    private boolean welcomeSting = false;
    /**
     * Starting far in the past makes the first render frame beat immediately.
     */
    private int lastHeartTick = -1000;

    private RespawnOverlay() {
        this.startMs = System.currentTimeMillis();
        this.seed    = System.nanoTime();
        // The same seed later drives the grain and veins, so each overlay instance is internally
        // consistent.
        this.line    = LINES[new Random(seed).nextInt(LINES.length)];
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(RespawnOverlay::onClone);
    }

    private static void onClone(ClientPlayerNetworkEvent.Clone event) {
        // Only fire on the death → respawn clone; an old player still
        // alive means some other kind of clone.
        LocalPlayer oldP = event.getOldPlayer();
        // A living old player means the clone came from something other than death (for example, a
        // dimension change), so nothing is shown.
        if (oldP == null || oldP.getHealth() > 0f) return;

        Minecraft mc = Minecraft.getInstance();
        mc.execute(() -> {
            // Setting a new overlay replaces any current one, including a crash overlay.
            mc.setOverlay(new RespawnOverlay());
            // Opening heartbeat plus a low cave ambience.
            playSting(mc, SoundEvents.WARDEN_HEARTBEAT, 1.4f, 0.30f);
            playSting(mc, SoundEvents.AMBIENT_CAVE.value(), 0.8f, 0.45f);
        });
    }

    private static void playSting(Minecraft mc, SoundEvent event,
                                  float volume, float pitch) {
        mc.getSoundManager().play(new SimpleSoundInstance(
                event.getLocation(),
                SoundSource.MASTER,
                volume, pitch,
                SoundInstance.createUnseededRandom(),
                false, 0,
                SoundInstance.Attenuation.NONE,
                0, 0, 0, true));
    }

    @Override
    public boolean isPauseScreen() { return false; }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int w = g.guiWidth();
        int h = g.guiHeight();
        if (w <= 0 || h <= 0) return;

        long elapsedMs = System.currentTimeMillis() - startMs;
        // The frame count comes from elapsed wall time, so a stalled client skips phases rather
        // than slowing them.
        int t = (int) (elapsedMs / 50L);
        if (t >= TOTAL_TICKS) {
            Minecraft.getInstance().setOverlay(null);
            return;
        }

        // Reseeded every 90 ms, so the grain pattern changes about 11 times a second whatever the
        // frame rate.
        Random rnd = new Random(seed ^ (elapsedMs / 90));
        Font f = Minecraft.getInstance().font;

        playReturningHeartbeat(t);

        renderEyelids(g, w, h, t);
        // Drawn 10 frames past VEINS_END, but renderRecedingVeins already returns once the length
        // drops to 4 or below.
        if (t < VEINS_END + 10) renderRecedingVeins(g, w, h, t);
        renderRedTintFade(g, w, h, t);
        if (t >= VEINS_END && t <= FLASH_END)    renderIrisFlash(g, w, h, t);
        if (t > FLASH_END)                       renderWelcomeLine(g, f, w, h, t, rnd);
        if (t < TEXT_END)                        renderScanlines(g, w, h, t);
        if (t < TEXT_END)                        renderGrain(g, w, h, t, rnd);

        // Soft world dim to hand the screen back.
        if (t > HOLD_END) {
            // p runs 0..1 over frames 124-134. The max clamps frame 135, so alpha falls from 60 to
            // 0.
            float p = (t - HOLD_END) / (float)(FADE_END - HOLD_END);
            int alpha = (int)(Math.max(0f, 1f - p) * 60);
            g.fill(0, 0, w, h, (alpha << 24) | 0x000000);
        }
    }

    /** Heartbeat whose beats come closer together with each phase,
     *  pitch rising while the volume eases down. */
    private void playReturningHeartbeat(int t) {
        int tempo;
        if      (t < EYELIDS_END) tempo = 50; // slow thump at start
        else if (t < VEINS_END)   tempo = 36;
        else if (t < FLASH_END)   tempo = 24;
        else if (t < TEXT_END)    tempo = 18;
        else                      tempo = 14;

        if (t - lastHeartTick >= tempo) {
            lastHeartTick = t;
            // Pitch lifts as the heart speeds up; volume drops toward a floor.
            float pitch  = Math.min(0.65f, 0.30f + (t * 0.0035f));
            float volume = Math.max(0.7f, 1.4f - (t * 0.005f));
            playSting(Minecraft.getInstance(), SoundEvents.WARDEN_HEARTBEAT, volume, pitch);
        }
    }

    /** Black lids that slide out of the center. Fully open at EYELIDS_END. */
    private void renderEyelids(GuiGraphics g, int w, int h, int t) {
        float p;
        if (t <= EYELIDS_END) {
            p = t / (float) EYELIDS_END;
        } else {
            p = 1f;
        }
        // Mirror bars: top/bottom shrink toward 0 as opening progresses.
        float ease = easeInOutCubic(p);
        // Each lid covers 55% of the height, so at t = 0 they overlap and the screen is fully
        // black.
        int barTopH = (int)((h * 0.55f) * (1f - ease));
        int barBotH = (int)((h * 0.55f) * (1f - ease));
        if (barTopH > 0) g.fill(0, 0, w, barTopH, 0xFF000000);
        if (barBotH > 0) g.fill(0, h - barBotH, w, h, 0xFF000000);
        // Crimson rim on the lid edges, fading as they open.
        int rimA = (int)(160 * (1f - p));
        if (rimA > 0) {
            if (barTopH > 0) g.fill(0, barTopH, w, barTopH + 2, (rimA << 24) | 0x550000);
            if (barBotH > 0) g.fill(0, h - barBotH - 2, w, h - barBotH, (rimA << 24) | 0x550000);
        }
    }

    /** Veins growing in from the corners that shrink back while the eyes
     *  open. By VEINS_END the screen is clean. */
    private void renderRecedingVeins(GuiGraphics g, int w, int h, int t) {
        float p = Math.min(1f, t / (float) VEINS_END);
        // Veins start fully grown and shrink to length 0 by VEINS_END.
        float frac = 0.45f * (1f - p);
        int veinLen = (int)(Math.min(w, h) * frac);
        if (veinLen <= 4) return;
        // A fixed seed replays the same random walk every frame, so veins shrink along stable
        // paths instead of flickering.
        Random fixed = new Random(seed ^ 0x7E1957L);
        int[][] corners = { {0,0,+1,+1}, {w,0,-1,+1}, {0,h,+1,-1}, {w,h,-1,-1} };
        for (int[] c : corners) {
            for (int branch = 0; branch < 5; branch++) {
                int x = c[0], y = c[1];
                for (int step = 0; step < veinLen; step++) {
                    int dx = c[2] * (1 + fixed.nextInt(2));
                    int dy = c[3] * (1 + fixed.nextInt(2));
                    if (fixed.nextInt(4) == 0) dx += fixed.nextInt(3) - 1;
                    if (fixed.nextInt(4) == 0) dy += fixed.nextInt(3) - 1;
                    x += dx; y += dy;
                    if (x < 0 || x >= w || y < 0 || y >= h) break;
                    // Vein segments fade with distance from the corner, down to a floor of 30 at
                    // step 43 and beyond.
                    int alpha = Math.max(30, 200 - step * 4);
                    int color = (alpha << 24) | 0x6E0000;
                    g.fill(x, y, x + 2, y + 1, color);
                }
            }
        }
    }

    /** Red wash over the whole screen, fading out by FLASH_END. */
    private void renderRedTintFade(GuiGraphics g, int w, int h, int t) {
        float p = Math.min(1f, t / (float) FLASH_END);
        int alpha = (int)(90 * (1f - p));
        if (alpha > 0) {
            g.fill(0, 0, w, h, (alpha << 24) | 0x4A0000);
        }
    }

    /** Iris snap-open: a brief white flash between VEINS_END and FLASH_END. */
    private void renderIrisFlash(GuiGraphics g, int w, int h, int t) {
        // local runs 0..1 across the 8 frames from 48 to 56, so the flash fades from alpha 200 to
        // 0.
        float local = (t - VEINS_END) / (float)(FLASH_END - VEINS_END);
        int a = (int)(200 * (1f - local));
        if (a > 0) g.fill(0, 0, w, h, (a << 24) | 0xFFFFFF);
    }

    /** Welcome line types in like a prompt, then fades before TEXT_END. */
    private void renderWelcomeLine(GuiGraphics g, Font f, int w, int h, int t, Random rnd) {
        // The bell sting plays once, on the first frame the line is drawn.
        if (!welcomeSting) {
            welcomeSting = true;
            playSting(Minecraft.getInstance(), SoundEvents.NOTE_BLOCK_BELL.value(), 0.55f, 0.45f);
        }
        // One character every 2 frames, starting after FLASH_END. The longest line (26 chars)
        // finishes at t = 108, exactly TEXT_END.
        int chars = Math.min(line.length(),
                Math.max(0, (t - FLASH_END) / 2));
        if (chars <= 0) return;

        String visible = line.substring(0, chars);
        float scale = 1.6f;
        int textW = (int)(f.width(visible) * scale);
        float fadeIn  = Math.min(1f, (t - FLASH_END) / 8f);
        float fadeOut = 1f;
        // The last 14 frames (0.7 s) fade the text out to 0 at TEXT_END.
        if (t > TEXT_END - 14) fadeOut = Math.max(0f, (TEXT_END - t) / 14f);
        int alpha = (int)(220 * fadeIn * fadeOut);
        if (alpha <= 0) return;

        int x = w / 2 - textW / 2;
        int y = h / 2 - (int)(f.lineHeight * scale) / 2;

        g.pose().pushPose();
        // A dark copy offset by 2 px, drawn first, acts as a drop shadow.
        g.pose().translate(x + 2, y + 2, 0);
        g.pose().scale(scale, scale, 1f);
        g.drawString(f, visible, 0, 0, (alpha << 24) | 0x000000, false);
        g.pose().popPose();

        g.pose().pushPose();
        g.pose().translate(x, y, 0);
        g.pose().scale(scale, scale, 1f);
        g.drawString(f, visible, 0, 0, (alpha << 24) | 0xCCAAAA, false);
        g.pose().popPose();

        if (chars < line.length() && (t / 5 % 2) == 0) {
            // textW is already scaled, so the cursor sits right after the typed text.
            int curX = x + textW;
            g.pose().pushPose();
            g.pose().translate(curX, y, 0);
            g.pose().scale(scale, scale, 1f);
            g.drawString(f, "_", 0, 0, (alpha << 24) | 0xCC2222, false);
            g.pose().popPose();
        }
    }

    private void renderScanlines(GuiGraphics g, int w, int h, int t) {
        int offset = t % 2;
        // Alpha starts at 60 and drops by 1 every 3 frames. It is still about 25 when TEXT_END
        // cuts the scanlines off.
        int alpha = Math.max(0, 60 - (t / 3));
        if (alpha <= 0) return;
        for (int y = offset; y < h; y += 2) {
            g.fill(0, y, w, y + 1, (alpha << 24) | 0x000000);
        }
    }

    /** Grain that is dense at the start and decays to a light residue. */
    private void renderGrain(GuiGraphics g, int w, int h, int t, Random rnd) {
        float fade = 1f - Math.min(1f, t / (float) FLASH_END);
        // The speck count falls from 280 at t = 0 to a residue of 60 after FLASH_END.
        int density = (int)(220 * fade) + 60;
        for (int i = 0; i < density; i++) {
            int x = rnd.nextInt(w);
            int y = rnd.nextInt(h);
            int s = rnd.nextInt(10) == 0 ? 2 : 1;
            int a = 14 + rnd.nextInt(60);
            int c = rnd.nextInt(10) == 0 ? 0x6E0000
                    : rnd.nextInt(2) == 0 ? 0xFFFFFF : 0x000000;
            g.fill(x, y, x + s, y + s, (a << 24) | c);
        }
    }

    /**
     * Standard cubic ease-in-out: 0 to 1 with a slow start and end, and 0.5 maps to 0.5.
     */
    private static float easeInOutCubic(float x) {
        if (x < 0.5f) return 4f * x * x * x;
        float u = -2f * x + 2f;
        return 1f - u * u * u / 2f;
    }
}
