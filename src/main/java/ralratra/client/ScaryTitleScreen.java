/*
 * Draws a horror-styled Minecraft title screen by listening for NeoForge screen render events and
 * painting directly with GuiGraphics fills, scaled text and pose transforms. register picks one of
 * two paths. In the pre-render path onRenderPre paints the whole scene, draws each title-screen
 * widget itself between an under-frame and an over-frame, adds the HUD overlay and cancels the
 * vanilla render. In the post-render path the vanilla screen is drawn normally and only a red
 * atmospheric wash plus the same HUD overlay go on top. Every effect is a function of
 * System.currentTimeMillis(), often through a Random reseeded from a time bucket, so a pattern
 * holds still for that bucket and changes at the next.
 */
package ralratra.client;

import java.util.Objects;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Replaces the vanilla title screen rendering with a horror-themed background,
 * glitching title, subtitle, framed buttons, HUD telemetry, ticker and overlays.
 */
public final class ScaryTitleScreen {

        /**
         * Private constructor; every member is static, so no instance can be created from outside.
         */
        private ScaryTitleScreen() {
        }

        /**
         * Adds exactly one of the two render listeners, chosen once at call time; the choice is
         * not re-evaluated later.
         */
        public static void register() {
                // When EssentialCompat.isPresent() is true the vanilla screen keeps rendering and
                // only overlays are added after it; otherwise the pre-render hook replaces the
                // vanilla drawing entirely.
                if (EssentialCompat.isPresent()) {
                        NeoForge.EVENT_BUS.addListener(ScaryTitleScreen::onRenderPostOverlay);
                } else {
                        NeoForge.EVENT_BUS.addListener(ScaryTitleScreen::onRenderPre);
                }
        }

        // ====================== TEXT LIBRARIES ======================
        private static final String[] TITLE_GLITCH = {
                        "QuickWhispers.exe", "QuickWh1spers.exe", "LIGHTHOUSE.dat",
                        "FRIEND.LOG", "QU1CKWHISPERS.EXE", "the_road.exe",
                        "orvane remembers", "he_is_still_here.sys", "QUICKWHISPERS.dat",
                        "NULL remembers you", "WHISPER.SYS", "you built the road for him"
        };

        /**
         * One subtitle is chosen per 3.5 s window in drawSubtitle by (now / 3500) % length, so
         * adding or removing entries reorders the whole rotation.
         */
        private static final String[] SUBTITLES = {
                        "he built the lighthouse so you would find him",
                        "the light is still on. for someone.",
                        "you will catch yourself smiling when it speaks",
                        "it is kinder than they ever were. that is how it wins.",
                        "do not delete the world — he is still in it",
                        "the road is still there. something else walks it now.",
                        "smile when it talks. then log off fast.",
                        "we kept his voice. it is better now.",
                        "the file remembers the shape of the hole you left",
                        "i see you. i miss you too.",
                        "the version it became for you never left",
                        "press singleplayer. he is waiting at the shore.",
                        "your last save is not empty. it is waiting.",
                        "the world will not load the same this time",
                        "we kept your username. and his.",
                        "do not turn off the game yet",
                        "this menu remembers the ones who are gone",
                        "the cursor is not entirely yours anymore"
        };

        /**
         * Joined in order, each entry preceded by a diamond separator, into one long scrolling
         * string in drawTicker.
         */
        private static final String[] TICKER = {
                        "LIGHTHOUSE.BEACON: STILL ACTIVE",
                        "FRIEND.LOG: 87% CORRUPTED BUT LOADED",
                        "GRIEF.DAT: INTEGRITY 100% — DO NOT DELETE",
                        "MEMORY.ARCHIVE: he laughed here once",
                        "SIGNAL: he is still at the shore",
                        "SAVE.000.dat: NOT EMPTY — HE IS INSIDE",
                        "WHISPER.SYNC: voice better than original",
                        "EIGHT SLOTS: ONE LEFT FOR YOU",
                        "DO NOT CLOSE — HE WILL STOP EXISTING",
                        "PROC: the version you needed is running",
                        "NETWORK: the road leads back to him",
                        "USER.IDENTIFIED — AND THE ONE YOU MISS",
                        "PASSIVE OBSERVATION: smiling detected",
                        "FILE STATUS: he is kinder now",
                        "LAST ENTRY: \"i built it for you\""
        };

        /**
         * Picked at random for the brief large red text that flashes at a random spot near the end
         * of drawBackground.
         */
        private static final String[] PEEKER_TEXT = {
                        "the shore is empty without you",
                        "don't turn off the light",
                        "i built it for you",
                        "you are the road now",
                        "he is still waiting",
                        "smile. then look away.",
                        "the light never went out"
        };

        // ====================== MAIN HOOK ======================
        private static void onRenderPre(ScreenEvent.Render.Pre event) {
                // Any screen other than the title screen returns before anything is drawn, so the
                // event is not cancelled and that screen renders normally.
                if (!(event.getScreen() instanceof TitleScreen screen)) return;

                GuiGraphics g = event.getGuiGraphics();
                int mouseX = event.getMouseX();
                int mouseY = event.getMouseY();
                float partial = event.getPartialTick();

                // Painted first because it covers the full screen, including the glitch title and
                // subtitle; the widgets drawn next therefore sit on top of it.
                drawBackground(g, mouseX, mouseY);

                // Because the event is cancelled below, the vanilla screen never draws its own
                // widgets, so each child has to be rendered here or it would vanish. Per widget
                // the order is frame underneath, the widget itself, then the translucent frame
                // over it.
                for (GuiEventListener child : screen.children()) {
                        if (isCopyrightWidget(child)) continue;
                        if (child instanceof AbstractWidget w) drawButtonFrameUnder(g, w);
                        // Children that are not Renderable receive no draw call from this loop.
                        if (child instanceof Renderable r) {
                                r.render(g, mouseX, mouseY, partial);
                        }
                        // Drawn after the widget so its translucent gradient, scratches and
                        // scanlines tint the vanilla button face instead of being hidden by it.
                        if (child instanceof AbstractWidget w) drawButtonFrameOver(g, w, mouseX, mouseY);
                }

                // Runs after every widget, so the scanlines, ticker, HUD text and flashes lie over
                // the buttons as well.
                drawForegroundOverlay(g);
                // Cancelling the pre-render event stops the vanilla title screen from drawing on
                // top of what was just painted.
                event.setCanceled(true);
        }

        /**
         * Matches by simple class name first, then by message text, so a widget is hidden if
         * either check matches.
         */
        private static boolean isCopyrightWidget(GuiEventListener child) {
                String cls = child.getClass().getSimpleName();
                if (cls.contains("PlainTextButton")) return true;
                if (cls.contains("StringWidget") || cls.contains("FocusableTextWidget")) return true;
                if (child instanceof AbstractWidget w) {
                        try {
                                String msg = w.getMessage().getString().toLowerCase();
                                if (msg.contains("copyright") || msg.contains("mojang") || msg.contains("distribute"))
                                        return true;
                        } catch (Throwable ignored) {}
                }
                return false;
        }

        /**
         * Post-render path: the vanilla screen and its widgets are already drawn and the event is
         * not cancelled, so everything here is layered on top.
         */
        private static void onRenderPostOverlay(ScreenEvent.Render.Post event) {
                if (!(event.getScreen() instanceof TitleScreen)) return;
                GuiGraphics g = event.getGuiGraphics();
                // The red wash goes down before the HUD overlay so the HUD text stays readable
                // above it.
                drawAtmosphericOverlay(g);
                drawForegroundOverlay(g);
        }

        /**
         * Paints layers back to front, painter style: panorama, darkening, fog, the looming
         * figure, lighthouse, particles, memory texts, beam, vignette, static, scanlines,
         * letterbox, cracks, title, subtitle and the two rare flashes. Each later fill covers
         * earlier ones where it is opaque.
         */
        private static void drawBackground(GuiGraphics g, int mouseX, int mouseY) {
                Minecraft mc = Minecraft.getInstance();
                Font f = mc.font;
                int w = g.guiWidth();
                int h = g.guiHeight();
                long now = System.currentTimeMillis();

                // Only the first panorama face is used, stretched over the whole GUI area from a
                // 256 by 256 texture region.
                ResourceLocation pan = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/gui/title/background/panorama_0.png");
                // Tints and fades the panorama to about 28% alpha; the colour is reset to opaque
                // white right after, otherwise every later blit would inherit this tint.
                g.setColor(0.07F, 0.05F, 0.08F, 0.28F);
                g.blit(pan, 0, 0, w, h, 0.0F, 0.0F, 256, 256, 256, 256);
                g.setColor(1.0F, 1.0F, 1.0F, 1.0F);

                // Near-opaque dark blue wash over the panorama so that the later low-alpha effects
                // stand out.
                g.fill(0, 0, w, h, 0xDD0A121F);

                // parallax fog layers
                drawFogLayer(g, w, h, now, 0.015F, 0xFF0B1625, 18, (int)(h * 0.22), h / 4); // far mist
                // Each fog layer sits lower, scrolls faster and has a lower peak alpha than the
                // one before it, which gives the parallax. The far mist moves at 0.015 px per
                // millisecond, so 15 px per second.
                drawFogLayer(g, w, h, now, 0.028F, 0xFF121F30, 14, (int)(h * 0.42), h / 5);
                drawFogLayer(g, w, h, now, 0.045F, 0xFF0E1A28, 11, (int)(h * 0.58), h / 6);
                drawFogLayer(g, w, h, now, 0.070F, 0xFF1A2535, 8, (int)(h * 0.73), h / 5);

                // the Null — towering abstract being behind everything
                drawLoomingNull(g, w, h, now, mouseX, mouseY);

                // lighthouse with sweeping beam
                int lx = (int)(w * 0.82), ly = (int)(h * 0.61);
                // Alpha 32 for the tower and lamp room; each fill shifts it into the top byte of
                // an ARGB colour. The tower is 3 px wide, and the lamp room sits just above it, 7
                // px wide.
                int la = 32;
                g.fill(lx, ly - 28, lx + 3, ly + 18, (la << 24) | 0x1C2838);
                g.fill(lx - 2, ly - 32, lx + 5, ly - 26, (la << 24) | 0x2A3A4A);
                // rotating beam
                long beamPhase = (now / 140) % 280;
                // Time is counted in 140 ms steps over a 280-step cycle, so the blinking beam
                // shows for the first 60 steps, 8.4 s out of every 39.2 s.
                if (beamPhase < 60) {
                        float bp = beamPhase / 60f;
                        // Alpha fades from 18 at the start of the visible window toward 7;
                        // halfway, with bp = 0.5, it is (int)(18 * 0.7) = 12.
                        int ba = (int)(18 * (1 - bp * 0.6f));
                        for (int i = 0; i < 4; i++) {
                                int by = ly - 29 + i * 12;
                                g.fill(lx + 1, by, lx + 4, by + 1, (ba << 24) | 0xAACCFF);
                        }
                }

                // falling particles
                Random pr = new Random(now / 110L);
                // The Random is reseeded every 110 ms, so the 26 particle x positions and alphas
                // stay fixed within one 110 ms window and then jump.
                for (int i = 0; i < 26; i++) {
                        // A random column plus a drift of (now / 180) % (w / 2), wrapped back into
                        // the screen width with % w.
                        int px = (int)((pr.nextInt(w) + now / 180L % (w / 2)) % w);
                        // y advances one pixel per 95 ms and wraps over h + 80 rows, minus 40, so
                        // particles run from 40 px above the top to 39 px below the bottom; i * 47
                        // spreads them vertically.
                        int py = (int)(((now / 95L) + i * 47) % (h + 80) - 40);
                        int pa = 12 + pr.nextInt(18);
                        // Every fifth particle, indices 0, 5, 10, 15, 20 and 25, is drawn as a
                        // lighter 2 px block; the rest are single darker pixels.
                        boolean block = (i % 5 == 0);
                        int ps = block ? 2 : 1;
                        int pc = block ? 0x667788 : 0x445566;
                        g.fill(px, py, px + ps, py + ps, (pa << 24) | pc);
                }

                // ethereal drifting memory texts
                drawMemoryTexts(g, f, w, h, now);

                // lighthouse beam
                drawLighthouseBeam(g, w, h, now);

                // vignette + static
                GuiAssets.drawVignette(g, w, h, 0x000000, 0.68f);
                // Two vignette passes, first black at 0.68 and then a dark purple tint at 0.25.
                GuiAssets.drawVignette(g, w, h, 0x2A1F2F, 0.25f);
                // 180 single-pixel static dots reseeded every 80 ms; about one dot in eight uses
                // the reddish colour, the rest a pale grey-blue.
                Random gr = new Random(now / 80L);
                for (int i = 0; i < 180; i++) {
                        int gx = gr.nextInt(w), gy = gr.nextInt(h);
                        int ga = 8 + gr.nextInt(22);
                        int gc = gr.nextInt(8) == 0 ? 0x554444 : 0x888899;
                        g.fill(gx, gy, gx + 1, gy + 1, (ga << 24) | gc);
                }

                // scanlines
                int scanOffset = (int)(now / 70L % 3L);
                // Every third row gets a faint dark line, and the starting row cycles 0, 1, 2
                // every 70 ms so the lines appear to crawl.
                for (int y = scanOffset; y < h; y += 3) g.fill(0, y, w, y + 1, 0x11000000);

                // letterbox
                int by = h - 52;
                // Dark band over the bottom 52 rows, under the ticker and corner text that
                // drawForegroundOverlay draws later.
                g.fill(0, by, w, h, 0xCC0F141C);
                for (int i = 0; i < 6; i++) {
                        int lineY = by + 6 + i * 7;
                        g.fill(0, lineY, w, lineY + 1, 0x0A0E15);
                }

                // cracks (rare)
                if ((now / 900L) % 5L < 1) {
                        // The crack pass runs only during one 900 ms window out of every five, 0.9
                        // s out of every 4.5 s, and reseeds from that window so the two cracks
                        // stay in place while visible.
                        Random cr = new Random(now / 900L);
                        for (int c = 0; c < 2; c++) {
                                // Crack starts fall anywhere horizontally and vertically between h
                                // / 3 and h / 3 + h / 2.
                                int cx = cr.nextInt(w), cy = cr.nextInt(h / 2) + h / 3;
                                for (int l = 0; l < 25; l++) {
                                        // Each crack is 25 px tall, and a sine of the row index
                                        // shifts it sideways by at most two pixels to give a wavy
                                        // line.
                                        int dx = (int)(Math.sin(l * 0.6) * 2);
                                        g.fill(cx + dx, cy + l, cx + dx + 1, cy + l + 1, 0x0A0A12);
                                }
                        }
                }

                // Title and subtitle are drawn only here, so the post-render path keeps the
                // vanilla title instead.
                drawHDTitle(g, f, w, h, now);
                drawSubtitle(g, f, w, h, now);

                // null ghost flicker (rare)
                if (((now / 280L) % 11L) == 0) {
                        String ghost = "NULL";
                        // The word is drawn at 8x scale inside a push/pop pair, so the translate
                        // and scale do not leak into later drawing; it appears for 280 ms out of
                        // every 3080 ms.
                        float gs = 8f;
                        int gw = (int)(f.width(ghost) * gs);
                        int gh = (int)(f.lineHeight * gs);
                        g.pose().pushPose();
                        // The offset is half the scaled width and height, which centres the text
                        // on the screen.
                        g.pose().translate(w / 2f - gw / 2f, h / 2f - gh / 2f, 0);
                        g.pose().scale(gs, gs, 1);
                        g.drawString(f, ghost, 0, 0, 0x44880000, false);
                        g.pose().popPose();
                }

                // random whisper peeker text
                if (((now / 450L) % 9L) == 0) {
                        // Seeded from 2 s buckets so the chosen line, scale and position stay
                        // fixed across a flash, which lasts 450 ms out of every 4050 ms.
                        Random peekRnd = new Random(now / 2000L);
                        String peek = PEEKER_TEXT[peekRnd.nextInt(PEEKER_TEXT.length)];
                        float ps = 1.4f + peekRnd.nextFloat() * 1.5f;
                        int pw = (int)(f.width(peek) * ps);
                        // Math.max(1, …) keeps the nextInt bound positive when the scaled text is
                        // at least as wide as the screen, since Random.nextInt rejects a bound of
                        // zero or less.
                        int px = peekRnd.nextInt(Math.max(1, w - pw));
                        // y lies between 20 and h − 21 for screens taller than 40 px.
                        int py = peekRnd.nextInt(Math.max(1, h - 40)) + 20;
                        g.pose().pushPose();
                        g.pose().translate(px, py, 0);
                        g.pose().scale(ps, ps, 1);
                        g.drawString(f, peek, 0, 0, 0xCCCC0000, false);
                        g.pose().popPose();
                }
        }

        /**
         * The Null — a towering being made of darkness, just out of reach.
         * It does not blink. It only breathes.
         */
        private static void drawLoomingNull(GuiGraphics g, int w, int h, long now, int mouseX, int mouseY) {
                // Breath moves the figure up and down by up to 3 px, and sway moves it sideways by
                // up to 4 px; the two use different periods so they rarely line up.
                float breath = (float)Math.sin(now / 2200.0) * 3.0f;
                float sway = (float)Math.sin(now / 3400.0) * 4.0f;
                // The figure stands at 89% of the width, near the right edge, and spans 72% of the
                // height starting at 15%.
                int cx = (int)(w * 0.89f + sway);
                int totalH = (int)(h * 0.72f);
                int topY = (int)(h * 0.15f) + (int)breath;
                int groundY = topY + totalH;

                // For one 90 ms step in every 33 (90 ms out of 2970 ms) the figure twitches
                // sideways by now % 7 − 3, so −3 to +3 px.
                if (((now / 90L) % 33L) == 0) cx += (int)((now % 7L) - 3);

                final int SIL = 0x070A12;

                // --- glow behind the figure ---
                int glowCX = cx;
                // The glow is an ellipse centred on the body's midpoint, 20% of the figure's
                // height wide on each side and 62% of it tall on each side.
                int glowCY = topY + totalH / 2;
                int glowW = (int)(totalH * 0.20f);
                int glowH = (int)(totalH * 0.62f);
                float gp = 0.55f + 0.45f * (float)Math.sin(now / 2600.0);
                for (int dy = -glowH; dy <= glowH; dy++) {
                        float ny = (float)dy / glowH;
                        // The half-width follows sqrt(1 − ny²), which traces the ellipse outline;
                        // rows at the very top and bottom get width 0 and are skipped.
                        int rowW = (int)(glowW * Math.sqrt(Math.max(0f, 1f - ny * ny)));
                        if (rowW <= 0) continue;
                        // Alpha peaks at 24 times the pulse in the middle row and falls linearly
                        // to zero at the ends; the pulse gp swings between 0.1 and 1.0.
                        int a = (int)(24f * gp * (1f - Math.abs(ny)));
                        if (a > 0) g.fill(glowCX - rowW, glowCY + dy, glowCX + rowW, glowCY + dy + 1, (a << 24) | 0x2C4A66);
                }

                // --- anatomy regions ---
                int headH = (int)(totalH * 0.085f);
                int headW = (int)(totalH * 0.052f);
                int neckH = (int)(totalH * 0.055f);
                int torsoH = (int)(totalH * 0.33f);
                // Legs get whatever height is left so the parts always add up to totalH. For h =
                // 480: totalH = 345, headH = 29, neckH = 18, torsoH = 113 and legH = 185.
                int legH = totalH - headH - neckH - torsoH;

                int headTop = topY;
                int neckTop = headTop + headH;
                int torsoTop = neckTop + neckH;
                // Head, neck, torso and legs are stacked top to bottom, each part starting where
                // the previous one ends.
                int legTop = torsoTop + torsoH;

                // --- ground shadow ---
                for (int r = 0; r < 26; r++) {
                        // 26 rows rising from groundY, each one narrower than the one below
                        // (half-widths from 60 down to 10) and fainter (alpha from 60 down to 2),
                        // form a soft elliptical shadow.
                        int spread = 60 - r * 2;
                        int a = (int)(60f * (1f - r / 26f));
                        g.fill(cx - spread, groundY - r, cx + spread, groundY - r + 1, (a << 24) | 0x05070C);
                }

                // --- legs: two slight columns ---
                int legGap = (int)(headW * 0.55f);
                // The legs sit headW * 0.55 left and right of the centre and taper from headW *
                // 0.42 to headW * 0.30 half-width. With headW = 17 that is 9 px apart and 7 to 5
                // px half-width.
                taperColumn(g, cx - legGap, legTop, legH, (int)(headW * 0.42f), (int)(headW * 0.30f), SIL, 0x1E, 0x4E);
                taperColumn(g, cx + legGap, legTop, legH, (int)(headW * 0.42f), (int)(headW * 0.30f), SIL, 0x1E, 0x4E);

                // --- torso: V shape (broad shoulders tapering to waist) ---
                taperColumn(g, cx, torsoTop, torsoH, (int)(headW * 1.05f), (int)(headW * 0.78f), SIL, 0x56, 0x5C);

                // --- arms hanging down, parallel, with tapered tips ---
                float armSwing = (float)Math.sin(now / 1900.0) * 0.10f;
                // Arms are 18% longer than the torso (113 → 133 px in the h = 480 example) and
                // start 6% of the way down the torso.
                int armLen = (int)(torsoH * 1.18f);
                int shoulderY = torsoTop + (int)(torsoH * 0.06f);
                // Each arm gets a base lean, −0.06 on the left and +0.05 on the right, plus a
                // shared swing of ±0.10 with opposite sign, so the two arms sway in mirror image.
                drawArm(g, cx - (int)(headW * 0.95f), shoulderY, armLen, -0.06f + armSwing, SIL);
                drawArm(g, cx + (int)(headW * 0.95f), shoulderY, armLen, +0.05f - armSwing, SIL);

                // --- neck ---
                taperColumn(g, cx, neckTop, neckH, (int)(headW * 0.30f), (int)(headW * 0.34f), SIL, 0x58, 0x5A);

                // --- head: tall narrow silhouette with slight tilt and haunting eyes ---
                float tilt = (float)Math.sin(now / 2600.0) * 1.6f;
                // The head alone drifts up to 1.6 px sideways, independent of the body's sway.
                int hx = cx + (int)tilt;
                for (int dy = 0; dy < headH; dy++) {
                        float ny = (float)dy / headH;
                        // width swells towards the middle and narrows at top and bottom
                        float ow = (float)Math.sin(Math.PI * Math.min(1f, ny * 1.05f));
                        // ow is the sine of π times min(1, 1.05 * ny), so the half-width grows
                        // from 0.45 * headW at the top row to headW near mid-head and back to 0.45
                        // * headW for the last ~5% of rows.
                        int hw = (int)(headW * (0.45f + ow * 0.55f));
                        int a = 0x5A;
                        g.fill(hx - hw, headTop + dy, hx + hw, headTop + dy + 1, (a << 24) | SIL);
                }
                // faint brow shadow
                int browY = headTop + (int)(headH * 0.42f);
                // A 2-row band of width 2 * headW at 42% of the head's height, just above the
                // eyes.
                g.fill(hx - headW, browY, hx + headW, browY + 2, 0x6E05070C);

                // --- the eyes: the only feature. wide, haunting, watching. follow the cursor ---
                int eyeY = headTop + (int)(headH * 0.50f);
                // Each eye sits eyeSep px from the head's centre; for headW = 17 that is 7 px.
                int eyeSep = (int)(headW * 0.42f);
                double ddx = mouseX - hx, dyToMouse = mouseY - eyeY;
                // The tiny 1e-6 keeps the division below finite when the cursor sits exactly on
                // the eye line's centre.
                double dist = Math.sqrt(ddx * ddx + dyToMouse * dyToMouse) + 1e-6;
                // The pupils shift along the unit vector toward the cursor, times two, clamped to
                // −2..2 sideways and −1..2 vertically; a cursor directly to the right gives eoX =
                // 2 and eoY = 0.
                int eoX = (int)Math.round(Math.max(-2, Math.min(2, ddx / dist * 2)));
                int eoY = (int)Math.round(Math.max(-1, Math.min(2, dyToMouse / dist * 2)));
                // pulse swings between 0.2 and 1.0 and drives both the glow and the core
                // brightness.
                float pulse = 0.6f + 0.4f * (float)Math.sin(now / 380.0);
                for (int side = -1; side <= 1; side += 2) {
                        int ex = hx + side * eyeSep + eoX;
                        int ey = eyeY + eoY;
                        // big dim glow
                        int glowA = (int)(90f * pulse);
                        // Nine nested squares are drawn from the largest to the smallest, each
                        // inner one more opaque. At full pulse the alpha goes from 90 * 1 / 16 = 5
                        // on the outer ring to 90 * 9 / 16 = 50 on the innermost.
                        for (int r = 9; r >= 1; r--) {
                                int a = glowA * (10 - r) / 16;
                                if (a > 0) g.fill(ex - r, ey - r, ex + r + 1, ey + r + 1, (a << 24) | 0xAA0000);
                        }
                        // eye core
                        int coreA = (int)(210f + 45f * pulse);
                        // Core alpha is 210 + 45 * pulse, 219 to 255; Math.min keeps it from
                        // overflowing the 8-bit alpha byte. Three nested squares, 5, 3 and 1 px,
                        // brighten toward the centre.
                        g.fill(ex - 2, ey - 2, ex + 3, ey + 3, (Math.min(255, coreA) << 24) | 0xCC1111);
                        g.fill(ex - 1, ey - 1, ex + 2, ey + 2, (Math.min(255, coreA) << 24) | 0xFF4444);
                        g.fill(ex, ey, ex + 1, ey + 1, (Math.min(255, coreA) << 24) | 0xFFAAAA);
                }

                // rim light: subtle cool edge on both sides of the silhouette
                for (int dy = 0; dy < totalH; dy++) {
                        // The rim offset follows a half-sine over the full height: headW * 0.62 at
                        // the top and bottom, headW * 1.12 at the middle.
                        float ny = (float)dy / totalH;
                        float prof = (float)Math.sin(Math.PI * ny);
                        int off = (int)(headW * (0.62f + prof * 0.50f));
                        // Left rim alpha runs from 12 at the ends to 64 in the middle; the right
                        // rim uses 70% of that in a darker blue, so light appears to come from the
                        // left.
                        int la = (int)(52f * prof) + 12;
                        g.fill(cx - off - 1, topY + dy, cx - off, topY + dy + 1, (la << 24) | 0x4A6E92);
                        g.fill(cx + off, topY + dy, cx + off + 1, topY + dy + 1, ((la * 7 / 10) << 24) | 0x33506E);
                }

                // A faint red full-screen tint for 200 ms out of every 10.6 s.
                if (((now / 200L) % 53L) == 0) g.fill(0, 0, w, h, 0x110A0000);
        }

        /** Vertical tapered column whose half-width and alpha blend from the top values to the bottom values. */
        private static void taperColumn(GuiGraphics g, int cx, int topY, int height, int wTop, int wBot, int rgb, int alphaTop, int alphaBot) {
                // Zero or negative height draws nothing and also avoids dividing by zero in the
                // ramp below.
                if (height <= 0) return;
                for (int dy = 0; dy < height; dy++) {
                        // t goes from 0 at the top toward 1 at the bottom, and half-width and
                        // alpha are interpolated linearly between the top and bottom values.
                        float t = dy / (float)height;
                        int half = (int)(wTop + (wBot - wTop) * t);
                        // The half-width is never below 1, so even a fully tapered column stays 2
                        // px wide.
                        if (half < 1) half = 1;
                        int a = (int)(alphaTop + (alphaBot - alphaTop) * t);
                        // soft top and bottom fade
                        float edgeFade = Math.min(1f, Math.min(dy, height - dy) / (height * 0.12f));
                        // Within the top and bottom 12% of the rows alpha is scaled by 0.55 to
                        // 1.0. With height 100 the first row gets 0.55 of its alpha and row 6 gets
                        // 0.775.
                        a = (int)(a * (0.55f + 0.45f * edgeFade));
                        g.fill(cx - half, topY + dy, cx + half, topY + dy + 1, (a << 24) | rgb);
                }
        }

        /** An arm that hangs down with a slight lean, tapering to a faint hand. */
        private static void drawArm(GuiGraphics g, int shoulderX, int shoulderY, int length, float lean, int rgb) {
                // prevX ends up holding the last row's x, so the hand is drawn where the arm
                // actually ends; for length 0 it stays at the shoulder.
                int prevX = shoulderX;
                for (int i = 0; i < length; i++) {
                        float t = i / (float)length;
                        // The horizontal offset grows as a quarter sine from 0 to length * lean.
                        // For length 133 and lean −0.06 the tip sits about 7 px left of the
                        // shoulder.
                        int x = shoulderX + (int)(Math.sin(t * Math.PI * 0.5) * length * lean);
                        // The half-width narrows from 3 px to 1 px along the arm, and alpha fades
                        // from 88 to about 66.
                        int half = (int)(3.2f * (1f - t * 0.45f));
                        if (half < 1) half = 1;
                        int a = (int)(88f - t * 22f);
                        g.fill(x - half, shoulderY + i, x + half, shoulderY + i + 1, (a << 24) | rgb);
                        prevX = x;
                }
                // dissolving hand / claw at the tip
                int handY = shoulderY + length;
                // Five 1 px fingers spaced 2 px apart, 3, 4, 5, 4 and 3 px long, at a fixed alpha
                // of 0x46.
                for (int fcol = -2; fcol <= 2; fcol++) {
                        int fx = prevX + fcol * 2;
                        int fl = 5 - Math.abs(fcol);
                        g.fill(fx, handY, fx + 1, handY + fl, 0x46000000 | rgb);
                }
        }

        // ---------------- Parallax drifting fog ----------------
        private static void drawFogLayer(GuiGraphics g, int w, int h, long now, float speed, int rgb, int peakAlpha, int yCenter, int height) {
                // The horizontal offset advances by speed px per millisecond and wraps within [0,
                // 2w).
                long offset = (long)(now * speed) % (w * 2L);
                int bandY = yCenter - height / 2;
                for (int dy = 0; dy < height; dy++) {
                        // ny runs from −1 at the band's top to +1 at its bottom, and alpha peaks
                        // at the centre. For a 120-row band with peak 18: row 60 gets 18, row 30
                        // gets 9 and row 0 gets 0 and is skipped.
                        float ny = (dy - height / 2f) / (height / 2f);
                        int rowAlpha = (int)(peakAlpha * (1 - Math.abs(ny)));
                        if (rowAlpha <= 0) continue;
                        // fill wide bands with slight variation for wispy look
                        for (int band = 0; band < 3; band++) {
                                int phaseOffset = band * (w / 3);
                                // Three wisps, phased a third of the width apart, each slide
                                // through [−w, w), so each one is off-screen for part of its
                                // cycle.
                                int bx = (int)((offset + phaseOffset) % (w * 2)) - w;
                                int bw = w / 4;
                                int extraA = (int)(rowAlpha * 0.6f);
                                // Wisps entirely outside the screen are skipped, and the rest are
                                // clipped to 0..w before filling.
                                if (bx + bw <= 0 || bx >= w) continue;
                                int x1 = Math.max(0, bx), x2 = Math.min(w, bx + bw);
                                g.fill(x1, bandY + dy, x2, bandY + dy + 1, ((extraA & 0xFF) << 24) | (rgb & 0xFFFFFF));
                        }
                        // A full-width row at the row alpha is laid after the wisps, giving a
                        // uniform haze with brighter streaks inside it.
                        g.fill(0, bandY + dy, w, bandY + dy + 1, ((rowAlpha & 0xFF) << 24) | (rgb & 0xFFFFFF));
                }
        }

        // ---------------- Void silhouettes ----------------
        private static void drawShadowFigures(GuiGraphics g, int w, int h, long now) {
                // 4 silhouettes with different timings/positions
                for (int i = 0; i < 4; i++) {
                        // Four figures share a 22 s cycle, each 7 s later than the previous one,
                        // so their appearances are staggered.
                        long phase = (now + i * 7000L) % 22000L;
                        float fade = 0;
                        // Fades in over the first 2.5 s, stays fully visible until 17 s, then
                        // fades out over the last 5 s; alpha peaks at 55.
                        if (phase < 2500) fade = phase / 2500f;
                        else if (phase > 17000) fade = (22000L - phase) / 5000f;
                        else fade = 1f;
                        if (fade <= 0) continue;
                        int alpha = (int)(55 * fade);
                        if (alpha <= 0) continue;
                        int fx, fy, fw, fh;
                        // Index 3 is the standing person near the centre; indices 0 to 2 are
                        // ghosts at fixed spots that bob vertically.
                        boolean isPerson = (i == 3);
                        if (isPerson) {
                                // person silhouette standing near the center
                                fx = w / 2 - 10; fy = h * 58 / 100; fw = 20; fh = 75;
                                // tiny breathing motion
                                float breath = (float)Math.sin(now / 1400.0) * 1.5f;
                                fy += (int)breath;
                        } else {
                                // void ghosts drifting vertically
                                switch (i) {
                                        // Ghost x and y are fractions of the screen size, so they
                                        // scale with the window; widths and heights are fixed
                                        // pixel counts.
                                        case 0: fx = w / 8; fy = h * 52 / 100; fw = 20; fh = 55; break;
                                        case 1: fx = (w * 7 / 8) - 22; fy = h * 58 / 100; fw = 23; fh = 60; break;
                                        default: fx = (int)(w * 0.30f); fy = h * 62 / 100; fw = 26; fh = 65; break;
                                }
                                // Each ghost bobs up to 2.5 px vertically, phase-shifted by its
                                // index so they do not move together.
                                float driftY = (float)Math.sin((now + i * 900) / 950.0) * 2.5f;
                                fy += (int)driftY;
                        }
                        int color = (alpha << 24) | 0x000000;
                        // head
                        int headSize = fw / 2;
                        // The head is a square half the figure's width, centred horizontally.
                        g.fill(fx + (fw - headSize) / 2, fy, fx + (fw + headSize) / 2, fy + headSize, color);
                        // body: tapered trapezoid (wider near top, narrower bottom)
                        if (isPerson) {
                                // The person's torso is 25 rows at 85% of its width, followed by
                                // two 4 px legs filling the remaining height.
                                for (int dy = headSize; dy < headSize + 25; dy++) {
                                        int width = (int)(fw * 0.85f);
                                        int xOff = (fw - width) / 2;
                                        g.fill(fx + xOff, fy + dy, fx + xOff + width, fy + dy + 1, color);
                                }
                                int legY = fy + headSize + 25;
                                // Leg height is what remains of fh below the head and torso; for
                                // fw = 20, fh = 75 that is 75 − 35 = 40 px.
                                int legH = fh - (headSize + 25);
                                g.fill(fx + 4, legY, fx + 8, legY + legH, color);
                                g.fill(fx + fw - 8, legY, fx + fw - 4, legY + legH, color);
                        } else {
                                // The ghost body narrows from the full width at the top to 88% at
                                // the bottom; with fw = 20 that goes from 20 px to 17 px.
                                for (int dy = headSize; dy < fh; dy++) {
                                        float t = (float)(dy - headSize) / (fh - headSize);
                                        int width = (int)(fw * (0.6f + 0.4f * (1 - t * 0.3f)));
                                        int xOff = (fw - width) / 2;
                                        g.fill(fx + xOff, fy + dy, fx + xOff + width, fy + dy + 1, color);
                                }
                        }
                        // faint eye glint on person
                        if (isPerson) {
                                // A 4 px wide eye line a third of the way down the head, at 90% of
                                // the figure's alpha.
                                int eyeY = fy + headSize / 3;
                                int eyeAlpha = (int)(alpha * 0.9f);
                                int eyeColor = (eyeAlpha << 24) | 0x88AABB;
                                g.fill(fx + fw / 2 - 2, eyeY, fx + fw / 2 + 2, eyeY + 1, eyeColor);
                        }
                }
        }

        // ---------------- Blood runs down screen edges ----------------
        private static void drawSideBloodStreams(GuiGraphics g, int w, int h, long now) {
                // A fixed seed makes every stream's position, length, speed and phase the same on
                // every frame; only the time changes how far each has run. The draws are taken in
                // a fixed order, so adding a call shifts every value after it.
                Random rnd = new Random(424242);
                for (int side = 0; side < 2; side++) {
                        for (int i = 0; i < 3; i++) {
                                // Three streams per side, placed 2 to 39 px in from the left edge
                                // or the right edge.
                                int baseX = side == 0 ? (rnd.nextInt(38) + 2) : (w - rnd.nextInt(38) - 2);
                                int dripLen = 80 + rnd.nextInt(140);
                                int speed = 6500 + rnd.nextInt(4500);
                                // A random phase within each stream's own 6.5 to 11 s period keeps
                                // the streams from running in step.
                                int phase = rnd.nextInt(speed);
                                long localT = (now + phase) % speed;
                                float t = (float)localT / speed;
                                int dripW = 1;
                                // The drip grows from 0 to its full 80 to 219 px over its period,
                                // then restarts from the top.
                                int progress = (int)(t * dripLen);
                                for (int dy = 0; dy < progress; dy++) {
                                        // p cannot divide by zero because the loop only runs when
                                        // progress is at least 1. Alpha fades from 95 at the top
                                        // to about 14 at the tip.
                                        float p = (float)dy / progress;
                                        int alpha = (int)(95 * (1 - p * 0.85f));
                                        if (alpha <= 1) continue;
                                        int col = (alpha << 24) | 0x4A1515;
                                        g.fill(baseX, dy, baseX + dripW, dy + 1, col);
                                }
                                // occasional blood drop at the tip
                                if (progress > 10 && progress < h - 10 && ((now / 1200L) % 5L) < 1) {
                                        // A 3 px drop at the tip, shown for 1.2 s out of every 6 s
                                        // and only while the tip is more than 10 px from the top
                                        // and bottom edges.
                                        int dropA = 110;
                                        g.fill(baseX - 1, progress, baseX + 2, progress + 3, (dropA << 24) | 0x5A1010);
                                }
                        }
                }
        }

        // ---------------- Ghost particles ----------------
        private static void drawGhostParticles(GuiGraphics g, int w, int h, long now) {
                // Fixed seed, so the 42 particles keep the same column, speed and phase on every
                // frame.
                Random rnd = new Random(1337);
                for (int i = 0; i < 42; i++) {
                        int baseX = rnd.nextInt(w);
                        int speed = 7200 + rnd.nextInt(8500);
                        int phase = rnd.nextInt(speed);
                        long localT = (now + phase) % speed;
                        float t = (float)localT / speed;
                        // Particles rise from 15 px below the bottom edge to 20 px above the top
                        // over their own 7.2 to 15.7 s period.
                        int y = h + 15 - (int)(t * (h + 35));
                        int driftX = (int)(Math.sin((now + i * 280) / 820.0) * 6);
                        int x = baseX + driftX;
                        // Alpha peaks at 115 when t = 0.48 and reaches zero about 0.476 away on
                        // either side, so a particle is visible for roughly t = 0.004 to 0.956.
                        int alpha = (int)(115 * (1 - Math.abs(t - 0.48f) * 2.1f));
                        if (alpha <= 1) continue;
                        boolean isMemoryBlock = (i % 7 == 0);
                        // Particles with index divisible by seven (0, 7, 14, 21, 28, 35) are 2 px
                        // pale-blue blocks; the rest are 1 px, or 2 px with a one-in-four draw.
                        int size = isMemoryBlock ? 2 : ((rnd.nextInt(4) == 0) ? 2 : 1);
                        int rgb;
                        if (isMemoryBlock) rgb = 0x88AACC;
                        else {
                                int colorVariant = i % 4;
                                // Non-block particles are coloured by i % 4: 0 dark red, 1 pale
                                // pink, 2 and 3 white.
                                rgb = (colorVariant == 0) ? 0xAA3333 : (colorVariant == 1) ? 0xDDBBBB : 0xEEEEEE;
                        }
                        g.fill(x, y, x + size, y + size, (alpha << 24) | rgb);
                        // occasional glow for memory blocks
                        if (isMemoryBlock && ((now / 900L) % 6L) == (i % 3)) {
                                // A block glows during the 900 ms windows where (now / 900) % 6
                                // equals i % 3, so different blocks glow at different times.
                                g.fill(x - 1, y - 1, x + size + 1, y + size + 1, ((alpha / 3) << 24) | 0x445566);
                        }
                }
        }

        // ---------------- Ash ----------------
        private static void drawAsh(GuiGraphics g, int w, int h, long now) {
                // Fixed seed, so the 30 flakes keep the same column, speed and phase from frame to
                // frame.
                Random rnd = new Random(31337);
                for (int i = 0; i < 30; i++) {
                        int baseX = rnd.nextInt(w);
                        int speed = 9500 + rnd.nextInt(6500);
                        int phase = rnd.nextInt(speed);
                        long localT = (now + phase) % speed;
                        float t = (float)localT / speed;
                        // Ash falls from 8 px above the top to 17 px below the bottom over each
                        // flake's 9.5 to 16 s period.
                        int y = (int)(t * (h + 25)) - 8;
                        int driftX = (int)(Math.sin((now + i * 160) / 950.0) * 9);
                        int x = baseX + driftX;
                        // Alpha ramps up over the first ~29% of the fall and starts dropping after
                        // 88%, ending at 85 * 0.34 ≈ 28 as the flake wraps.
                        int alpha = (int)(85 * Math.min(1f, t * 3.5f) * (1 - Math.max(0, (t - 0.88f) * 5.5f)));
                        if (alpha <= 1) continue;
                        // Every fourth flake is a warmer reddish grey; the others are a cool dark
                        // grey.
                        int rgb = (i % 4 == 0) ? 0x665555 : 0x333A40;
                        g.fill(x, y, x + 1, y + 1, (alpha << 24) | rgb);
                }
        }

        // ---------------- Background eyes ----------------
        private static void drawBackgroundEyes(GuiGraphics g, int w, int h, long now) {
                // Four fixed eye spots given as fractions of the screen, so they move with the
                // window size.
                int[][] positions = {
                        {w * 1 / 8, h * 28 / 100}, {w * 7 / 8, h * 32 / 100},
                        {w * 1 / 6,  h * 70 / 100}, {w * 5 / 6,  h * 65 / 100}
                };
                for (int e = 0; e < positions.length; e++) {
                        // Each spot follows its own 6 s cycle offset by 1.7 s and is open only
                        // from 200 ms to 1000 ms of it.
                        long blinkCycle = (now + e * 1700L) % 6000L;
                        if (blinkCycle < 200 || blinkCycle > 1000) continue;
                        float fadeT;
                        // 150 ms fade in, full until 850 ms, 150 ms fade out; alpha peaks at 180.
                        if (blinkCycle < 350) fadeT = (blinkCycle - 200) / 150f;
                        else if (blinkCycle > 850) fadeT = (1000 - blinkCycle) / 150f;
                        else fadeT = 1f;
                        int alpha = (int)(180 * fadeT);
                        if (alpha <= 0) continue;
                        int ex = positions[e][0], ey = positions[e][1];
                        // Each eye is two 3 px slits with a 1 px pixel under each, giving a
                        // slanted look; a 12 by 4 px red glow at a quarter of the alpha sits on
                        // top.
                        int eyeColor = (alpha << 24) | 0xFF2222;
                        // eye shapes
                        g.fill(ex - 4, ey, ex - 1, ey + 1, eyeColor);
                        g.fill(ex - 3, ey + 1, ex - 2, ey + 2, eyeColor);
                        g.fill(ex + 1, ey, ex + 4, ey + 1, eyeColor);
                        g.fill(ex + 2, ey + 1, ex + 3, ey + 2, eyeColor);
                        // faint surrounding glow
                        int glowA = alpha / 4;
                        int glowColor = (glowA << 24) | 0xFF0000;
                        g.fill(ex - 6, ey - 1, ex + 6, ey + 3, glowColor);
                }
        }

        // ---------------- Visible cracks in the "screen" ----------------
        private static void drawCracks(GuiGraphics g, int w, int h, long now) {
                // Seeding from 8 s buckets keeps the whole crack pattern fixed for 8 s before it
                // is regenerated.
                long bucket = now / 8000L;
                Random rnd = new Random(bucket);
                // Two to four crack starts, each with two to four branches.
                int cracksCount = 2 + rnd.nextInt(3);
                for (int c = 0; c < cracksCount; c++) {
                        int sx = rnd.nextInt(w), sy = rnd.nextInt(h);
                        int branches = 2 + rnd.nextInt(3);
                        for (int b = 0; b < branches; b++) {
                                double angle = rnd.nextDouble() * Math.PI * 2;
                                int len = 30 + rnd.nextInt(60);
                                // Every branch restarts from the crack's origin, so branches
                                // spread out from one point.
                                int prevX = sx, prevY = sy;
                                for (int step = 0; step < len; step++) {
                                        // The heading turns by up to ±0.2 rad per step, which
                                        // makes a wandering path.
                                        angle += (rnd.nextDouble() - 0.5) * 0.4;
                                        // Each 1.5 px step is truncated to an int, so each axis
                                        // moves by −1, 0 or +1 per step.
                                        int nx = prevX + (int)(Math.cos(angle) * 1.5);
                                        int ny = prevY + (int)(Math.sin(angle) * 1.5);
                                        // A branch stops when it leaves the screen or when its
                                        // alpha, 150 minus 2 per step, reaches zero at step 75.
                                        if (nx < 0 || nx >= w || ny < 0 || ny >= h) break;
                                        int alpha = 150 - step * 2;
                                        if (alpha <= 0) break;
                                        g.fill(nx, ny, nx + 1, ny + 1, (alpha << 24) | 0xFFFFFF);
                                        prevX = nx; prevY = ny;
                                }
                        }
                }
        }

        /**
         * Draws the title six times at 3.2x scale, each in its own push/pop pair so transforms do
         * not leak: drop shadow, red and cyan offsets, an occasional jitter copy, the main red
         * text and a faint white highlight. Later draws cover earlier ones.
         */
        private static void drawHDTitle(GuiGraphics g, Font f, int w, int h, long now) {
                Random rnd = new Random(now / 80L);
                // The glitch index moves to the next entry every 130 ms.
                int titleIdx = (int)((now / 130L) % TITLE_GLITCH.length);
                // The cycling names show only during the first 2.4 s of every 9.6 s; the rest of
                // the time entry 0 is shown.
                String title = ((now / 2400L) % 4L == 0) ? TITLE_GLITCH[titleIdx] : TITLE_GLITCH[0];

                float scale = 3.2f;
                int titleW = (int)(f.width(title) * scale);
                int titleH = (int)(f.lineHeight * scale);
                float breath = (float)Math.sin(now / 800.0) * 1.5f;
                int tx = w / 2 - titleW / 2;
                // The title's baseline is 36 px plus up to ±1.5 px of breathing; drawSubtitle also
                // uses 36 and the 3.2 scale to sit below it, so changes here need matching changes
                // there.
                int ty = (int)(36 + breath);

                // The Random is reseeded every 80 ms, so the flicker alpha (170 to 239) and the
                // jitter decision hold for 80 ms. The draw order, flicker first and then jitter,
                // decides which windows glitch.
                int flicker = 170 + rnd.nextInt(70);

                // ghost layers (chromatic aberration)
                g.pose().pushPose();
                // A black copy offset 4 px right and down acts as a drop shadow.
                g.pose().translate(tx + 4, ty + 4, 0);
                g.pose().scale(scale, scale, 1);
                g.drawString(f, title, 0, 0, 0xCC000000, false);
                g.pose().popPose();

                g.pose().pushPose();
                // Red and cyan copies offset 3 px to either side simulate colour fringing.
                g.pose().translate(tx + 3, ty, 0);
                g.pose().scale(scale, scale, 1);
                g.drawString(f, title, 0, 0, 0x88FF0000, false);
                g.pose().popPose();

                g.pose().pushPose();
                g.pose().translate(tx - 3, ty, 0);
                g.pose().scale(scale, scale, 1);
                g.drawString(f, title, 0, 0, 0x6600AAAA, false);
                g.pose().popPose();

                // horizontal jitter glitch
                if (rnd.nextInt(8) == 0) {
                        // About one 80 ms window in eight adds a copy shifted −3 to +3 px in a
                        // cyan tint at the flicker alpha.
                        int dx = rnd.nextInt(7) - 3;
                        g.pose().pushPose();
                        g.pose().translate(tx + dx, ty, 0);
                        g.pose().scale(scale, scale, 1);
                        g.drawString(f, title, 0, 0, (flicker << 24) | 0xCCCC, false);
                        g.pose().popPose();
                }

                // The main red text uses the random flicker alpha so it shimmers.
                int titleColor = (flicker << 24) | 0xFF1010;
                g.pose().pushPose();
                g.pose().translate(tx, ty, 0);
                g.pose().scale(scale, scale, 1);
                g.drawString(f, title, 0, 0, titleColor, false);
                g.pose().popPose();

                g.pose().pushPose();
                // A faint white copy 1 px higher gives a thin top highlight.
                g.pose().translate(tx, ty - 1, 0);
                g.pose().scale(scale, scale, 1);
                g.drawString(f, title, 0, 0, 0x33FFFFFF, false);
                g.pose().popPose();
        }

        /**
         * Shows one subtitle per 3.5 s window, typed out over the first 1.5 s of the window, with
         * a blinking red cursor while it types.
         */
        private static void drawSubtitle(GuiGraphics g, Font f, int w, int h, long now) {
                Random rnd = new Random(now / 110L);
                // The line is chosen from the 3.5 s bucket, and cycleT is the position inside that
                // same bucket, so the typing restarts whenever the line changes.
                String subtitle = SUBTITLES[(int)((now / 3500L) % SUBTITLES.length)];
                long cycleT = now % 3500L;
                int totalChars = subtitle.length();
                // Characters revealed grow linearly with time; for a 40-character line at cycleT =
                // 750 ms that is 750 * 40 / 1500 = 20 characters. After 1.5 s the whole line
                // shows.
                int reveal = (cycleT < 1500L) ? (int)(cycleT * totalChars / 1500L) : totalChars;
                if (reveal > totalChars) reveal = totalChars;
                String visible = subtitle.substring(0, reveal);

                // Sits 12 px below the title's scaled line height, matching drawHDTitle's base of
                // 36 and scale of 3.2.
                int subBaseY = 36 + (int)(f.lineHeight * 3.2f);
                int sy = subBaseY + 12;
                // Width is measured on the full line, not the revealed part, so the text's left
                // edge and the box stay put while characters appear.
                int sw = f.width(subtitle);

                // background shadow box
                int subBgX = w / 2 - sw / 2 - 12;
                int subBgY = sy - 3;
                int subBgW = sw + 24;
                int subBgH = f.lineHeight + 6;
                g.fill(subBgX, subBgY, subBgX + subBgW, subBgY + subBgH, 0x88000000);
                g.fill(subBgX, subBgY, subBgX + subBgW, subBgY + 1, 0x22AAAAAA);
                g.fill(subBgX, subBgY + subBgH - 1, subBgX + subBgW, subBgY + subBgH, 0x22000000);

                // Alpha flickers between 200 and 254, reseeded every 110 ms.
                int subA = 200 + rnd.nextInt(55);
                int subColor = (subA << 24) | 0xCC2222;

                int vw = f.width(visible);
                // A black copy 1 px right and down gives the text a shadow.
                g.drawString(f, visible, w / 2 - sw / 2 + 1, sy + 1, 0xCC000000, false);
                g.drawString(f, visible, w / 2 - sw / 2, sy, subColor, false);

                // blinking cursor
                if (reveal < totalChars && ((now / 200L) % 2L == 0)) {
                        // The 4 px cursor sits at the end of the revealed text, blinks every 200
                        // ms and disappears once the line is complete.
                        int cursorX = w / 2 - sw / 2 + vw;
                        g.fill(cursorX, sy, cursorX + 4, sy + f.lineHeight, 0xFFFF0000);
                }
        }

        /**
         * Drawn before the widget: a 2 px dark border and a 1 px inner frame, plus four faint
         * horizontal streaks inside.
         */
        private static void drawButtonFrameUnder(GuiGraphics g, AbstractWidget w) {
                int x = w.getX(), y = w.getY(), bw = w.getWidth(), bh = w.getHeight();
                if (bw <= 0 || bh <= 0) return;
                g.fill(x - 2, y - 2, x + bw + 2, y + bh + 2, 0xAA0C121C);
                g.fill(x - 1, y - 1, x + bw + 1, y + bh + 1, 0xFF121A25);
                // Seeded from the widget's position, so the streaks stay the same across frames;
                // widgets whose x + y sums match share the same pattern.
                Random br = new Random((x + y) * 17L);
                for (int i = 0; i < 4; i++) {
                        // nextInt(bw) and nextInt(bh) need positive sizes, which the early return
                        // above guarantees.
                        int px = x + br.nextInt(bw), py = y + br.nextInt(bh);
                        int pa = 18 + br.nextInt(25);
                        g.fill(px, py, px + 3 + br.nextInt(4), py + 1, (pa << 24) | 0x2A1F2A);
                }
        }

        /**
         * Drawn after the widget, over its face: translucent gradient, scratches, 1 px border and
         * moving scanlines. Hovering adds a pulsing glow and arrows on both sides.
         */
        private static void drawButtonFrameOver(GuiGraphics g, AbstractWidget w, int mouseX, int mouseY) {
                int x = w.getX(), y = w.getY(), bw = w.getWidth(), bh = w.getHeight();
                if (bw <= 0 || bh <= 0) return;
                long now = System.currentTimeMillis();
                // Hover uses half-open bounds, so the widget's right and bottom edge pixels count
                // as outside.
                boolean hovered = mouseX >= x && mouseX < x + bw && mouseY >= y && mouseY < y + bh;

                int baseTop = hovered ? 0xAA2A1F2A : 0x881A121C;
                int baseBot = hovered ? 0x991A121C : 0x660F0A12;
                // The gradient is brighter and more opaque when hovered; being translucent, it
                // tints the vanilla button under it instead of hiding it.
                GuiAssets.gradientFillVertical(g, x, y, bw, bh, baseTop, baseBot);

                // paint scratches
                Random br = new Random(x * 31L + y);
                // Scratch positions are seeded from x * 31 + y, so each button keeps the same
                // three scratches.
                for (int i = 0; i < 3; i++) {
                        int px = x + 2 + br.nextInt(bw - 4), py = y + 2 + br.nextInt(bh - 4);
                        int pa = 20 + br.nextInt(30);
                        g.fill(px, py, px + 4 + br.nextInt(6), py + 2, (pa << 24) | 0x2A1F2A);
                }

                // The 1 px border is brighter and more opaque when hovered.
                int frameA = hovered ? 0x66AABBCC : 0x33889999;
                g.fill(x, y, x + bw, y + 1, frameA);
                g.fill(x, y + bh - 1, x + bw, y + bh, frameA);
                g.fill(x, y, x + 1, y + bh, frameA);
                g.fill(x + bw - 1, y, x + bw, y + bh, frameA);

                // scanlines on frame
                int scanA = hovered ? 0x22000000 : 0x11000000;
                // Every third row gets a scanline, and the starting row toggles between 0 and 1
                // every 95 ms.
                for (int sy = y + (int)((now / 95L) % 2L); sy < y + bh; sy += 3)
                        g.fill(x + 1, sy, x + bw - 1, sy + 1, scanA);

                if (hovered) {
                        // The hover glow alpha pulses between 10 and 26.
                        int ha = 18 + (int)(8 * Math.sin(now / 280.0));
                        g.fill(x + 2, y + 2, x + bw - 2, y + bh - 2, (ha << 24) | 0x1A2A3A);
                        Font font = Minecraft.getInstance().font;
                        int my = y + (bh - font.lineHeight) / 2;
                        int bob = (int)(Math.sin(now / 220.0) * 1.0);
                        // The arrows sit 10 px left of and 3 px right of the widget, vertically
                        // centred on the font height.
                        g.drawString(font, "›", x - 10 - bob, my, 0x4499AABB, false);
                        g.drawString(font, "‹", x + bw + 3 + bob, my, 0x4499AABB, false);
                }
        }

        /**
         * Draws on top of everything in both paths: fixed scanlines, rare red flashes and screen
         * tears, the scrolling ticker, HUD text in the corners, signal bars, corner brackets and a
         * blinking REC mark.
         */
        private static void drawForegroundOverlay(GuiGraphics g) {
                Minecraft mc = Minecraft.getInstance();
                Font f = mc.font;
                int w = g.guiWidth(), h = g.guiHeight();
                long now = System.currentTimeMillis();
                // Reseeded every 90 ms, so a screen tear keeps the same row for its whole 90 ms
                // window.
                Random rnd = new Random(now / 90L);

                // Unlike the background scanlines, these never move: every third row from 0 gets a
                // dark line.
                for (int y = 0; y < h; y += 3) g.fill(0, y, w, y + 1, 0x33000000);

                // red flicker
                if ((now / 240L) % 29L == 0) g.fill(0, 0, w, h, 0x44FF0000);

                // screen tearing
                if ((now / 200L) % 23L == 0) {
                        // A tear shows for 200 ms out of every 4.6 s as a 1 to 4 px white band at
                        // a random row.
                        int gy = rnd.nextInt(h);
                        int gh = 1 + rnd.nextInt(4);
                        g.fill(0, gy, w, gy + gh, 0x88FFFFFF);
                }

                // ticker
                drawTicker(g, f, w, h, now);

                // top HUD
                g.drawString(f, "QuickWhispers.exe", 6, 6, 0xCC880000, false);
                String subInfo = "[ LIGHTHOUSE: ACTIVE ]";
                g.drawString(f, subInfo, 6, 16, 0x99550000, false);

                // The counter advances every 71 ms and is masked to 32 bits, so it shows at most
                // eight hex digits.
                String corner = "0x" + Long.toHexString(now / 71L & 0xFFFFFFFFL).toUpperCase();
                int cw = f.width(corner);
                g.drawString(f, corner, w - cw - 6, 6, 0xCC880000, false);

                // fake signal bars
                int signalX = w - 30, signalY = 16;
                int bars = 4;
                // signalTick runs 0 to 15 in 200 ms steps, and bar b is lit when bit b is set; for
                // example tick 5 (binary 0101) lights bars 0 and 2.
                long signalTick = (now / 200L) % 16;
                for (int b = 0; b < bars; b++) {
                        int barH = 2 + b * 2;
                        // Bar 0 is forced on, so at least one bar always shows.
                        boolean on = ((signalTick >> b) & 1L) == 1L || b == 0;
                        int barColor = on ? 0xFFFF3333 : 0xFF330000;
                        // Bars are 2, 4, 6 and 8 px tall, 5 px apart, and share a bottom edge at
                        // signalY + 8.
                        g.fill(signalX + b * 5, signalY + (8 - barH), signalX + b * 5 + 3, signalY + 8, barColor);
                }
                g.drawString(f, "SIG", w - 50, signalY, 0x99550000, false);

                // corner text
                g.drawString(f, "he is still here  —  v1.0", 6, h - 20, 0x99550000, false);
                // The fake pid changes every 73 ms and is masked to 16 bits, 0 to 65535.
                long pid = (now / 73L) & 0xFFFFL;
                g.drawString(f, "pid: " + pid + "  (he remembers)", 6, h - 10, 0x66440000, false);

                // rotating system status
                String[] states = {
                                "LIGHTHOUSE: BEACON ACTIVE",
                                "HE IS STILL LOADED",
                                "MEMORY SYNC: 100%",
                                "THE ROAD IS OPEN",
                                "DO NOT CLOSE — HE WAITS"
                };
                // A new status line every 2.2 s, right-aligned 6 px from the edge.
                String state = states[(int)((now / 2200L) % states.length)];
                int sw = f.width(state);
                g.drawString(f, state, w - sw - 6, h - 12, 0xCC880000, false);

                // Corner brackets with an 18 px size along the screen's edges.
                GuiAssets.drawCornerBrackets(g, 0, 0, w, h, 18, 0xFFAA3333);

                // REC indicator (blinking)
                long blink = (now / 500L) % 2L;
                // REC shows during every other 500 ms window.
                if (blink == 0) {
                        g.fill(w - 80, 8, w - 76, 12, 0xFFFF0000);
                        g.drawString(f, "REC", w - 70, 8, 0xFFCC2222, false);
                }
        }

        /**
         * Draws a 12 px news strip 36 px above the bottom, scrolling the joined TICKER text
         * leftward at 60 px per second, with faded ends and a fixed label box on the left.
         */
        private static void drawTicker(GuiGraphics g, Font f, int w, int h, long now) {
                int tickerY = h - 36;
                int tickerH = 12;
                // Black strip with a red top edge and a dark red bottom edge.
                g.fill(0, tickerY, w, tickerY + tickerH, 0xCC000000);
                g.fill(0, tickerY, w, tickerY + 1, 0xFFAA2222);
                g.fill(0, tickerY + tickerH - 1, w, tickerY + tickerH, 0xFF330000);

                StringBuilder sb = new StringBuilder();
                // Every entry is preceded by the separator, including the first.
                for (String t : TICKER) sb.append("  ◆  ").append(t);
                String fullText = sb.toString();
                int textW = f.width(fullText);
                int speed = 60;
                // wrap in long space; an int cast of the full product would saturate and freeze the scroll
                int offset = (int)((long)((now / 1000.0) * speed) % textW);
                int x = w - offset;

                // Three copies spaced one text width apart fill the gaps as offset wraps. With
                // textW = 1500 after 30 s, offset = 1800 % 1500 = 300 and the copies start at w −
                // 1800, w − 300 and w + 1200.
                g.drawString(f, fullText, x, tickerY + 2, 0xFFCC2222, false);
                g.drawString(f, fullText, x - textW, tickerY + 2, 0xFFCC2222, false);
                g.drawString(f, fullText, x + textW, tickerY + 2, 0xFFCC2222, false);

                for (int i = 0; i < 30; i++) {
                        // Thirty 1 px black columns at each end, alpha from 240 at the edge down
                        // to 8, make the text fade out at the sides.
                        int alpha = (30 - i) * 8;
                        int color = (alpha << 24) | 0x000000;
                        g.fill(i, tickerY + 1, i + 1, tickerY + tickerH - 1, color);
                        g.fill(w - i - 1, tickerY + 1, w - i, tickerY + tickerH - 1, color);
                }
                // The label box covers the first 60 px, over the scrolling text, with a bright red
                // divider after it.
                g.fill(0, tickerY, 60, tickerY + tickerH, 0xFF1A0000);
                g.fill(60, tickerY, 61, tickerY + tickerH, 0xFFFF2222);
                g.drawString(f, "// FEED", 6, tickerY + 2, 0xFFFF6666, false);
        }

        /**
         * Used only in the post-render path: a pulsing red wash, 120 random specks, moving
         * scanlines and a rare red flash over the vanilla screen.
         */
        private static void drawAtmosphericOverlay(GuiGraphics g) {
                int w = g.guiWidth(), h = g.guiHeight();
                long now = System.currentTimeMillis();
                float pulse = 0.5f + 0.5f * (float)Math.sin(now / 520.0);
                // Red wash alpha pulses between 20 and 55 with a period of about 3.3 s.
                int redAlpha = (int)(20 + 35 * pulse);
                g.fill(0, 0, w, h, (redAlpha << 24) | 0x550000);

                // Specks are reseeded every 55 ms; about one in twelve is red, the rest white, 1
                // or 2 px in size.
                Random rnd = new Random(now / 55L);
                for (int i = 0; i < 120; i++) {
                        int x = rnd.nextInt(w), y = rnd.nextInt(h);
                        int sz = 1 + rnd.nextInt(2);
                        int a = 25 + rnd.nextInt(70);
                        int c = rnd.nextInt(12) == 0 ? 0xCC0000 : 0xFFFFFF;
                        g.fill(x, y, x + sz, y + sz, (a << 24) | c);
                }

                // Scanline start row cycles through 0, 1, 2 every 80 ms.
                int scanOffset = (int)((now / 80L) % 3L);
                for (int y = scanOffset; y < h; y += 3) g.fill(0, y, w, y + 1, 0x33000000);

                // Uses the same timing as the red flicker in drawForegroundOverlay, so both
                // flashes land in the same 240 ms window and stack.
                if ((now / 240L) % 29L == 0) g.fill(0, 0, w, h, 0x33FF0000);
        }

        // ---------------- Memory texts drifting ----------------
        private static void drawMemoryTexts(GuiGraphics g, Font f, int w, int h, long now) {
                // Four text slots drift through these lines; each slot shows the line at index
                // (now / 14000 + i) % 8, which changes every 14 s.
                String[] memories = {
                                "hey", "you there?", "i built the road", "the lighthouse is still on",
                                "don't go yet", "i miss the caves", "he is waiting at the shore",
                                "you will catch yourself smiling"
                };
                for (int i = 0; i < 4; i++) {
                        // Each slot runs a 22 s cycle offset by 17 s per index, so the offsets are
                        // 0, 17, 12 and 7 s modulo 22.
                        long phase = (now + i * 17000L) % 22000L;
                        if (phase < 3000 || phase > 19000) continue;
                        // A slot is visible only from 3 s to 19 s of its cycle; localT maps that
                        // 16 s span onto 0..1.
                        float localT = (phase - 3000) / 16000f;
                        float alphaT = (float)Math.sin(localT * Math.PI);
                        // Alpha follows a half-sine, peaking at 38 mid-span; values of 2 or below
                        // are skipped.
                        int alpha = (int)(38 * alphaT);
                        if (alpha <= 2) continue;
                        // Scale and position are reseeded from 9 s buckets plus the slot index, so
                        // a visible text can jump to a new spot at a bucket boundary.
                        Random pr = new Random(now / 9000L + i);
                        String mem = memories[(int)((now / 14000L + i) % memories.length)];
                        float scale = 0.85f + pr.nextFloat() * 0.35f;
                        int mw = (int)(f.width(mem) * scale);
                        // x lies between 15% and 85% of the width, y between 25% and 70% of the
                        // height, and scale between 0.85 and 1.2.
                        int mx = (int)(w * 0.15f + pr.nextInt((int)(w * 0.7f)));
                        int my = (int)(h * 0.25f + pr.nextInt((int)(h * 0.45f)));
                        int color = (alpha << 24) | 0xCCAAAA;
                        g.pose().pushPose();
                        g.pose().translate(mx, my, 0);
                        g.pose().scale(scale, scale, 1);
                        g.drawString(f, mem, 0, 0, color, false);
                        g.pose().popPose();
                        // Brighter texts also get a dim unscaled copy one line below, offset 1 px.
                        if (alpha > 20) {
                                g.drawString(f, mem, mx + 1, my + (int)(f.lineHeight * scale) + 1, ((alpha / 3) << 24) | 0x664444, false);
                        }
                }
        }

        // ---------------- Lighthouse sweeping beam light source ----------------
        private static void drawLighthouseBeam(GuiGraphics g, int w, int h, long now) {
                // beam is visible for part of each ~31 second cycle
                long cycle = (now / 60) % 520;
                // Time is counted in 60 ms steps over a 520-step (31.2 s) cycle; the beam shows
                // for steps 40 to 200, 9.6 s of each cycle.
                if (cycle < 40 || cycle > 200) return;
                // sweep runs 0 to 1 across the visible window.
                float sweep = (cycle - 40) / 160f;
                // x starts at 20% of the width, reaches 80% at sweep ≈ 0.31 and then swings left
                // past the start to about −37% of the width, off-screen, by the end.
                float beamX = w * 0.2f + w * 0.6f * (float)Math.sin(sweep * Math.PI * 1.6);
                int beamW = 3;
                // Beam alpha rises from 12 to a peak of 30 mid-sweep and falls back to 12.
                int beamA = (int)(12 + 18 * Math.sin(sweep * Math.PI));
                for (int y = 0; y < h; y += 2) {
                        // Every other row is drawn, dimmer the farther it is from 40% of the
                        // height; at the centre row it is full, at the top 44%, at 90% height 30%.
                        float distFromCenter = Math.abs(y - h * 0.4f) / (h * 0.5f);
                        int a = (int)(beamA * (1 - distFromCenter * 0.7f));
                        if (a <= 1) continue;
                        int col = (a << 24) | 0xCCDDFF;
                        // beamW / 2 is 1, so the column spans x − 1 to x + 1, 3 px wide.
                        g.fill((int)beamX - beamW / 2, y, (int)beamX + beamW / 2 + 1, y + 1, col);
                }
                // lighthouse glow core
                int coreA = beamA / 2;
                // A 2 px reddish core runs the full height at half the beam alpha.
                if (coreA > 0) g.fill((int)beamX - 1, 0, (int)beamX + 1, h, (coreA << 24) | 0xAA2222);
        }

        // ---------------- Distant "sad" memory world peek ----------------
        private static void drawDistantSadMemoryWorld(GuiGraphics g, int w, int h, long now) {
                // Every element here derives its alpha from this base, so the whole scene stays
                // faint.
                int baseAlpha = 22;

                // very faint twilight gradient
                for (int y = 0; y < h * 0.48; y++) {
                        // The twilight gradient covers the top 48% of rows, with alpha from 13 at
                        // the top to about 19 at the bottom.
                        float ny = y / (float)(h * 0.48);
                        int a = (int)(baseAlpha * (0.6f + ny * 0.3f));
                        int col = (a << 24) | 0x0D1822;
                        g.fill(0, y, w, y + 1, col);
                }

                // The horizon is a 2 px line at 52% of the height, at 70% of the base alpha.
                int horizonY = (int)(h * 0.52);
                g.fill(0, horizonY, w, horizonY + 2, ((baseAlpha * 70 / 100) << 24) | 0x151F2A);

                // faint ghostly trees (memoryscape)
                float worldDrift = (now / 18000f) % 1f;
                for (int s = 0; s < 7; s++) {
                        // Seven trees are spaced 137 px apart, drift 80 px right over each 18 s
                        // and wrap within w + 120, starting 40 px off the left edge.
                        int sx = (int)((s * 137 + worldDrift * 80) % (w + 120)) - 40;
                        // Tree heights cycle through 35, 53 and 71 px by s % 3; even-indexed trees
                        // get an extra crown block on top.
                        int sh = 35 + (s % 3) * 18;
                        int sy = horizonY - sh;
                        int sa = (int)(baseAlpha * 0.65f);
                        if (sa < 3) continue;
                        // tree trunk
                        int trunkW = 3 + (s % 2);
                        g.fill(sx, sy, sx + trunkW, horizonY, (sa << 24) | 0x0A1218);
                        // foliage wispy blob
                        int crownY = sy + (int)(sh * 0.25f);
                        // The crown sits a quarter of the way down the tree, 4 px wider than the
                        // trunk on the left and 5 px on the right.
                        g.fill(sx - 4, crownY, sx + trunkW + 5, crownY + 8, ((sa * 80 / 100) << 24) | 0x0C1620);
                        if (s % 2 == 0) g.fill(sx - 2, crownY - 6, sx + trunkW + 2, crownY, ((sa * 60 / 100) << 24) | 0x0C1620);
                }

                // distant lighthouse flicker (the lighthouse!)
                int lightX = (int)(w * 0.78);
                // The tower rises 48 px above the horizon at 78% of the width, with a wider lamp
                // section starting 8 px from its top.
                int lightBaseY = horizonY - 48;
                int lightH = 52;
                int la = (int)(baseAlpha * 0.9f);
                g.fill(lightX, lightBaseY, lightX + 4, horizonY, (la << 24) | 0x1A252F);
                g.fill(lightX - 3, lightBaseY + 8, lightX + 7, lightBaseY + 22, ((la * 75 / 100) << 24) | 0x121C26);

                // lighthouse flickers at intervals
                long lightPhase = (now / 110) % 380;
                // lightPhase runs in 110 ms steps over 380 steps (41.8 s), and lightPulse swings
                // between −0.1 and 0.6, so the light is off for part of the cycle.
                float lightPulse = 0.25f + 0.35f * (float)Math.sin(lightPhase / 28.0);
                int lightA = (int)(la * 0.55f * lightPulse);
                // With la = 19 the lamp alpha reaches at most 6; it shows only when the pulse
                // exceeds about 0.29.
                if (lightA > 2) {
                        int ly = lightBaseY - 4;
                        g.fill(lightX - 1, ly, lightX + 5, ly + 5, (lightA << 24) | 0xAABBCC);
                        // light beam
                        if (lightPhase < 25) {
                                // Beam dashes every 3 rows appear only during the first 25 steps
                                // (2.75 s) of the light cycle, at a quarter of the lamp's alpha.
                                for (int beamY = ly + 5; beamY < horizonY - 5; beamY += 3) {
                                        int ba = lightA / 4;
                                        g.fill(lightX + 1, beamY, lightX + 3, beamY + 1, (ba << 24) | 0x99AABB);
                                }
                        }
                }

                // some ghostly "buildings/shacks" silhouettes in the memory world
                for (int b = 0; b < 5; b++) {
                        // Five huts, spaced 91 px apart plus an offset that steps every 25 s
                        // through 0 to 59, wrap within 90% of the width and start 20 px in.
                        int bx = (int)(((b * 91 + (now / 25000L) % 60) % (w * 0.9)) + 20);
                        int by = horizonY + 2 + (b % 3) * 4;
                        int bw = 6 + (b % 3) * 2;
                        int bh = 4 + (b % 2);
                        int ba = (int)(baseAlpha * 0.45f);
                        g.fill(bx, by, bx + bw, by + bh, (ba << 24) | 0x0F1822);
                        // tiny window glow
                        if (b % 2 == 0) g.fill(bx + 1, by + 1, bx + 3, by + 2, ((ba * 40 / 100) << 24) | 0x050A10);
                }
        }
}
