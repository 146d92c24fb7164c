/*
 * Flashes a brief glitch as a non-pausing Overlay. Each 50 ms of wall-clock time picks the next
 * background, overlays seeded noise dots, and on some frames adds scanlines or a horizontal tear.
 * The overlay removes itself after the last frame. trigger() installs it on the client thread.
 */
package ralratra.client;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Overlay;

/**
 * Brief full-screen "dropped a frame" / glitch flash. Lasts one 50 ms frame
 * per background colour (white, black, near-white, translucent black,
 * translucent white) with noise dots on top, then cuts out.
 */
public final class GlitchFlashOverlay extends Overlay {
    /**
     * One colour per 50 ms frame; the array length sets the total run, 5 × 50 = 250 ms.
     */
    private static final int[] FRAME_BG = { 0xFFFFFFFF, 0xFF000000, 0xF0FFFFFF, 0x88000000, 0x44FFFFFF };
    private static final int TOTAL = FRAME_BG.length;

    private final long startMs = System.currentTimeMillis();
    /**
     * Mixed with the tick number below, so the noise is identical across repaints of the same
     * frame but changes between frames and between flashes.
     */
    private final long seed = System.nanoTime();

    public static void trigger() {
        Minecraft mc = Minecraft.getInstance();
        mc.execute(() -> mc.setOverlay(new GlitchFlashOverlay()));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int w = g.guiWidth(), h = g.guiHeight();
        if (w <= 0 || h <= 0) return;

        long elapsed = System.currentTimeMillis() - startMs;
        int tick = (int) (elapsed / 50);
        if (tick >= TOTAL) {
            Minecraft.getInstance().setOverlay(null);
            return;
        }

        g.fill(0, 0, w, h, FRAME_BG[tick]);

        // Noise dots
        Random rnd = new Random(seed ^ tick);
        // Frames 0 and 2 have light backgrounds, so they get 350 black dots; the darker frames get
        // 120 white dots.
        int density = (tick == 0 || tick == 2) ? 350 : 120;
        for (int i = 0; i < density; i++) {
            int x = rnd.nextInt(w);
            int y = rnd.nextInt(h);
            int s = rnd.nextInt(5) == 0 ? 2 : 1;
            // Alpha falls between 0x28 and 0xDB.
            int a = 0x28 + rnd.nextInt(0xB4);
            int c = (tick == 0 || tick == 2) ? 0x000000 : 0xFFFFFF;
            g.fill(x, y, x + s, y + s, (a << 24) | c);
        }

        // Subtle scanlines on alternating frames
        if (tick == 1 || tick == 3) {
            for (int y = 0; y < h; y += 2) {
                g.fill(0, y, w, y + 1, 0x55000000);
            }
        }

        // One horizontal tear
        if (tick == 1) {
            // Drawn from the same generator after the dots, so the tear's place is also fixed for
            // a given seed and tick.
            int tearY = rnd.nextInt(h);
            int tearH = 2 + rnd.nextInt(5);
            // Shifts the band sideways by −15 to 14 px.
            int tearOff = rnd.nextInt(30) - 15;
            g.fill(tearOff, tearY, w + tearOff, tearY + tearH, 0x99FFFFFF);
        }
    }
}
