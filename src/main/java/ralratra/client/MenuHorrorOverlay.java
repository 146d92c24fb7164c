package ralratra.client;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.advancements.AdvancementsScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.EditWorldScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Overlays the vanilla GUIs: options, worlds, creating worlds, pause, and advancements.
 * Adds CRT scanlines, cold-blue static, a ghost flickering in the background, and
 * corner brackets. This is the "the game is watching the menu" theme.
 *
 * Registered on the NeoForge game event bus.
 */
public final class MenuHorrorOverlay {
    private MenuHorrorOverlay() {}

    public static void register() {
        NeoForge.EVENT_BUS.addListener(MenuHorrorOverlay::onRenderPost);
    }

    /**
     * Returning false for null means the overlay never draws when no screen is open; the
     * instanceof list is the full set of screens that get the theme, subclasses included.
     */
    private static boolean isTarget(Screen s) {
        if (s == null) return false;
        return s instanceof OptionsScreen
                || s instanceof OptionsSubScreen
                || s instanceof KeyBindsScreen
                || s instanceof PackSelectionScreen
                || s instanceof CreateWorldScreen
                || s instanceof EditWorldScreen
                || s instanceof SelectWorldScreen
                || s instanceof PauseScreen
                || s instanceof AdvancementsScreen;
    }

    private static void onRenderPost(ScreenEvent.Render.Post event) {
        // This listens for the Post render event, so everything here is painted over the finished
        // screen, widgets included, on every frame of a targeted screen.
        if (!isTarget(event.getScreen())) return;
        draw(event.getGuiGraphics());
    }

    private static void draw(GuiGraphics g) {
        Minecraft mc = Minecraft.getInstance();
        Font f = mc.font;
        int w = g.guiWidth();
        int h = g.guiHeight();
        // All motion is derived from wall-clock milliseconds rather than a tick counter, so the
        // animation keeps the same pace whatever the frame rate.
        long now = System.currentTimeMillis();

        // --- deep-haze fog: a dark tint under the drifting haze ---
        g.fill(0, 0, w, h, 0x880A121F);

        // Each fog layer is a band drifting at its own pace.
        drawFogLayer(g, w, h, now, 0.015f, 0xFF0B1625, 12, (int)(h * 0.22), h / 4);
        // Each layer uses its own speed, alpha and centre; at h = 400 the three bands sit at y 88,
        // 168 and 232 and are 100, 80 and 66 rows thick.
        drawFogLayer(g, w, h, now, 0.028f, 0xFF121F30, 9, (int)(h * 0.42), h / 5);
        drawFogLayer(g, w, h, now, 0.045f, 0xFF0E1A28, 7, (int)(h * 0.58), h / 6);

        // --- a very faint humanoid silhouette in the fog, drifting gently ---
        float breath = (float) Math.sin(now / 1600.0) * 2f;
        int cx = w / 2;
        // The sine is scaled by 2, so the figure bobs at most 2 pixels up or down over a cycle of
        // about ten seconds.
        int baseY = (int)(h * 0.48) + (int)breath;
        int alpha = 22;
        int col = 0x000c141e;
        g.fill(cx - 7, baseY - 38, cx + 7, baseY - 22, (alpha << 24) | col);      // head
        g.fill(cx - 11, baseY - 22, cx + 11, baseY + 8, (alpha << 24) | col);     // torso
        g.fill(cx - 22, baseY - 18, cx - 10, baseY - 2, (alpha << 24) | col);     // arm L
        g.fill(cx + 10, baseY - 18, cx + 22, baseY - 2, (alpha << 24) | col);     // arm R
        g.fill(cx - 8, baseY + 8, cx - 2, baseY + 52, (alpha << 24) | col);       // leg L
        g.fill(cx + 2, baseY + 8, cx + 8, baseY + 52, (alpha << 24) | col);       // leg R
        // a small pale light held at his side
        int lightA = (int)(alpha * 0.7f);
        // The light's alpha is 70% of the figure's 22, which truncates to 15.
        g.fill(cx + 18, baseY + 5, cx + 26, baseY + 13, (lightA << 24) | 0x0099bbdd);

        // --- a flashlight, somewhere in the corner, skipping on a timer ---
        int lx = (int)(w * 0.82), ly = (int)(h * 0.61);
        int la = 18;
        g.fill(lx, ly - 28, lx + 3, ly + 18, (la << 24) | 0x001c2838);       // handle
        g.fill(lx - 2, ly - 32, lx + 5, ly - 26, (la << 24) | 0x002a3a4a);   // lens cap
        // a brief cold skip of light every few seconds
        long beamPhase = (now / 140) % 280;
        if (beamPhase < 60) {
            float bp = beamPhase / 60f;
            // The alpha fades from 10 down to 4 over the lit window, since bp runs from 0 to just
            // under 1.
            int ba = (int)(10 * (1f - bp * 0.6f));
            for (int i = 0; i < 4; i++) {
                int by = ly - 29 + i * 12;
                g.fill(lx + 1, by, lx + 4, by + 1, (ba << 24) | 0x00aaccff);
            }
        }

        // --- dust: tiny particles drifting down through the screen ---
        Random pr = new Random(now / 110);
        for (int i = 0; i < 18; i++) {
            // w / 2 becomes 0 when the GUI is one pixel wide, and the modulo would then throw; the
            // code assumes a usable width.
            int px = (pr.nextInt(w) + (int)((now / 180) % (w / 2))) % w;
            // The range h + 80 minus 40 lets each particle enter 40 px above the top edge and
            // leave 40 px below the bottom; the i * 47 term spreads the 18 particles apart.
            int py = (int)((now / 95 + i * 47) % (h + 80) - 40);
            int pa = 8 + pr.nextInt(12);
            boolean block = (i % 5 == 0);
            int ps = block ? 2 : 1;
            int pc = block ? 0x667788 : 0x445566;
            g.fill(px, py, px + ps, py + ps, (pa << 24) | pc);
        }

        // --- memory intrusive: a fragment breaking through the menus ---
        if ((now / 700) % 7 == 0) {
            String[] extraMems = {
                "the light is still on",
                "he is still waiting",
                "you built the road",
                "smile when it talks",
                "do not turn off the game"
            };
            // The line changes every 2 s and cycles through all five, independent of the 4.9 s
            // show window.
            String mem = extraMems[(int)((now / 2000) % extraMems.length)];
            int ma = 18 + (int)(Math.sin(now / 350.0) * 6);
            g.drawString(f, mem, 10, h / 2 + 10, (ma << 24) | 0x00886666, false);
        }

        // --- a second fragment, alternating between two lines ---
        if ((now / 900) % 11 == 0) {
            String mem = "he is still waiting";
            if ((now / 17000) % 2 == 0) mem = "the light is still on";
            int ma = 22 + (int)(Math.sin(now / 400.0) * 8);
            g.drawString(f, mem, 8, h / 2 - 20, (ma << 24) | 0x00aa6666, false);
        }

        // --- cold-blue screen pulse: the light through the fog, slow ---
        float pulse = 0.5f + 0.5f * (float) Math.sin(now / 1100.0);
        // Alpha swings between 20 and 35 as the pulse moves from 0 to 1.
        int coldA = (int)(20 + 15 * pulse);
        g.fill(0, 0, w, h, (coldA << 24) | 0x000a121f); // colder: less green, deeper blue

        // --- vignette fading fog from the edges ---
        GuiAssets.drawVignette(g, w, h, 0x00000000, 0.45f);
        // a faint blue vignette, as if someone's light is on somewhere nearby
        GuiAssets.drawVignette(g, w, h, 0x001A2535, 0.22f + 0.08f * pulse);

        // analog static (mostly cold grey)
        Random rnd = new Random(now / 80);
        for (int i = 0; i < 140; i++) {
            int x = rnd.nextInt(w), y = rnd.nextInt(h);
            int sz = rnd.nextInt(14) == 0 ? 2 : 1;
            int a = 12 + rnd.nextInt(50);
            int c = (rnd.nextInt(10) == 0) ? 0x667788 : 0x888899;
            g.fill(x, y, x + sz, y + sz, (a << 24) | c);
        }

        // CRT scanlines for the worn screen texture
        int scanOffset = (int)((now / 90) % 2);
        for (int y = scanOffset; y < h; y += 2) {
            g.fill(0, y, w, y + 1, 0x18000000);
        }

        // a burst of horizontal glitch lines: tears in the fog
        Random gRnd = new Random(now / 220);
        if (gRnd.nextInt(6) == 0) {
            int gy = gRnd.nextInt(h);
            int gh = 1 + gRnd.nextInt(3);
            int ga = 40 + gRnd.nextInt(60);
            int gc = (gRnd.nextInt(5) == 0) ? 0x667788 : 0x888899;
            g.fill(0, gy, w, gy + gh, (ga << 24) | gc);
        }

        // Corner brackets framing the whole screen.
        GuiAssets.drawCornerBrackets(g, 0, 0, w, h, 12, 0x44889999);

        // A tiny serial, top right, like a filing number.
        String corner = "0x" + Long.toHexString((now / 71) & 0xffffffffL).toUpperCase();
        int cw = f.width(corner);
        g.drawString(f, corner, w - cw - 4, 4, 0x99556666, false);

        // a faint caption
        g.drawString(f, "QuickWhispers.exe", 4, 4, 0x99446666, false);
        g.drawString(f, "v1.0  signed: the file", 4, h - 12, 0x99446666, false);
    }

    /**
     * One band of fog drifting across the screen.
     * speed:     how fast it moves (pixels per millisecond)
     * rgb:       fog color
     * peakAlpha: peak opacity
     * yCenter:   vertical center of the band
     * height:    how thick the band is
     */
    private static void drawFogLayer(GuiGraphics g, int w, int h, long now,
                                      float speed, int rgb, int peakAlpha,
                                      int yCenter, int height) {
        // The offset wraps over twice the width, so each swath can travel fully off-screen before
        // coming back.
        long offset = (long)(now * (double) speed) % (w * 2L);
        int bandY = yCenter - height / 2;
        for (int dy = 0; dy < height; dy++) {
            // fade the band vertically
            float ny = (dy - height / 2f) / (height / 2f);
            // Alpha falls off linearly from the peak at the band's centre to 0 at its edges; rows
            // that come out at zero are skipped.
            int rowAlpha = (int)(peakAlpha * (1f - Math.abs(ny)));
            if (rowAlpha <= 0) continue;
            // a couple of brighter swaths per band
            for (int band = 0; band < 3; band++) {
                int phaseOffset = band * (w / 3);
                // Subtracting w puts bx in the range [-w, w), so part of each cycle lies off the
                // left edge; the three swaths are spaced a third of the width apart.
                int bx = (int)((offset + phaseOffset) % (w * 2)) - w;
                int bw = w / 4;
                int extraA = (int)(rowAlpha * 0.6f);
                // Swaths lying wholly off-screen are skipped; the rest are clipped to [0, w].
                if (bx + bw <= 0 || bx >= w) continue;
                int x1 = Math.max(0, bx);
                int x2 = Math.min(w, bx + bw);
                g.fill(x1, bandY + dy, x2, bandY + dy + 1,
                        ((extraA & 0xFF) << 24) | (rgb & 0xFFFFFF));
            }
            // base wash
            g.fill(0, bandY + dy, w, bandY + dy + 1,
                    ((rowAlpha & 0xFF) << 24) | (rgb & 0xFFFFFF));
        }
    }
}
