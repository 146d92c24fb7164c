/*
 * Draws a horror-styled pause menu on top of the NeoForge screen render events, using one of two
 * modes chosen once in register(). When EssentialCompat.isPresent() is true, only translucent
 * effects are drawn after the pause screen has rendered, so its own UI stays underneath and
 * readable. Otherwise the pre-render event is cancelled and the whole screen is redrawn in this
 * order: background, the screen's Button widgets, then a foreground overlay. All animation is
 * driven by System.currentTimeMillis() and by Random instances seeded from that clock, so no state
 * is kept between frames.
 */
package ralratra.client;

import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Scary Pause Screen.
 * - Detects Essential first so it can decide between two modes.
 * - Without Essential: full custom render that cancels vanilla draw,
 *   but re-renders vanilla buttons so they remain usable.
 * - With Essential: renders only overlay effects on the screen's post-render event
 *   (drawn AFTER Essential/vanilla), so the pause UI stays visible.
 */
public final class ScaryPauseScreen {

    /**
     * Never instantiated; every member is static.
     */
    private ScaryPauseScreen() {}

    /**
     * Index 0 is the plain title shown most of the time; the other entries appear only during the
     * glitch window computed in the title code.
     */
    private static final String[] PAUSE_TITLES = {
            "GAME PAUSED", "G4ME P4USED", "YOU CANNOT LEAVE", "HE IS STILL WATCHING",
            "PAUSE NOT GRANTED", "P_USE F_ILED", "NULL IS WAITING", "NOTHING STOPS"
    };

    /**
     * One entry is shown at a time, advancing every 2800 ms and wrapping with modulo, so entries
     * can be added freely.
     */
    private static final String[] WHISPERS = {
            "the world keeps running",
            "he can still see you",
            "you cannot pause this",
            "the menu remembers",
            "do not press resume",
            "Null is logged in",
            "this is not a safe place",
            "we kept your save",
            "every break is a chance to leave"
    };

    /**
     * The mode is decided once, when this is called; a later change in EssentialCompat.isPresent()
     * is not picked up. Only one of the two listeners is ever registered.
     */
    public static void register() {
        if (EssentialCompat.isPresent()) {
            NeoForge.EVENT_BUS.addListener(ScaryPauseScreen::onRenderPostOverlay);
        } else {
            NeoForge.EVENT_BUS.addListener(ScaryPauseScreen::onRenderPre);
        }
    }

    /**
     * Essential mode: render only subtle overlay after Essential draws pause UI.
     */
    private static void onRenderPostOverlay(ScreenEvent.Render.Post event) {
        // Post fires for every screen, so anything other than the pause menu returns before
        // drawing.
        if (!(event.getScreen() instanceof PauseScreen)) return;

        GuiGraphics g = event.getGuiGraphics();
        int w = g.guiWidth();
        int h = g.guiHeight();
        long now = System.currentTimeMillis();

        // Reddish overlay tint
        float pulse = 0.5f + 0.5f * (float) Math.sin(now / 480.0);
        // pulse swings 0..1 over a period of about 3 seconds, so redA runs from 15 to 45 and sits
        // in the top byte of the ARGB fill colour.
        int redA = (int) (15 + 30 * pulse);
        g.fill(0, 0, w, h, (redA << 24) | 0x2A0000);

        // Static noise
        Random rnd = new Random(now / 60L);
        // Seeding with now/60 gives the same 90 specks for a whole 60 ms window, so the noise
        // changes at a steady rate instead of on every frame. Roughly one speck in twelve is red.
        for (int i = 0; i < 90; i++) {
            int x = rnd.nextInt(w);
            int y = rnd.nextInt(h);
            int sz = 1 + rnd.nextInt(2);
            int alpha = 25 + rnd.nextInt(60);
            int color = rnd.nextInt(12) == 0 ? 0xCC0000 : 0xFFFFFF;
            g.fill(x, y, x + sz, y + sz, (alpha << 24) | color);
        }

        // Scanlines
        int scanOffset = (int) ((now / 80L) % 3L);
        // The offset cycles 0, 1, 2 every 80 ms, making the three-pixel line pattern appear to
        // crawl.
        for (int y = scanOffset; y < h; y += 3) {
            g.fill(0, y, w, y + 1, 0x33000000);
        }

        // Blink
        if ((now / 250L) % 31L == 0L) {
            // (now/250) % 31 == 0 holds for one 250 ms slot in every 7750 ms, giving a brief red
            // flash.
            g.fill(0, 0, w, h, 0x22FF0000);
        }

        Minecraft mc = Minecraft.getInstance();
        Font font = mc.font;

        // Title
        int titleIdx = (int) ((now / 160L) % PAUSE_TITLES.length);
        // A glitched title is picked only when (now/2200) % 4 == 0, which is one 2.2 s window in
        // every 8.8 s. Inside that window the index still changes every 160 ms; at other times the
        // title is PAUSE_TITLES[0].
        String title = (((now / 2200L) % 4L) == 0L) ? PAUSE_TITLES[titleIdx] : PAUSE_TITLES[0];

        float scale = 2.4f;
        // Scaled sizes are used only for centring and placement; the text itself is drawn at 0,0
        // inside a scaled pose.
        int titleW = (int) (font.width(title) * scale);
        int titleH = (int) (font.lineHeight * scale);
        int tx = w / 2 - titleW / 2;
        int ty = 26;

        // rnd here continues from the noise loop's sequence, so flicker changes with the 60 ms
        // seed window.
        int flicker = 170 + rnd.nextInt(70);
        int titleColor = (flicker << 24) | 0xB80808;
        // About one draw in seven adds an offset copy, shifted horizontally by -3..3 pixels, under
        // the main title. push/pop keeps the translate and scale from leaking into later draws.
        if (rnd.nextInt(7) == 0) {
            int dx = rnd.nextInt(7) - 3;
            g.pose().pushPose();
            g.pose().translate(tx + dx, ty, 0);
            g.pose().scale(scale, scale, 1f);
            g.drawString(font, title, 0, 0, (flicker << 24) | 0x00CCCC, false);
            g.pose().popPose();
        }

        g.pose().pushPose();
        g.pose().translate(tx, ty, 0);
        g.pose().scale(scale, scale, 1f);
        g.drawString(font, title, 0, 0, titleColor, false);
        g.pose().popPose();

        // Whisper text
        String whisper = WHISPERS[(int) ((now / 2800L) % WHISPERS.length)];
        // The whisper is centred below the scaled title, 6 pixels under its height.
        int ww = font.width(whisper);
        int wa = 140 + rnd.nextInt(80);
        g.drawString(font, whisper, w / 2 - ww / 2, ty + titleH + 6, (wa << 24) | 0x550000, false);

        // HUD watermark
        String corner = "0x" + Long.toHexString((now / 71L) & 0xFFFFFFFFL).toUpperCase();
        // Shows (now/71) masked to 32 bits as upper-case hex, so the number ticks roughly 14 times
        // a second. It is right-aligned 4 pixels from the edge using its measured width.
        int cw = font.width(corner);
        g.drawString(font, corner, w - cw - 4, 4, 0x99550000, false);
        g.drawString(font, "QuickWhispers.exe", 4, 4, 0x99550000, false);
    }

    /**
     * Without Essential: full replacement with vanilla button re-render.
     */
    private static void onRenderPre(ScreenEvent.Render.Pre event) {
        // The pattern binding gives the PauseScreen needed to reach its children.
        if (!(event.getScreen() instanceof PauseScreen screen)) return;

        GuiGraphics g = event.getGuiGraphics();
        int mouseX = event.getMouseX();
        int mouseY = event.getMouseY();
        float partial = event.getPartialTick();
        int w = g.guiWidth();
        int h = g.guiHeight();

        // Order matters: buttons must be drawn after the background and before the foreground
        // overlay, so the scanlines and blink also land on top of them.
        drawBackground(g);

        // Manually re-render vanilla buttons so they remain interactive.
        renderButtonsRecursively(screen.children(), g, mouseX, mouseY, partial);

        drawForegroundOverlay(g);
        // Cancelling skips only the screen's own drawing; its children list is not touched and
        // still receives input.
        event.setCanceled(true);
    }

    /**
     * Walks nested containers depth-first and draws only Button instances. A child that is a
     * Button is drawn and not searched further; other widget types are skipped.
     */
    private static void renderButtonsRecursively(List<? extends GuiEventListener> children,
                                                 GuiGraphics g, int mouseX, int mouseY, float partial) {
        for (var child : children) {
            if (child instanceof Button btn) {
                btn.render(g, mouseX, mouseY, partial);
            } else if (child instanceof ContainerEventHandler container) {
                renderButtonsRecursively(container.children(), g, mouseX, mouseY, partial);
            }
        }
    }

    private static void drawBackground(GuiGraphics g) {
        Minecraft mc = Minecraft.getInstance();
        Font font = mc.font;
        int w = g.guiWidth();
        int h = g.guiHeight();
        long now = System.currentTimeMillis();

        // Base panorama ghost
        ResourceLocation pan = ResourceLocation.fromNamespaceAndPath("minecraft",
                "textures/gui/title/background/panorama_0.png");
        // The tint and low alpha darken the panorama texture. blit stretches its 256×256 region
        // over the full gui size. Resetting the colour to white afterwards keeps the tint off
        // every later draw.
        g.setColor(0.07f, 0.05f, 0.08f, 0.28f);
        g.blit(pan, 0, 0, w, h, 0, 0, 256, 256, 256, 256);
        g.setColor(1, 1, 1, 1);

        // Dark overlay
        g.fill(0, 0, w, h, 0xDD0A121F);

        // Fog layers
        drawFogLayer(g, w, h, now, 0.015f, 0xFF0B1625, 18, (int) (h * 0.22), h / 4);
        // Four fog layers, lower ones moving faster and using a thinner band: speeds go from 0.015
        // to 0.07 pixels per ms, centred at 22%–73% of the height.
        drawFogLayer(g, w, h, now, 0.028f, 0xFF121F30, 14, (int) (h * 0.42), h / 5);
        drawFogLayer(g, w, h, now, 0.045f, 0xFF0E1A28, 11, (int) (h * 0.58), h / 6);
        drawFogLayer(g, w, h, now, 0.07f, 0xFF1A2535, 8, (int) (h * 0.73), h / 5);

        // Shadow silhouette
        float breath = (float) Math.sin(now / 1600.0) * 2f;
        // breath moves the silhouette up and down by up to 2 pixels over a period of about 10
        // seconds. The fills build it from rectangles relative to cx and baseY.
        int cx = w / 2;
        int baseY = (int) (h * 0.48) + (int) breath;
        int alpha = 38;
        g.fill(cx - 7, baseY - 38, cx + 7, baseY - 22, (alpha << 24) | 0x0C141E);
        g.fill(cx - 11, baseY - 22, cx + 11, baseY + 8, (alpha << 24) | 0x0C141E);
        g.fill(cx - 22, baseY - 18, cx - 10, baseY - 2, (alpha << 24) | 0x0C141E);
        g.fill(cx + 10, baseY - 18, cx + 22, baseY - 2, (alpha << 24) | 0x0C141E);
        g.fill(cx - 8, baseY + 8, cx - 2, baseY + 52, (alpha << 24) | 0x0C141E);
        g.fill(cx + 2, baseY + 8, cx + 8, baseY + 52, (alpha << 24) | 0x0C141E);
        int lightA = (int) (alpha * 0.7f);
        g.fill(cx + 18, baseY + 5, cx + 26, baseY + 13, (lightA << 24) | 0x99BBDD);

        // Lighthouse
        int lx = (int) (w * 0.82);
        int ly = (int) (h * 0.61);
        int la = 32;
        g.fill(lx, ly - 28, lx + 3, ly + 18, (la << 24) | 0x1C2838);
        g.fill(lx - 2, ly - 32, lx + 5, ly - 26, (la << 24) | 0x2A3A4A);
        // The cycle is 280 steps of 140 ms (39.2 s). The lamp is lit for the first 60 steps (8.4
        // s), and its alpha fades from 18 at bp=0 to about 7 near bp=1.
        long beamPhase = (now / 140L) % 280L;
        if (beamPhase < 60) {
            float bp = beamPhase / 60f;
            int ba = (int) (18 * (1f - bp * 0.6f));
            for (int i = 0; i < 4; i++) {
                int beamY = ly - 29 + i * 12;
                g.fill(lx + 1, beamY, lx + 4, beamY + 1, (ba << 24) | 0xAACCFF);
            }
        }

        // Particles
        Random particleRnd = new Random(now / 110L);
        for (int i = 0; i < 26; i++) {
            // Each particle gets a random x that shifts right by (now/180) % (w/2) and wraps at w.
            int px = (int) (((particleRnd.nextInt(w) + (now / 180L) % (w / 2)) % w));
            // y scrolls downward by now/95, with each index offset 47 pixels. Taking it modulo
            // h+80 and subtracting 40 lets particles enter 40 pixels above the top and leave 40
            // below the bottom.
            int py = (int) ((now / 95L + i * 47) % (h + 80) - 40);
            int pa = 12 + particleRnd.nextInt(18);
            int ps = (i % 5 == 0) ? 2 : 1;
            int pc = (i % 5 == 0) ? 0x667788 : 0x445566;
            g.fill(px, py, px + ps, py + ps, (pa << 24) | pc);
        }

        // Memory text capsules
        drawMemoryTexts(g, font, w, h, now);

        // Lighthouse beam sweep
        drawLighthouseBeam(g, w, h, now);

        // Vignette
        GuiAssets.drawVignette(g, w, h, 0x000000, 0.68f);
        // A second, weaker tinted vignette is layered over the black one.
        GuiAssets.drawVignette(g, w, h, 0x2A1F2F, 0.25f);

        // Static grain
        Random grainRnd = new Random(now / 80L);
        // The grain changes every 80 ms; about one grain in eight is reddish.
        for (int i = 0; i < 180; i++) {
            int gx = grainRnd.nextInt(w);
            int gy = grainRnd.nextInt(h);
            int ga = 8 + grainRnd.nextInt(22);
            int gc = grainRnd.nextInt(8) == 0 ? 0x554444 : 0x888899;
            g.fill(gx, gy, gx + 1, gy + 1, (ga << 24) | gc);
        }

        // Scanlines
        int scanOffset = (int) ((now / 70L) % 3L);
        for (int y = scanOffset; y < h; y += 3) {
            g.fill(0, y, w, y + 1, 0x11000000);
        }

        // Footer bar
        int by = h - 52;
        // A 52-pixel band along the bottom, with six thin lines spaced 7 pixels apart starting 6
        // pixels into it.
        g.fill(0, by, w, h, 0xCC0F141C);
        for (int i = 0; i < 6; i++) {
            int lineY = by + 6 + i * 7;
            g.fill(0, lineY, w, lineY + 1, 0x0A0E15);
        }

        // Title glitch
        int titleIdx = (int) ((now / 160L) % PAUSE_TITLES.length);
        // Uses the same title schedule as the overlay mode.
        String title = (((now / 2200L) % 4L) == 0L) ? PAUSE_TITLES[titleIdx] : PAUSE_TITLES[0];

        float scale = 2.4f;
        int titleW = (int) (font.width(title) * scale);
        int titleH = (int) (font.lineHeight * scale);
        int tx = w / 2 - titleW / 2;
        int ty = 26;

        // This is a fresh Random with the same seed formula as the overlay noise, but here flicker
        // is its first draw.
        Random rnd = new Random(now / 60L);
        int flicker = 170 + rnd.nextInt(70);
        int titleColor = (flicker << 24) | 0xB80808;
        if (rnd.nextInt(7) == 0) {
            int dx = rnd.nextInt(7) - 3;
            g.pose().pushPose();
            g.pose().translate(tx + dx, ty, 0);
            g.pose().scale(scale, scale, 1f);
            g.drawString(font, title, 0, 0, (flicker << 24) | 0x00CCCC, false);
            g.pose().popPose();
        }
        g.pose().pushPose();
        g.pose().translate(tx, ty, 0);
        g.pose().scale(scale, scale, 1f);
        g.drawString(font, title, 0, 0, titleColor, false);
        g.pose().popPose();

        // Whisper panel
        String whisper = WHISPERS[(int) ((now / 2800L) % WHISPERS.length)];
        int ww = font.width(whisper);
        int wa = 140 + rnd.nextInt(80);
        int whisperBgX = w / 2 - ww / 2 - 8;
        int whisperBgY = ty + titleH + 2;
        // The inset panel is padded 8 pixels on each side and sits 4 pixels above the text line.
        GuiAssets.drawPanelInset(g, whisperBgX, whisperBgY, ww + 16, font.lineHeight + 6);
        g.drawString(font, whisper, w / 2 - ww / 2, ty + titleH + 6, (wa << 24) | 0x550000, false);

        // Corner brackets
        GuiAssets.drawCornerBrackets(g, 4, 4, w - 8, h - 8, 14, 0xFFAA3333);

        // Occasional glitch text
        if ((now / 220L) % 17L == 0L) {
            // (now/220) % 17 == 0 shows a faint, 7× scaled word centred on screen for 220 ms in
            // every 3740 ms.
            String n = "NULL";
            float ns = 7f;
            int nw = (int) (font.width(n) * ns);
            int nh = (int) (font.lineHeight * ns);
            g.pose().pushPose();
            g.pose().translate(w / 2f - nw / 2f, h / 2f - nh / 2f, 0);
            g.pose().scale(ns, ns, 1f);
            g.drawString(font, n, 0, 0, 0x33880000, false);
            g.pose().popPose();
        }
    }

    /**
     * Fills one row at a time across height rows centred on yCenter. Each row gets a triangular
     * alpha profile plus up to three moving brighter segments.
     */
    private static void drawFogLayer(GuiGraphics g, int w, int h, long now, float speed,
                                      int rgb, int peakAlpha, int yCenter, int height) {
        // offset scrolls through 0..2w-1, so each segment moves right and wraps after travelling
        // two screen widths.
        long offset = (long) (now * speed) % (w * 2L);
        int bandY = yCenter - height / 2;
        for (int dy = 0; dy < height; dy++) {
            // ny runs from -1 at the top row to near 1 at the bottom, so alpha peaks at the
            // middle. For example, with height 40 and peakAlpha 18, dy=0 gives 0 and is skipped,
            // while dy=20 gives 18.
            float ny = (dy - height / 2f) / (height / 2f);
            int rowAlpha = (int) (peakAlpha * (1f - Math.abs(ny)));
            if (rowAlpha <= 0) continue;
            for (int band = 0; band < 3; band++) {
                int phaseOffset = band * (w / 3);
                // The three segments are spaced w/3 apart and shifted into the range -w..w. Only
                // parts that overlap the screen are filled, clipped to 0..w, at 60% of the row
                // alpha.
                int bx = (int) ((offset + phaseOffset) % (w * 2)) - w;
                int bw = w / 4;
                int extraA = (int) (rowAlpha * 0.6f);
                if (bx + bw > 0 && bx < w) {
                    int x1 = Math.max(0, bx);
                    int x2 = Math.min(w, bx + bw);
                    g.fill(x1, bandY + dy, x2, bandY + dy + 1, ((extraA & 0xFF) << 24) | (rgb & 0xFFFFFF));
                }
            }
            // The full-width row is drawn after the segments, on top of them.
            g.fill(0, bandY + dy, w, bandY + dy + 1, ((rowAlpha & 0xFF) << 24) | (rgb & 0xFFFFFF));
        }
    }

    /**
     * Four slots, each on a 22 s cycle offset by 17 s, are visible between phase 3000 and 19000.
     * Alpha follows a sine curve that peaks at 38.
     */
    private static void drawMemoryTexts(GuiGraphics g, Font font, int w, int h, long now) {
        String[] memories = {
            "hey", "you there?", "i built the road", "the lighthouse is still on",
            "don't go yet", "i miss the caves", "he is waiting at the shore", "you will catch yourself smiling"
        };
        for (int i = 0; i < 4; i++) {
            // Example: phase 11000 gives localT 0.5 and the full alpha of 38. Phase 3000 gives
            // alpha 0, which is skipped by the alpha <= 2 check.
            long phase = (now + i * 17000L) % 22000L;
            if (phase < 3000 || phase > 19000) continue;
            float localT = (phase - 3000) / 16000f;
            float alphaT = (float) Math.sin(localT * Math.PI);
            int alpha = (int) (38 * alphaT);
            if (alpha <= 2) continue;
            // Position and scale come from a seed that changes every 9000 ms, and the text from
            // one that changes every 14000 ms. The i term keeps the slots from sharing the same
            // values.
            Random memRnd = new Random(now / 9000L + i);
            String mem = memories[(int) ((now / 14000L + i) % memories.length)];
            float scale = 0.85f + memRnd.nextFloat() * 0.35f;
            int mw = (int) (font.width(mem) * scale);
            int mx = (int) (w * 0.15f + memRnd.nextInt((int) (w * 0.7f)));
            int my = (int) (h * 0.25f + memRnd.nextInt((int) (h * 0.45f)));
            int color = (alpha << 24) | 0xCCAAAA;
            g.pose().pushPose();
            g.pose().translate(mx, my, 0);
            g.pose().scale(scale, scale, 1f);
            g.drawString(font, mem, 0, 0, color, false);
            g.pose().popPose();
            if (alpha > 20) {
                // Fairly visible texts also get a dim copy 1 pixel right of and just below the
                // scaled line, at a third of the alpha.
                g.drawString(font, mem, mx + 1, my + (int)(font.lineHeight * scale) + 1, (alpha / 3) << 24 | 0x664444, false);
            }
        }
    }

    /**
     * The cycle is 520 steps of 60 ms (31.2 s). The beam is drawn only for steps 40..200, about
     * 9.6 s.
     */
    private static void drawLighthouseBeam(GuiGraphics g, int w, int h, long now) {
        long cycle = (now / 60L) % 520L;
        if (cycle < 40 || cycle > 200) return;
        float sweep = (cycle - 40f) / 160f;
        // sweep runs 0..1. x starts at 0.2w, reaches 0.8w at sweep ≈ 0.31, then swings back. Near
        // the end sin(1.6π) ≈ -0.95 puts it left of zero.
        float beamX = w * 0.2f + w * 0.6f * (float) Math.sin(sweep * Math.PI * 1.6);
        int beamW = 3;
        int beamA = (int) (12 + 18 * Math.sin(sweep * Math.PI));
        for (int y = 0; y < h; y += 2) {
            // Every other row is drawn, with alpha falling off away from 40% of the height.
            float distFromCenter = Math.abs(y - h * 0.4f) / (h * 0.5f);
            int a = (int) (beamA * (1f - distFromCenter * 0.7f));
            if (a <= 1) continue;
            int col = (a << 24) | 0xCCDDFF;
            g.fill((int) beamX - beamW / 2, y, (int) beamX + beamW / 2 + 1, y + 1, col);
        }
        // A red core line, at half the beam alpha, runs the full height.
        int coreA = beamA / 2;
        if (coreA > 0) {
            g.fill((int) beamX - 1, 0, (int) beamX + 1, h, (coreA << 24) | 0xAA2222);
        }
    }

    /**
     * Drawn after the buttons, so every fill here also covers them.
     */
    private static void drawForegroundOverlay(GuiGraphics g) {
        Minecraft mc = Minecraft.getInstance();
        Font font = mc.font;
        int w = g.guiWidth();
        int h = g.guiHeight();
        long now = System.currentTimeMillis();
        // The 90 ms seed keeps the glitch bar's position steady within each window.
        Random rnd = new Random(now / 90L);

        // Scanlines again on top
        for (int y = 0; y < h; y += 3) {
            g.fill(0, y, w, y + 1, 0x33000000);
        }

        // Blink overlay
        if ((now / 250L) % 31L == 0L) {
            g.fill(0, 0, w, h, 0x44FF0000);
        }

        // Occasional horizontal glitch bar
        if ((now / 200L) % 23L == 0L) {
            // Shown for one 200 ms slot in every 4.6 s, as a white bar 1–4 pixels tall at a random
            // y.
            int gy = rnd.nextInt(h);
            int gh = 1 + rnd.nextInt(4);
            g.fill(0, gy, w, gy + gh, 0x88FFFFFF);
        }

        String corner = "0x" + Long.toHexString((now / 71L) & 0xFFFFFFFFL).toUpperCase();
        int cw = font.width(corner);
        g.drawString(font, corner, w - cw - 4, 4, 0x99550000, false);
        g.drawString(font, "QuickWhispers.exe", 4, 4, 0x99550000, false);
        g.drawString(font, "v1.0  signed: Whisper", 4, h - 12, 0x99550000, false);
    }
}
