/*
 * Supplies the mod's shared texture locations, its ARGB color palette and fill-based drawing
 * helpers for GUI widgets and effects. The panel, inset, button, slider-track and vignette drawers
 * first call hasTexture. If the texture exists they stretch it over the target area and return.
 * Otherwise they build the shape from GuiGraphics.fill strips and the gradient helpers. The blood,
 * glow, bracket, scanline, grain and text helpers always draw directly and keep no state; where
 * they take a seed, the same seed reproduces the same pattern. Colors are packed as 0xAARRGGBB
 * ints.
 */
package ralratra.client;

import java.util.Optional;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

/**
 * Centralny rejestr assetow, kolorow i helperow renderujacych cinematic-horror GUI.
 *
 * Wszystkie komponenty GUI powinny korzystac z tej klasy zeby zachowac
 * spojny look & feel: ten sam palette, te same helpery, ten sam vibe.
 *
 * FALLBACK: jesli textura nie istnieje w resourcach,
 * helpery rysuja proceduralny fallback (gradient fill, borders) - mod wciaz wyglada OK.
 */
public final class GuiAssets {
    /**
     * Private constructor, so the class only offers static constants and helpers and cannot be
     * instantiated.
     */
    private GuiAssets() {}

    /**
     * Namespace that rl prefixes to every asset path below.
     */
    private static final String NS = "ralratra";

    // === Textury chrome ===
    public static final ResourceLocation PANEL_FRAME    = rl("textures/gui/shared/panel_frame.png");
    public static final ResourceLocation PANEL_INSET    = rl("textures/gui/shared/panel_inset.png");
    public static final ResourceLocation BUTTON_NORMAL  = rl("textures/gui/shared/button_normal.png");
    public static final ResourceLocation BUTTON_HOVER   = rl("textures/gui/shared/button_hover.png");
    public static final ResourceLocation BUTTON_PRESSED = rl("textures/gui/shared/button_pressed.png");
    public static final ResourceLocation BUTTON_DANGER  = rl("textures/gui/shared/button_danger.png");
    public static final ResourceLocation TOGGLE_ON      = rl("textures/gui/shared/toggle_on.png");
    public static final ResourceLocation TOGGLE_OFF     = rl("textures/gui/shared/toggle_off.png");
    public static final ResourceLocation SLIDER_TRACK   = rl("textures/gui/shared/slider_track.png");
    public static final ResourceLocation SLIDER_HANDLE  = rl("textures/gui/shared/slider_handle.png");
    public static final ResourceLocation CRT_VIGNETTE   = rl("textures/gui/shared/crt_vignette.png");
    public static final ResourceLocation DAMAGE_VIGNETTE = rl("textures/gui/overlays/damage_vignette.png");

    // === Logo ===
    public static final ResourceLocation QW_LOGO = rl("textures/gui/logo/quickwhispers_logo.png");

    // === Paleta kolorow (ARGB) ===
    public static final int RED_DEEP        = 0xFF1A0000;
    /**
     * Reds run from near-black to a light accent, and all carry alpha FF, so fills with them draw
     * fully opaque.
     */
    public static final int RED_DARK        = 0xFF330000;
    public static final int RED_MAIN        = 0xFF8B0000;
    public static final int RED_BRIGHT      = 0xFFCC2222;
    public static final int RED_NEON        = 0xFFFF3333;
    public static final int RED_ACCENT      = 0xFFFF6666;

    /**
     * Top and bottom endpoints of the procedural panel gradient in drawPanel, plus the flat fill
     * for drawPanelInset.
     */
    public static final int PANEL_BG_TOP    = 0xFF0E0606;
    public static final int PANEL_BG_BOTTOM = 0xFF050000;
    public static final int PANEL_BG_INSET  = 0xFF0A0303;

    /**
     * Text tones from bright to muted; TEXT_RED also serves as the top color of the slider fill
     * gradient.
     */
    public static final int TEXT_PRIMARY    = 0xFFEEDDDD;
    public static final int TEXT_SECONDARY  = 0xFFAA8888;
    public static final int TEXT_MUTED      = 0xFF664444;
    public static final int TEXT_RED        = 0xFFFF4444;

    // helper: ResourceLocation ralratra
    private static ResourceLocation rl(String path) {
        // Every asset constant resolves inside the "ralratra" namespace, so paths here are
        // relative to that pack's assets folder.
        return ResourceLocation.fromNamespaceAndPath(NS, path);
    }

    // ============================================================
    //  Helpery renderowania
    // ============================================================

    /** Czy textura istnieje w resourcach? Jesli nie, uzyj fallbacku. */
    public static boolean hasTexture(ResourceLocation loc) {
        // Returns false when the client instance or its resource manager is not yet available, so
        // every drawer falls back to procedural shapes. The lookup is repeated on each call with
        // no caching.
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.getResourceManager() == null) return false;
        Optional<Resource> r = mc.getResourceManager().getResource(loc);
        return r.isPresent();
    }

    /**
     * Panel "tabletki Quick Whispers" - shadow + border + dark gradient + highlight top.
     * Jesli textura istnieje uzywa jej zamiast proceduralu.
     */
    public static void drawPanel(GuiGraphics g, int x, int y, int w, int h) {
        // textura zastepuje caly proceduralny panel
        if (hasTexture(PANEL_FRAME)) {
            // The whole 64x64 frame texture is stretched to w by h; the 8 passed as border is not
            // used by blitNineSliced.
            blitNineSliced(g, PANEL_FRAME, x, y, w, h, 8, 64, 64);
            return;
        }

        // shadow red glow
        for (int o = 1; o <= 3; o++) {
            // Alpha falls off with distance from the panel: o=1 gives 60, o=2 gives 40, o=3 gives
            // 20, each combined with the dark red 0x6B0000.
            int alpha = (4 - o) * 20;
            int color = (alpha << 24) | 0x6B0000;
            // Four 1-pixel strips form a ring o pixels outside the rectangle: the top row is at
            // y-o, the bottom row at y+h+o-1, and the side columns span the full enlarged height.
            g.fill(x - o,     y - o,     x + w + o,     y - o + 1, color);
            g.fill(x - o,     y + h + o - 1, x + w + o, y + h + o, color);
            g.fill(x - o,     y - o,     x - o + 1,     y + h + o, color);
            g.fill(x + w + o - 1, y - o, x + w + o,     y + h + o, color);
        }

        // tło gradient
        gradientFillVertical(g, x, y, w, h, PANEL_BG_TOP, PANEL_BG_BOTTOM);
        // inner highlight top / ciemny cien bottom
        g.fill(x + 1,     y + 1,         x + w - 1, y + 2,         0x33FF6666);
        // The highlight sits on row y+1 and the shadow on row y+h-2, one pixel inside the outer
        // border, so the border drawn next does not cover them.
        g.fill(x + 1,     y + h - 2,     x + w - 1, y + h - 1,     0x99000000);

        // primary red border
        g.fill(x,         y,         x + w,     y + 1,     RED_BRIGHT);
        // Borders are drawn after the gradient and highlights, because each fill blends over what
        // is already there.
        g.fill(x,         y + h - 1, x + w,     y + h,     RED_BRIGHT);
        g.fill(x,         y,         x + 1,     y + h,     RED_BRIGHT);
        g.fill(x + w - 1, y,         x + w,     y + h,     RED_BRIGHT);

        // inner glow border
        g.fill(x + 2,     y + 2,     x + w - 2, y + 3,     0x44FF4444);
        // A second, translucent (alpha 0x44) 1-pixel frame inset by 2 pixels, leaving a one-pixel
        // gap of gradient between it and the solid border.
        g.fill(x + 2,     y + h - 3, x + w - 2, y + h - 2, 0x44FF4444);
        g.fill(x + 2,     y + 2,     x + 3,     y + h - 2, 0x44FF4444);
        g.fill(x + w - 3, y + 2,     x + w - 2, y + h - 2, 0x44FF4444);
    }

    /** Panel "WHISPERS zone" - inset dark z czerwonym ribbon (uzywany dla sekcji z graczami). */
    public static void drawPanelInset(GuiGraphics g, int x, int y, int w, int h) {
        // Uses a 4-pixel border value and a 32x32 source texture, the same sizes as buttons and
        // the slider track.
        if (hasTexture(PANEL_INSET)) {
            blitNineSliced(g, PANEL_INSET, x, y, w, h, 4, 32, 32);
            return;
        }
        // fallback proceduralny
        g.fill(x, y, x + w, y + h, PANEL_BG_INSET);
        // Opaque black on the top and left with translucent red on the bottom and right makes the
        // area read as sunken.
        g.fill(x, y, x + w, y + 1, 0xFF000000);                      // top: ciemna wklesliosc
        g.fill(x, y, x + 1, y + h, 0xFF000000);                      // left
        g.fill(x, y + h - 1, x + w, y + h, 0x66552222);              // bottom: ledwy ribbon
        g.fill(x + w - 1, y, x + w, y + h, 0x66552222);              // right
    }

    /**
     * States a caller can request. HorrorButton chooses NORMAL, HOVER or PRESSED itself, while
     * DANGER is only drawn when a caller passes it.
     */
    public enum ButtonState { NORMAL, HOVER, PRESSED, DANGER }

    /** Button horror: red border + gradient bg + glow hover. */
    public static void drawButton(GuiGraphics g, int x, int y, int w, int h, ButtonState state) {
        // Picks the texture per state, with default covering NORMAL. Each state is checked on its
        // own, so one state can use a texture while another falls back to the procedural look.
        ResourceLocation tex = switch (state) {
            case HOVER   -> BUTTON_HOVER;
            case PRESSED -> BUTTON_PRESSED;
            case DANGER  -> BUTTON_DANGER;
            default      -> BUTTON_NORMAL;
        };

        // Returning here skips the procedural fallback and the outer hover glow entirely.
        if (hasTexture(tex)) {
            blitNineSliced(g, tex, x, y, w, h, 4, 32, 32);
            return;
        }

        // proceduralny fallback
        int bgTop, bgBottom, border, glow;
        // Every branch assigns all four locals, which the compiler requires before they are used
        // below.
        switch (state) {
            case HOVER -> {
                bgTop = 0xFF330808; bgBottom = RED_DEEP;
                border = RED_NEON; glow = RED_ACCENT;
            }
            case PRESSED -> {
                bgTop = 0xFF0A0000; bgBottom = RED_DEEP;
                border = RED_MAIN; glow = RED_DARK;
            }
            case DANGER -> {
                bgTop = 0xFF550000; bgBottom = RED_DEEP;
                border = RED_NEON; glow = 0xFFFF8888;
            }
            default -> {
                bgTop = 0xFF1A0606; bgBottom = 0xFF0A0000;
                border = RED_BRIGHT; glow = RED_MAIN;
            }
        }
        // The background gradient comes first. Then a one-row highlight masks glow's alpha with
        // 0x66: an FF alpha becomes 0x66 and the RGB is kept. The border follows on top.
        gradientFillVertical(g, x, y, w, h, bgTop, bgBottom);
        // inner light top
        g.fill(x + 1, y + 1, x + w - 1, y + 2, glow & 0x66FFFFFF);
        // border
        g.fill(x,         y,         x + w,     y + 1,     border);
        // Bottom, left and right edges finish a solid 1-pixel border drawn over the gradient.
        g.fill(x,         y + h - 1, x + w,     y + h,     border);
        g.fill(x,         y,         x + 1,     y + h,     border);
        g.fill(x + w - 1, y,         x + w,     y + h,     border);

        // Only HOVER gets an outer glow: o=1 gives alpha 60 and o=2 gives alpha 30, in 0xFF3333.
        if (state == ButtonState.HOVER) {
            // zewnetrzny red glow
            for (int o = 1; o <= 2; o++) {
                int a = (3 - o) * 30;
                int col = (a << 24) | 0xFF3333;
                g.fill(x - o,     y - o,     x + w + o,     y - o + 1, col);
                g.fill(x - o,     y + h + o - 1, x + w + o, y + h + o, col);
                g.fill(x - o,     y - o,     x - o + 1,     y + h + o, col);
                g.fill(x + w + o - 1, y - o, x + w + o,     y + h + o, col);
            }
        }
    }

    /** Toggle horror (rounded + red glow when on). */
    public static void drawToggle(GuiGraphics g, int x, int y, int w, int h, boolean on) {
        // The toggle texture is blitted whole at w by h directly, not through blitNineSliced.
        ResourceLocation tex = on ? TOGGLE_ON : TOGGLE_OFF;
        if (hasTexture(tex)) {
            g.blit(tex, x, y, 0.0F, 0.0F, w, h, w, h);
            return;
        }
        // Colors for the on and off states: background, knob fill, and the border drawn around it.
        int bg = on ? 0xFF4A0000 : RED_DEEP;
        int knob = on ? 0xFFFF4444 : 0xFF444444;
        int glow = on ? RED_NEON : 0xFF333333;

        // rounded bg (poor man's rounded rect via fill - need manual layers)
        g.fill(x + 2, y,         x + w - 2, y + h,     bg);
        // Together with the centre fill above, the side strips are inset 2 pixels vertically,
        // leaving the four 2x2 corners empty to suggest rounding.
        g.fill(x,     y + 2,     x + 2,     y + h - 2, bg);
        g.fill(x + w - 2, y + 2, x + w,     y + h - 2, bg);
        // border
        g.fill(x + 2, y,         x + w - 2, y + 1,     accent(glow, 0x88));
        // The border edges skip the same 2-pixel corners as the background.
        g.fill(x + 2, y,         x + w - 2, y + 1,     glow);
        g.fill(x + 2, y + h - 1, x + w - 2, y + h,     glow);
        g.fill(x,     y + 2,     x + 1,     y + h - 2, glow);
        g.fill(x + w - 1, y + 2, x + w,     y + h - 2, glow);

        // knob
        int knobSize = h - 4;
        // The knob is a square of side h-4 sitting 2 pixels from the right edge when on, or from
        // the left when off. For example, w=30 and h=14 give knobSize 10 and knobX = x+18 when on,
        // x+2 when off.
        int knobX = on ? x + w - knobSize - 2 : x + 2;
        int knobY = y + 2;
        g.fill(knobX, knobY, knobX + knobSize, knobY + knobSize, knob);
        // A half-transparent highlight row of the knob's own color sits one pixel inside its top
        // edge.
        g.fill(knobX + 1, knobY + 1, knobX + knobSize - 1, knobY + 2, accent(knob, 0x88));
        // The matching half-transparent black row sits one pixel inside the knob's bottom edge.
        g.fill(knobX + 1, knobY + knobSize - 2, knobX + knobSize - 1, knobY + knobSize - 1, 0x88_000000 | 0);
    }

    /** Slider horror (track + red fill dla wartosci). */
    public static void drawSliderTrack(GuiGraphics g, int x, int y, int w, int h, float fillPercent) {
        // The value fill below is drawn in both the textured and the procedural case.
        if (hasTexture(SLIDER_TRACK)) {
            blitNineSliced(g, SLIDER_TRACK, x, y, w, h, 4, 32, 32);
        } else {
            g.fill(x, y, x + w, y + h, 0xFF0A0000);
            g.fill(x, y, x + w, y + 1, 0xFF000000);
            g.fill(x, y + h - 1, x + w, y + h, 0xFF552222);
        }
        // red fill based on percent
        int filled = (int)(w * Math.max(0f, Math.min(1f, fillPercent)));
        // The fill width is w times fillPercent clamped to 0..1 and truncated. For example, w=100
        // and 0.457 give 45. Negative values give 0, so nothing is drawn, and values above 1 give
        // w.
        if (filled > 0) {
            // The fill fades from TEXT_RED at the top to RED_MAIN at the bottom.
            gradientFillVertical(g, x, y, filled, h, TEXT_RED, RED_MAIN);
        }
    }

    /**
     * CRT-style corner vignette - radial gradient ciemniejacy w rogach.
     * intensity 0..1.
     */
    public static void drawVignette(GuiGraphics g, int w, int h, int rgb, float intensity) {
        // In textured mode the rgb channels and intensity become the shader color, which tints and
        // fades the vignette texture.
        if (hasTexture(CRT_VIGNETTE)) {
            // polprzezroczysty tint na caly ekran
            g.setColor(((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f, intensity);
            // The full 256x256 texture is stretched over the w by h area starting at 0,0.
            g.blit(CRT_VIGNETTE, 0, 0, w, h, 0.0F, 0.0F, 256, 256, 256, 256);
            // Resetting to opaque white is required, or every later blit in the frame would keep
            // the tint.
            g.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            return;
        }
        // fallback proceduralny - 16 ringow od krawedzi
        int rings = 16;
        // Intensity 1 gives a maximum alpha of 120; intensity 0 makes every ring's alpha 0, so all
        // rings are skipped.
        int maxAlpha = (int)(intensity * 120);
        for (int i = 1; i <= rings; i++) {
            float frac = (float)i / rings;
            // Alpha grows with the square of frac while the inset shrinks, so the rings nearer the
            // edges are darker and overlap more. For example, intensity 1 on a 400x300 area with
            // i=8 gives alpha 30 and inset 75. At i=1 the alpha truncates to 0, and at i=16 the
            // inset is 0, so neither ring is drawn.
            int a = (int)(maxAlpha * frac * frac);
            if (a <= 0) continue;
            int color = (a << 24) | (rgb & 0xFFFFFF);
            int inset = (int)((1f - frac) * Math.min(w, h) * 0.5f);
            if (inset > 0) {
                g.fill(0, 0, inset, h, color);        // left
                g.fill(w - inset, 0, w, h, color);    // right
                // The top and bottom strips run only between the side strips, so a ring never
                // covers the same pixel twice.
                g.fill(inset, 0, w - inset, inset, color);          // top
                g.fill(inset, h - inset, w - inset, h, color);      // bottom
            }
        }
    }

    /** Vertical gradient fill w prostokacie. */
    public static void gradientFillVertical(GuiGraphics g, int x, int y, int w, int h, int top, int bottom) {
        // Unpacks the four 8-bit channels of both endpoint colors.
        int aTop = (top >> 24) & 0xFF, rTop = (top >> 16) & 0xFF, gTop = (top >> 8) & 0xFF, bTop = top & 0xFF;
        int aBot = (bottom >> 24) & 0xFF, rBot = (bottom >> 16) & 0xFF, gBot = (bottom >> 8) & 0xFF, bBot = bottom & 0xFF;
        for (int row = 0; row < h; row++) {
            // t runs from 0 on the first row to 1 on the last; for h=3 it is 0, 0.5 and 1. The
            // h<=1 guard avoids dividing by h-1=0.
            float t = h <= 1 ? 0 : (float)row / (h - 1);
            // Each channel is interpolated linearly and truncated, so all values stay within
            // 0..255.
            int a = (int)(aTop + (aBot - aTop) * t);
            int r = (int)(rTop + (rBot - rTop) * t);
            int gg = (int)(gTop + (gBot - gTop) * t);
            int b = (int)(bTop + (bBot - bTop) * t);
            int color = (a << 24) | (r << 16) | (gg << 8) | b;
            // One fill per row, so the cost grows with h.
            g.fill(x, y + row, x + w, y + row + 1, color);
        }
    }

    /** Horizontal gradient fill. */
    public static void gradientFillHorizontal(GuiGraphics g, int x, int y, int w, int h, int left, int right) {
        int aL = (left >> 24) & 0xFF, rL = (left >> 16) & 0xFF, gL = (left >> 8) & 0xFF, bL = left & 0xFF;
        int aR = (right >> 24) & 0xFF, rR = (right >> 16) & 0xFF, gR = (right >> 8) & 0xFF, bR = right & 0xFF;
        // Same scheme as the vertical version, with one fill per column and t running from 0 at
        // the left to 1 at the right.
        for (int col = 0; col < w; col++) {
            // The w<=1 guard prevents a division by zero for a one-column rectangle.
            float t = w <= 1 ? 0 : (float)col / (w - 1);
            int a = (int)(aL + (aR - aL) * t);
            int r = (int)(rL + (rR - rL) * t);
            int gg = (int)(gL + (gR - gL) * t);
            int b = (int)(bL + (bR - bL) * t);
            int color = (a << 24) | (r << 16) | (gg << 8) | b;
            g.fill(x + col, y, x + col + 1, y + h, color);
        }
    }

    /** Prosty krwawy pryskanie - rozmyte kolo, do tla hover kartek lub accent. */
    public static void drawBloodSplat(GuiGraphics g, int cx, int cy, int radius, int alpha, long seed) {
        // Seeding with the caller's value makes the same seed draw the same splat every frame.
        // Changing the order or number of random calls below changes the shape for every seed.
        Random rnd = new Random(seed);
        int color = (alpha << 24) | 0x6E0000;
        int colorBright = (alpha << 24) | 0x8B0000;
        // The satellite drops use alpha-40, floored at 0, so they are fainter than the main blob.
        int colorDark = ((Math.max(0, alpha - 40)) << 24) | 0x3A0000;

        // Splat via horizontal spans with random jitter
        for (int dy = -radius; dy <= radius; dy++) {
            // Each row's radius is jittered by -1, 0 or +1.
            int rDist = radius + rnd.nextInt(3) - 1;
            // span is the half-width of a circle row. For example, rDist 5 at dy 3 gives sqrt(16)
            // = 4, so the row covers cx-4 to cx+4 before the edge jitter.
            int span = (int)Math.sqrt(Math.max(0, rDist * rDist - dy * dy));
            if (span > 0) {
                int distortL = rnd.nextInt(3) - 1;
                int distortR = rnd.nextInt(3) - 1;
                g.fill(cx - span + distortL, cy + dy, cx + span + distortR + 1, cy + dy + 1, color);
                // brighter inner
                int innerSpan = span * 2 / 3;
                // The brighter core is two thirds as wide as the row, with no jitter.
                if (innerSpan > 0) {
                    g.fill(cx - innerSpan, cy + dy, cx + innerSpan, cy + dy + 1, colorBright);
                }
            }
        }
        // Satelitarne kropelki wokol plamy
        int satCount = 3 + rnd.nextInt(4);
        // Draws 3 to 6 satellite drops.
        for (int i = 0; i < satCount; i++) {
            // nextInt requires a positive bound, so radius must be at least 1. sx falls between
            // cx-radius and cx+2*radius-1.
            int sx = cx + rnd.nextInt(radius * 3) - radius;
            // sy is shifted up by radius/2, so drops spread mostly below the centre.
            int sy = cy + rnd.nextInt(radius * 3) - radius / 2;
            int ssize = 1 + rnd.nextInt(2);
            g.fill(sx, sy, sx + ssize, sy + ssize, colorDark);
        }
        // Vertical drip strip
        if (rnd.nextBoolean()) {
            // With even odds, a drip of length radius to radius+7 starts at cy+radius/2 and ends
            // in a 2-row cap wider than the drip.
            int dripLen = radius + rnd.nextInt(8);
            int dripW = 1 + rnd.nextInt(2);
            g.fill(cx - dripW / 2, cy + radius / 2, cx + dripW / 2 + 1, cy + radius / 2 + dripLen, colorBright);
            g.fill(cx - dripW,     cy + radius / 2 + dripLen, cx + dripW + 1, cy + radius / 2 + dripLen + 2, color);
        }
    }

    /** Pojedyncza kropla krwi - vertical drip z blob na dole. */
    public static void drawBloodDrip(GuiGraphics g, int x, int yTop, int length, int width, int alpha) {
        // Alpha is shifted into the top byte as given, so values in 0..255 are expected.
        int color = (alpha << 24) | 0x8B0000;
        int colorDark = (alpha << 24) | 0x4A0000;
        // Elongated drop tapering
        for (int i = 0; i < length; i++) {
            // t stays below 1, so the drip narrows to about 60% of width near its end. With length
            // 0 the loop does not run, so there is no division by zero.
            float t = (float) i / length;
            int currentW = (int)(width * (1f - t * 0.4f));
            if (currentW < 1) currentW = 1;
            // The span x-cw/2 to x+cw/2+1 has an odd pixel count; for example, currentW 4 fills
            // from x-2 to x+3, which is 5 pixels.
            g.fill(x - currentW / 2, yTop + i, x + currentW / 2 + 1, yTop + i + 1, color);
        }
        // Blob at bottom (krople biezacej)
        int dropSize = width + 1;
        // The darker blob is width+1 wide and high, placed just below the drip. The 3-pixel bright
        // dot drawn next sits on its top row.
        g.fill(x - dropSize / 2, yTop + length, x + dropSize / 2 + 1, yTop + length + dropSize, colorDark);
        // Bright dot
        g.fill(x - 1, yTop + length, x + 2, yTop + length + 1, color);
    }

    /** Glow pulse - zewnetrzne ramki z malejaca alpha. */
    public static void drawGlow(GuiGraphics g, int x, int y, int w, int h, int rgb, int peakAlpha, int rings) {
        // The alpha for ring o is peakAlpha*(rings-o+1)/(rings*2). For example, peak 200 with 4
        // rings gives 100, 75, 50 and 25 from the inside out. rings 0 skips the loop, so it never
        // divides by zero.
        for (int o = 1; o <= rings; o++) {
            int a = (peakAlpha * (rings - o + 1)) / (rings * 2);
            int color = (a << 24) | (rgb & 0xFFFFFF);
            g.fill(x - o,     y - o,         x + w + o,     y - o + 1,     color);
            g.fill(x - o,     y + h + o - 1, x + w + o,     y + h + o,     color);
            g.fill(x - o,     y - o,         x - o + 1,     y + h + o,     color);
            g.fill(x + w + o - 1, y - o,     x + w + o,     y + h + o,     color);
        }
    }

    /** Narozniki panelu - kwadratowe kciuki (HUD inspired). */
    public static void drawCornerBrackets(GuiGraphics g, int x, int y, int w, int h, int size, int color) {
        // top-left
        g.fill(x,         y,         x + size, y + 1, color);
        // Each corner is two 1-pixel strokes, each size pixels long, meeting at the corner pixel.
        g.fill(x,         y,         x + 1,    y + size, color);
        // top-right
        g.fill(x + w - size, y, x + w, y + 1, color);
        g.fill(x + w - 1,    y, x + w, y + size, color);
        // bottom-left
        g.fill(x,         y + h - 1, x + size, y + h, color);
        g.fill(x,         y + h - size, x + 1,    y + h, color);
        // bottom-right
        g.fill(x + w - size, y + h - 1, x + w, y + h, color);
        g.fill(x + w - 1,    y + h - size, x + w, y + h, color);
    }

    /** Scanline overlay - co 2 linie ciemny prostokat. Subtle CRT feel. */
    public static void drawScanlines(GuiGraphics g, int x, int y, int w, int h, int alpha) {
        // Black at the given alpha.
        int color = (alpha << 24) | 0x000000;
        // Darkens every other row starting at y; for example, h=5 darkens rows y, y+2 and y+4.
        for (int row = y; row < y + h; row += 2) {
            g.fill(x, row, x + w, row + 1, color);
        }
    }

    /** Film grain/noise - random dots. Performance: N dots na frame. */
    public static void drawGrain(GuiGraphics g, int x, int y, int w, int h, int density, long seed) {
        // A fixed seed repeats the same dot pattern; nextInt requires w and h to be positive.
        Random rnd = new Random(seed);
        for (int i = 0; i < density; i++) {
            int gx = x + rnd.nextInt(w);
            int gy = y + rnd.nextInt(h);
            // Each dot gets an alpha between 25 and 94.
            int a = 25 + rnd.nextInt(70);
            // About 70% of the dots are white and the rest are red.
            int c = rnd.nextFloat() < 0.7f ? 0xFFFFFF : 0xCC0000; // white + accent red
            g.fill(gx, gy, gx + 1, gy + 1, (a << 24) | c);
        }
    }

    /** Tekst z grubym cieniem. */
    public static void drawShadowedText(GuiGraphics g, Font f, String text, int x, int y, int color, int shadowColor) {
        // gruby shadow (1 px + slabszy 2 px offset)
        g.drawString(f, text, x + 1, y + 1, shadowColor, false);
        // Masking keeps the RGB and cuts the alpha; for example, 0xFF000000 becomes 0x33000000.
        // Both shadows are drawn before the main text so it ends up on top.
        g.drawString(f, text, x + 2, y + 2, shadowColor & 0x33FFFFFF, false);
        // main text
        g.drawString(f, text, x, y, color, false);
    }

    /** Tekst "outlined" - ramka 1px w kolorze outlineColor wokol tekstu. */
    public static void drawOutlinedText(GuiGraphics g, Font f, String text, int x, int y, int color, int outlineColor) {
        // Four copies offset by one pixel along the axes, with no diagonals, form the outline.
        g.drawString(f, text, x - 1, y,     outlineColor, false);
        g.drawString(f, text, x + 1, y,     outlineColor, false);
        g.drawString(f, text, x,     y - 1, outlineColor, false);
        g.drawString(f, text, x,     y + 1, outlineColor, false);
        // The main text is drawn last so it covers the outline copies.
        g.drawString(f, text, x,     y,     color,        false);
    }

    // === util ===

    /** Kolor z podmieniona alpha (zastepuje). */
    public static int accent(int color, int alpha) {
        // Replaces the top byte. For example, accent(0xFFFF4444, 0x88) gives 0x88FF4444. Alpha is
        // expected in 0..255.
        return (alpha << 24) | (color & 0x00FFFFFF);
    }

    /** Ustawia alpha wynikowego koloru (zastepuje). */
    public static int withAlpha(int color, int alpha) {
        // Produces the same result as accent for the same arguments.
        int rgb = color & 0x00FFFFFF;
        return (alpha << 24) | rgb;
    }

    /** Uproszczony nine-slice - cala textura rozciagnieta na w x h; border nie jest uzywany. */
    public static void blitNineSliced(GuiGraphics g, ResourceLocation tex, int x, int y, int w, int h, int border, int texW, int texH) {
        // The full texW by texH region is scaled to w by h, so a frame's edges thicken or thin
        // with the target size.
        g.blit(tex, x, y, w, h, 0.0F, 0.0F, texW, texH, texW, texH);
    }
}
