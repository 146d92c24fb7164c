/*
 * Paints a layered horror overlay on top of the world create, edit and select screens after they
 * have drawn. register adds a listener for the post-render screen event, onRenderPost filters by
 * screen type, and draw paints fog, a silhouette, motes, tints, vignettes, noise, glitches and
 * text every frame. All animation comes from the wall clock in milliseconds, and randomness comes
 * from Random instances seeded with the time divided by a step, so noise holds still within each
 * step instead of changing every frame. Nothing is kept between frames beyond the fixed whisper
 * table.
 */
package ralratra.client;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.EditWorldScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Scary effects on world creation / edit / select screens, before entering the level.
 */
public final class ScaryWorldCreationScreen {

    /**
     * Private constructor; everything here is static.
     */
    private ScaryWorldCreationScreen() {}

    /**
     * Pool for the bottom-right whisper, stepped through in order rather than picked at random.
     */
    private static final String[] WHISPERS = {
        "do not name it after yourself",
        "the world already exists",
        "he is choosing the seed",
        "every world ends the same",
        "this save will not survive",
        "you have been here before",
        "Null is preparing terrain",
        "creation is a loop",
        "do not press create",
        "the seed remembers you",
    };

    /**
     * Each call adds another listener, so calling it twice would paint the overlay twice per
     * frame.
     */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(ScaryWorldCreationScreen::onRenderPost);
    }

    private static boolean isTargetScreen(Screen s) {
        return s instanceof CreateWorldScreen
                || s instanceof EditWorldScreen
                || s instanceof SelectWorldScreen;
    }

    /**
     * The post event fires after the screen has rendered, so every layer lands above the vanilla
     * widgets.
     */
    private static void onRenderPost(ScreenEvent.Render.Post event) {
        if (!isTargetScreen(event.getScreen())) {
            return;
        }
        draw(event.getGuiGraphics());
    }

    private static void draw(GuiGraphics g) {
        Minecraft mc = Minecraft.getInstance();
        Font f = mc.font;
        int w = g.guiWidth();
        int h = g.guiHeight();
        long now = System.currentTimeMillis();
        // The seed changes every 70 ms; for example now 7000 to 7069 all give seed 100, so dust
        // and whisper alpha hold for that window.
        Random rnd = new Random(now / 70L);

        // Dim the vanilla UI behind our layers
        g.fill(0, 0, w, h, 0x880a121f);

        // Distant fog bands (drift + layered depth)
        drawFogLayer(g, w, h, now, 0.015f, 0xff0b1625, 10, (int) (h * 0.22), h / 4);
        // The second layer drifts about 1.9 times faster and sits lower, giving parallax depth.
        drawFogLayer(g, w, h, now, 0.028f, 0xff121f30, 8, (int) (h * 0.42), h / 5);

        // Slender watcher silhouette breathing near the centre
        float breath = (float) Math.sin(now / 1600.0) * 2f;
        int cx = w / 2;
        // breath swings the figure up to 2 pixels either way over a period of about 10 seconds.
        int baseY = (int) (h * 0.48) + (int) breath;
        int alpha = 0x0f;
        // An alpha of 0x0f out of 255 keeps the figure barely visible.
        int sil = alpha << 24 | 0x0c141e;
        // head and torso
        g.fill(cx - 7, baseY - 38, cx + 7, baseY - 22, sil);
        g.fill(cx - 11, baseY - 22, cx + 11, baseY + 8, sil);
        // arms angled
        g.fill(cx - 22, baseY - 18, cx - 10, baseY - 2, sil);
        g.fill(cx + 10, baseY - 18, cx + 22, baseY - 2, sil);
        // legs (long)
        g.fill(cx - 8, baseY + 8, cx - 2, baseY + 52, sil);
        g.fill(cx + 2, baseY + 8, cx + 8, baseY + 52, sil);

        // Small street-lamp post in the corner, with drifting motes
        int lx = (int) (w * 0.82), ly = (int) (h * 0.61);
        int la = 0x0c;
        g.fill(lx, ly - 28, lx + 3, ly + 18, la << 24 | 0x1c2838);
        Random pr = new Random(now / 110L);
        for (int i = 0; i < 12; i++) {
            // The time term shifts motes by up to half the width; adding w before the modulo keeps
            // x in 0 to w-1.
            int px = (int) ((pr.nextInt(w) + (now / 180 % (w / 2))) + w) % w;
            // The result runs from -40 to h+39, so motes enter above the screen and leave below
            // it; i*47 staggers them.
            int py = (int) ((now / 95 + i * 47) % (h + 80) - 40);
            int pa = 6 + pr.nextInt(10);
            g.fill(px, py, px + 1, py + 1, pa << 24 | 0x667788);
        }

        // Occasional memory ghost text
        if ((now / 900L) % 11 == 0) {
            String mem = (now / 17000L) % 2 == 0 ? "the light is still on" : "he is still waiting";
            // Alpha stays between 12 and 24.
            int ma = 18 + (int) (Math.sin(now / 400.0) * 6);
            g.drawString(f, mem, w - 120, h / 2 - 10, ma << 24 | 0x886666, false);
        }

        // Pulsing dread tint (cold blue / violet breath)
        float pulse = 0.5f + 0.5f * (float) Math.sin(now / 600.0);
        // coldA runs from 8 to 23 over a cycle of about 3.8 seconds.
        int coldA = (int) (8f + 15f * pulse);
        g.fill(0, 0, w, h, coldA << 24 | 0x0a121f);

        // Corner darkness
        GuiAssets.drawVignette(g, w, h, 0x000000, 0.55f);
        GuiAssets.drawVignette(g, w, h, 0x1a2535, 0.18f + 0.08f * pulse);

        // Scanlines + dust
        for (int y = 0; y < h; y += 3) {
            g.fill(0, y, w, y + 1, 0x18000000);
        }
        for (int i = 0; i < 70; i++) {
            int x = rnd.nextInt(w);
            int y = rnd.nextInt(h);
            // Alpha falls between 0x12 and 0x3e; one mote in eight takes the bluer colour.
            int a = 0x12 + rnd.nextInt(0x2d);
            int c = rnd.nextInt(8) == 0 ? 0x667788 : 0x888899;
            g.fill(x, y, x + 1, y + 1, a << 24 | c);
        }

        // Tearing strip
        Random glitchRnd = new Random(now / 420L);
        // The seed holds for 420 ms, so about one window in five shows a strip 1 to 3 rows tall.
        if (glitchRnd.nextInt(5) == 0) {
            int gy = glitchRnd.nextInt(h);
            int gh = 1 + glitchRnd.nextInt(3);
            int ga = 40 + glitchRnd.nextInt(50);
            int gc = glitchRnd.nextInt(5) == 0 ? 0x667788 : 0x888899;
            g.fill(0, gy, w, gy + gh, ga << 24 | gc);
        }

        // One 280 ms slot in 47 flashes a pale wash over everything.
        if ((now / 280L) % 47 == 0) {
            g.fill(0, 0, w, h, 0x22aabbcc);
        }

        // Corner exe marks
        String topLeft = "QuickWhispers.exe";
        g.drawString(f, topLeft, 4, 4, 0x99556666, false);
        String corrupt = "0x" + Long.toHexString(now / 73L & 0xffffffffL).toUpperCase();
        int cw = f.width(corrupt);
        // Measuring the hex counter lets it sit right-aligned 4 pixels from the edge whatever its
        // length.
        g.drawString(f, corrupt, w - cw - 4, 4, 0x99556666, false);
        g.drawString(f, "v1.0  signed: Whisper", 4, h - 12, 0x99556666, false);

        // Rotating whisper
        String whisper = WHISPERS[(int) ((now / 3500L) % WHISPERS.length)];
        int ww = f.width(whisper);
        // rnd has already been drawn from for the 70 dust motes, so changing the dust count
        // changes this alpha and the warning jitter below.
        int wa = 90 + rnd.nextInt(50);
        int wcol = (wa << 24) | 0x554466;
        g.drawString(f, whisper, w - ww - 4, h - 12, wcol, false);

        // Flashing warning
        if ((now / 320L) % 17 == 0) {
            String ghost = "DO NOT CREATE";
            float gs = 1.6f;
            // Using the scaled width centres the text; the jitter then moves it 3 pixels either
            // way.
            int gw = (int) (f.width(ghost) * gs);
            int gx = w / 2 - gw / 2 + (rnd.nextInt(7) - 3);
            int gy = 2;
            // Push and pop keep the translate and scale from leaking into later draws.
            g.pose().pushPose();
            g.pose().translate(gx, gy, 0);
            g.pose().scale(gs, gs, 1f);
            g.drawString(f, ghost, 0, 0, 0x88666666, false);
            g.pose().popPose();
        }

        // One 200 ms slot in 31 shows a faint word at nine times size, centred by its scaled width
        // and line height.
        if ((now / 200L) % 31 == 0) {
            String n = "NULL";
            float ns = 9f;
            int nw = (int) (f.width(n) * ns);
            int nh = (int) (f.lineHeight * ns);
            g.pose().pushPose();
            g.pose().translate(w / 2f - nw / 2f, h / 2f - nh / 2f, 0);
            g.pose().scale(ns, ns, 1f);
            g.drawString(f, n, 0, 0, 0x22666666, false);
            g.pose().popPose();
        }

        // Corner brackets (UI frame)
        GuiAssets.drawCornerBrackets(g, 0, 0, w, h, 14, 0x44889999);
    }

    /**
     * Each row's alpha peaks at the band centre and falls linearly to zero at the edges; with
     * height 40 and peakAlpha 10, row 10 gives ny -0.5 and alpha 5. Three quarter-width bands,
     * each w/3 apart, add extra alpha and are clipped to the screen.
     */
    private static void drawFogLayer(GuiGraphics g, int w, int h, long now, float speed, int rgb, int peakAlpha, int yCenter, int height) {
        // The offset cycles over twice the width, so after subtracting w each band sweeps from
        // fully left of the screen to fully right.
        long offset = (long) (now * (double) speed) % (w * 2L);
        int bandY = yCenter - height / 2;
        for (int dy = 0; dy < height; dy++) {
            float ny = (dy - height / 2f) / (height / 2f);
            int rowAlpha = (int) (peakAlpha * (1f - Math.abs(ny)));
            if (rowAlpha <= 0) {
                continue;
            }
            for (int band = 0; band < 3; band++) {
                int phaseOffset = band * (w / 3);
                int bx = (int) (((offset + phaseOffset) % (w * 2)) - w);
                int bw = w / 4;
                int extraA = (int) (rowAlpha * 0.6f);
                if (bx + bw > 0 && bx < w) {
                    int x1 = Math.max(0, bx);
                    int x2 = Math.min(w, bx + bw);
                    g.fill(x1, bandY + dy, x2, bandY + dy + 1, (extraA & 0xff) << 24 | (rgb & 0xffffff));
                }
            }
            g.fill(0, bandY + dy, w, bandY + dy + 1, (rowAlpha & 0xff) << 24 | (rgb & 0xffffff));
        }
    }
}
