/*
 * Jerks the local player's view sharply upward over a few ticks and draws a brief white flash with
 * dark grain over the HUD. trigger records the starting pitch and the flash start time. onTick
 * then eases the pitch toward TARGET_PITCH over SNAP_TICKS client ticks, while onRenderGui draws
 * the flash by wall-clock time, independent of the tick count. A trigger while a snap is running
 * is ignored.
 */
package ralratra.client;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class CameraSnapEffect {

    private CameraSnapEffect() {}

    private static final int   SNAP_TICKS    = 6;
    /**
     * Negative pitch in Minecraft means looking up, so this aims the view steeply skyward.
     */
    private static final float TARGET_PITCH  = -78f;

    private static boolean snapping   = false;
    private static int     timer      = 0;
    private static float   originPitch = 0f;

    // White flash on screen
    private static long flashStartMs = -1L;
    private static final long FLASH_DUR_MS = 220L;

    public static void register() {
        NeoForge.EVENT_BUS.addListener(CameraSnapEffect::onTick);
        NeoForge.EVENT_BUS.addListener(CameraSnapEffect::onRenderGui);
    }

    public static void trigger() {
        if (snapping) return;
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;
        originPitch = player.getXRot();
        snapping    = true;
        timer       = 0;
        flashStartMs = System.currentTimeMillis();
    }

    private static void onTick(ClientTickEvent.Post event) {
        if (!snapping) return;
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) { snapping = false; return; }

        timer++;
        float t = Math.min(1f, (float) timer / SNAP_TICKS);
        // Squaring gives an ease-in: at tick 3 of 6, t goes from 0.5 to 0.25, so most of the swing
        // lands in the last ticks.
        t = t * t;
        player.setXRot(lerp(originPitch, TARGET_PITCH, t));
        // Setting the previous-tick pitch equal to the new one stops frame interpolation from
        // smoothing the jump.
        player.xRotO = player.getXRot();

        if (timer >= SNAP_TICKS) { snapping = false; timer = 0; }
    }

    private static void onRenderGui(RenderGuiEvent.Post event) {
        if (flashStartMs < 0) return;
        long elapsed = System.currentTimeMillis() - flashStartMs;
        if (elapsed >= FLASH_DUR_MS) { flashStartMs = -1; return; }

        float progress = (float) elapsed / FLASH_DUR_MS;
        float intensity;
        // Fades in linearly over the first 15% (about 33 ms), then falls off quadratically.
        // Example: progress 0.575 gives (1 - 0.5)^2 = 0.25, so alpha 55.
        if (progress < 0.15f) {
            intensity = progress / 0.15f;
        } else {
            intensity = (float) Math.pow(1f - ((progress - 0.15f) / 0.85f), 2);
        }
        int alpha = (int) (220 * intensity);
        if (alpha <= 0) return;

        GuiGraphics g = event.getGuiGraphics();
        int w = g.guiWidth(), h = g.guiHeight();
        // Pure white blinding flash — overexposure effect
        g.fill(0, 0, w, h, (alpha << 24) | 0xFFFFFF);

        // Subtle film-grain scatter for analog horror feel
        if (progress < 0.35f) {
            // Seeding from elapsed/30 keeps grain positions fixed within each 30 ms window, so the
            // grain changes in steps rather than every frame.
            Random rnd = new Random(elapsed / 30);
            int grainCount = (int) (200 * intensity);
            for (int i = 0; i < grainCount; i++) {
                int x = rnd.nextInt(w), y = rnd.nextInt(h);
                int s = rnd.nextInt(8) == 0 ? 2 : 1;
                int ga = (int)((30 + rnd.nextInt(80)) * intensity);
                g.fill(x, y, x+s, y+s, (ga << 24) | 0x000000);
            }
        }
    }

    private static float lerp(float a, float b, float t) { return a + (b - a) * t; }
}
