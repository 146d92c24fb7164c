/*
 * Draws a full-screen settings panel where the player flips nine boolean flags in QWConfig and
 * cycles its intensity level, with animated horror-styled effects. The constructor builds a list
 * of toggle entries, each pairing a label with getter and setter lambdas on QWConfig's static
 * fields. render reads those getters every frame and mouseClicked writes through the setters, so
 * the screen keeps no copy of the settings beyond the knob animation values. Drawing and
 * hit-testing both call the same layout helpers, so clicks line up with what is painted. All
 * animation is driven by System.currentTimeMillis, not by ticks.
 */
package ralratra.client;

import ralratra.QWConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;

public class QWConfigScreen extends Screen {

    /**
     * Drawn only by drawBloodMoonIcon, which scales the whole 128×128 image down to a 16-pixel
     * icon.
     */
    private static final ResourceLocation BLOOD_MOON_TEX =
            ResourceLocation.fromNamespaceAndPath("ralratra", "textures/gui/blood_moon.png");

    /**
     * Layout constants are in GUI pixels. The panel width is fixed, while its height is derived in
     * panelH from the entry count.
     */
    private static final int PANEL_W   = 340;
    private static final int HEADER_H  = 52;
    /**
     * Shared by the toggle rows, the intensity row and the inRow hit-test, so changing it moves
     * drawing and clicking together.
     */
    private static final int ROW_H     = 24;
    private static final int PAD       = 18;
    private static final int TOGGLE_W  = 34;
    private static final int TOGGLE_H  = 14;
    private static final int FOOTER_H  = 26;

    /**
     * The icon to draw is chosen from the label text, in drawToggleRow and drawIcon. A label
     * renamed here must also be renamed in those switch cases, or the row falls back to the
     * default dot.
     */
    private record ToggleEntry(String label, String icon,
                               Supplier<Boolean> getter, Consumer<Boolean> setter) {}

    private final List<ToggleEntry> entries = new ArrayList<>();
    /**
     * One eased animation value per entry, with the same index as entries, running from 0 for off
     * to 1 for on. Allocated lazily in init.
     */
    private float[] knob;
    private final long startTime = System.currentTimeMillis();
    private static final int CLOSE_W = 100;
    private static final int CLOSE_H = 18;

    /**
     * The order of the adds sets the row order from top to bottom, and the index used by knob and
     * by mouseClicked.
     */
    public QWConfigScreen() {
        super(Component.empty());
        entries.add(new ToggleEntry("Jumpscares",     "⚠", () -> QWConfig.jumpscares,    v -> QWConfig.jumpscares    = v));
        entries.add(new ToggleEntry("Random Events",  "✦", () -> QWConfig.events,        v -> QWConfig.events        = v));
        entries.add(new ToggleEntry("Mob Spawns",     "✕", () -> QWConfig.spawns,        v -> QWConfig.spawns        = v));
        entries.add(new ToggleEntry("Whispers",       "◉", () -> QWConfig.whispers,      v -> QWConfig.whispers      = v));
        entries.add(new ToggleEntry("Screen Effects", "▣", () -> QWConfig.screenEffects, v -> QWConfig.screenEffects = v));
        entries.add(new ToggleEntry("Blood Moon",     "●", () -> QWConfig.bloodMoon,     v -> QWConfig.bloodMoon     = v));
        entries.add(new ToggleEntry("Voice Listening", "🎙", () -> QWConfig.voice,        v -> QWConfig.voice         = v));
        entries.add(new ToggleEntry("Sound Hunting",  "♪", () -> QWConfig.noise,        v -> QWConfig.noise         = v));
        entries.add(new ToggleEntry("Session Memory", "∞", () -> QWConfig.sessionMemory, v -> QWConfig.sessionMemory = v));
    }

    @Override
    protected void init() {
        // Only allocate on first open. Re-init (resize/refocus) must NOT reset animation progress.
        if (knob == null) {
            // init runs after the constructor has filled entries, so the array size matches. Knobs
            // start at the current state so nothing slides when the screen opens.
            knob = new float[entries.size()];
            for (int i = 0; i < entries.size(); i++)
                knob[i] = entries.get(i).getter().get() ? 1f : 0f;
        }
    }

    // ── Layout helpers ──

    private int panelH() {
        // Header, then rows, a 10px gap, the intensity row, another 10px gap and the footer. With
        // nine entries: 52 + 216 + 10 + 24 + 10 + 26 = 338.
        return HEADER_H + entries.size() * ROW_H + 10 + ROW_H + 10 + FOOTER_H;
    }
    /**
     * Centres the panel. On a 480-wide screen this gives (480 - 340) / 2 = 70. A screen narrower
     * than the panel gives a negative x.
     */
    private int panelX()   { return (this.width  - PANEL_W) / 2; }
    private int panelY()   { return (this.height - panelH()) / 2; }
    private int rowsTop()  { return panelY() + HEADER_H; }
    /**
     * Sits 10px below the last toggle row, matching the gap counted in panelH.
     */
    private int intensityRowY() { return rowsTop() + entries.size() * ROW_H + 10; }
    /**
     * Places the button 4px below the top of the footer strip.
     */
    private int closeY()   { return panelY() + panelH() - FOOTER_H + 4; }
    private int closeX()   { return panelX() + PANEL_W / 2 - CLOSE_W / 2; }

    // ── Background ──

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
        // Layers are painted back to front, and each later fill blends over the earlier ones.
        int w = this.width, h = this.height;
        long now = System.currentTimeMillis();

        // Deep void
        g.fill(0, 0, w, h, 0xFF000000);

        // Pulsing blood tint
        float pulse = 0.5f + 0.5f * (float) Math.sin(now / 1200.0);
        // pulse swings between 0 and 1 with a period of about 7.5 seconds, so the tint alpha
        // ranges from 0x12 to 0x22.
        int bloodA = (int) (0x12 + 0x10 * pulse);
        g.fill(0, 0, w, h, (bloodA << 24) | 0x2A0000);

        // Drifting fog bands, drawn one 1px row at a time
        drawFog(g, w, h, now, 0.030f, 0xFF0E1622, (int)(h * 0.28), h / 4, 0x10);
        drawFog(g, w, h, now, 0.050f, 0xFF161024, (int)(h * 0.66), h / 5, 0x0C);

        // Static grain — seeded per ~70ms so it shimmers like a dying screen without strobing
        Random gr = new Random(now / 70);
        // Seeding with now/70 makes every frame within the same 70ms window draw the same 140
        // grains. The grain only moves when the window changes.
        for (int i = 0; i < 140; i++) {
            int gx = gr.nextInt(w), gy = gr.nextInt(h);
            // Alpha runs from 0x0A to 0x23. Roughly one grain in eight takes the reddish colour.
            int a = 0x0A + gr.nextInt(0x1A);
            int c = (gr.nextInt(8) == 0) ? 0x884444 : 0x999999;
            g.fill(gx, gy, gx + 1, gy + 1, (a << 24) | c);
        }

        // Lurking eyes at screen edges — rare, deliberate
        drawLurkingEyes(g, (int)(w * 0.14), (int)(h * 0.22), now, 1700);
        drawLurkingEyes(g, (int)(w * 0.86), (int)(h * 0.78), now, 4300);

        // Scanlines
        int scanOffset = (int)((now / 60) % 3);
        // scanOffset steps through 0, 1 and 2 every 60ms, shifting the one-in-three line pattern
        // by a pixel each time.
        for (int y = scanOffset; y < h; y += 3) g.fill(0, y, w, y + 1, 0x22000000);

        // Occasional tear — flickers rather than scrolls
        if ((now / 500) % 5 == 0) {
            // Active for one 500ms window out of every five (2.5 seconds). During that window the
            // line's row jumps with now/13, wrapped to the screen height.
            int gy = (int)((now / 13) % h);
            g.fill(0, gy, w, gy + 2, 0x55CC2222);
        }

        GuiAssets.drawVignette(g, w, h, 0x00000000, 0.62f);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        // Called first so everything drawn below paints over it.
        super.render(g, mouseX, mouseY, partial);

        long now = System.currentTimeMillis() - startTime; // menu-local animation clock
        long abs = System.currentTimeMillis();             // wall clock for phase-off effects
        int px = panelX(), py = panelY(), ph = panelH();

        // Animate toggle knobs
        for (int i = 0; i < entries.size(); i++) {
            float target = entries.get(i).getter().get() ? 1f : 0f;
            // Each frame closes a share min(1, partial * 0.5) of the remaining gap. With partial
            // 0.5, a knob moving from 0 goes 0.25, then 0.4375, and so on toward 1. It also
            // follows flags changed outside this screen, since the target comes from the getter.
            knob[i] += (target - knob[i]) * Math.min(1f, partial * 0.5f);
        }

        // ── Panel frame ──

        // Outer glow
        float gp = 0.5f + 0.5f * (float) Math.sin(abs / 900.0);
        // Glow alpha breathes between 0x28 and 0x46 with the sine.
        GuiAssets.drawGlow(g, px, py, PANEL_W, ph, 0xCC0000, (int)(0x28 + 0x1E * gp), 4);

        // Main body
        GuiAssets.drawPanel(g, px, py, PANEL_W, ph);

        // Header block
        GuiAssets.gradientFillVertical(g, px + 1, py + 1, PANEL_W - 2, HEADER_H - 8, 0xFF3A0A0A, 0xFF160000);

        // Drawn after the gradient block so the title sits on top of it.
        drawHeader(g, px, py, abs);

        // Header separator — swept highlight that drifts like a blinking cursor
        int uy = py + HEADER_H - 7;
        // The highlight moves one pixel every 6ms and wraps every PANEL_W - 16 = 324 pixels.
        int sweep = (int)((abs / 6) % (PANEL_W - 16));
        g.fill(px + 8, uy, px + PANEL_W - 8, uy + 1, 0xFF4A1010);
        g.fill(px + 8, uy + 1, px + PANEL_W - 8, uy + 2, 0xFFAA2222);
        // Math.min clips the 40px highlight at the separator's right end while it wraps.
        g.fill(px + 8 + sweep, uy, px + 8 + Math.min(PANEL_W - 16, sweep + 40), uy + 2, 0xFFFF8888);

        // ── Toggle rows ──

        int rowsTop = rowsTop();
        for (int i = 0; i < entries.size(); i++) {
            // Uses the same row formula as mouseClicked, so the hover shading matches the click
            // target.
            int y = rowsTop + i * ROW_H;
            drawToggleRow(g, px, y, entries.get(i), knob[i], rowHovered(mouseX, mouseY, y), abs);
        }

        // ── Intensity row ──
        drawIntensityRow(g, px, intensityRowY(), mouseX, mouseY, abs);

        // ── Footer ──
        drawFooter(g, px, py, ph, mouseX, mouseY, abs);

        // Corner brackets always on top
        GuiAssets.drawCornerBrackets(g, px, py, PANEL_W, ph, 11, 0xFFAA3333);
    }

    /**
     * Only flick uses r. Reseeding every 90ms holds one alpha value for a whole window before it
     * jumps.
     */
    private void drawHeader(GuiGraphics g, int px, int py, long abs) {
        // Seed per-90ms so the title corrupts as a pulse, not mush
        Random r = new Random(abs / 90);

        // Build title inline so we can wrap the chromatic-aberration parts in matrix poses
        String main = "QuickWhispers";
        float scale = 1.6f;
        // The width of the scaled title in unscaled pixels, truncated. totalW adds the ".exe"
        // width and a 2px gap, so both parts are centred together.
        int mw = (int)(font.width(main) * scale);
        int suffixW = font.width(".exe");
        int totalW = mw + suffixW + 2;
        int tx = px + (PANEL_W - totalW) / 2;
        int ty = py + 9;

        // Chromatic aberration: red ghost to the right
        g.pose().pushPose();
        // Each ghost copy is wrapped in push and pop, so its translate and scale do not leak into
        // later drawing. The pushes and pops must stay paired.
        g.pose().translate(tx + 1.5f, ty, 0);
        g.pose().scale(scale, scale, 1f);
        g.drawString(font, main, 0, 0, 0x66_FF0000, false);
        g.pose().popPose();

        // Chromatic aberration: cyan ghost to the left
        g.pose().pushPose();
        g.pose().translate(tx - 1.5f, ty, 0);
        g.pose().scale(scale, scale, 1f);
        g.drawString(font, main, 0, 0, 0x44_00AAAA, false);
        g.pose().popPose();

        // Main text in scaled matrix; alpha flickers slightly between 220 and 254
        int flick = 220 + r.nextInt(35);
        g.pose().pushPose();
        g.pose().translate(tx, ty, 0);
        g.pose().scale(scale, scale, 1f);
        g.drawString(font, main, 0, 0, (flick << 24) | 0xFFFFFF, false);
        g.pose().popPose();

        // ".exe" at normal scale, right after the scaled text
        g.drawString(font, ".exe", tx + mw + 2, ty + (int)(scale * 3), 0xFFAA2222, false);

        // Blinking subtitle
        String sub = "// CONFIGURATION";
        float sp = 0.5f + 0.5f * (float) Math.sin(abs / 600.0);
        // The shift binds tighter than the OR, so the 0x96..0xDC alpha lands in the top byte.
        g.drawString(font, sub, px + (PANEL_W - font.width(sub)) / 2, ty + 16, (int)(0x96 + 0x46 * sp) << 24 | 0xFF4444, false);

        // REC indicator top-right
        if ((abs / 500) % 2 == 0) {
            // Shown during every other 500ms window.
            g.fill(px + PANEL_W - 30, py + 7, px + PANEL_W - 26, py + 11, 0xFFFF2020);
            g.drawString(font, "REC", px + PANEL_W - 22, py + 6, 0xFFAA2222, false);
        }
    }

    private void drawToggleRow(GuiGraphics g, int px, int y, ToggleEntry e, float anim, boolean hover, long abs) {
        // on flips the instant the flag changes, while anim is the eased knob. Text and colours
        // switch at once, but the pill slides.
        boolean on = e.getter().get();
        int bg = hover ? 0x33FF2A2A : 0x0CFFFFFF;
        g.fill(px + 4, y, px + PANEL_W - 4, y + ROW_H, bg);

        // Left accent bar
        int accentW = hover ? 4 : 2;
        // Hover overrides the on/off colour.
        int accentCol = hover ? 0xFFFF5555 : on ? 0xFF8B1010 : 0xFF3A1010;
        g.fill(px + 4, y, px + 4 + accentW, y + ROW_H, accentCol);

        // Centres text vertically. The toggle pill uses the same centring in tty.
        int textY = y + (ROW_H - font.lineHeight) / 2;

        // ── Icon box with pixel art ──
        if ("Blood Moon".equals(e.label())) {
            // The moon icon works out its own vertical centre from y and draws 4px further left.
            // The other icons use a grid whose origin is 4px below the row top.
            drawBloodMoonIcon(g, px + PAD - 4, y, on, abs);
        } else {
            drawIcon(g, e.label(), px + PAD, y + 4, on, abs);
        }
        int sepX = px + PAD + 17;
        g.fill(sepX, y + 5, sepX + 1, y + ROW_H - 5, on ? 0x88AA4040 : 0x55663838);

        g.drawString(font, e.label(), px + PAD + 23, textY, on ? 0xFFEEDDDD : 0xFF99807F, false);

        // Pill toggle
        int tx = px + PANEL_W - PAD - TOGGLE_W;
        // With ROW_H 24 and TOGGLE_H 14, the pill sits 5px below the row top.
        int tty = y + (ROW_H - TOGGLE_H) / 2;
        drawPill(g, tx, tty, TOGGLE_W, TOGGLE_H, anim, abs);

        // ON/OFF label
        String s = on ? "ON" : "OFF";
        int sc = on ? 0xFF66FF88 : 0xFF885555;
        // Right-aligned so that the label ends 6px left of the pill, whatever the text width.
        g.drawString(font, s, tx - 6 - font.width(s), textY, sc, false);
    }

    // Draws assets/ralratra/textures/gui/blood_moon.png; the off state dims the texture.
    private void drawBloodMoonIcon(GuiGraphics g, int x, int y, boolean on, long abs) {
        final int size = 16;
        // (24 - 16) / 2 = 4, so the icon is vertically centred in the row.
        int iy = y + (ROW_H - size) / 2;

        // Pulsing radial glow behind the moon, drawn as horizontal spans per radius
        float pulse = on ? 0.5f + 0.5f * (float) Math.sin(abs / 600.0) : 0f;
        if (on) {
            int cx = x + size / 2, cy = iy + size / 2;
            // The radius runs from 12 to 17. Rings are filled as discs from the outside down to
            // radius 9, so the overlapping fills stack more alpha toward the centre.
            int glowR = (int)(12 + 5 * pulse);
            for (int r = glowR; r > size / 2; r--) {
                // The alpha fades toward the outer radius. With pulse 1 and glowR 17, r = 17 gives
                // 0 and is skipped, while r = 9 gives 58 × (1 - 9/17) ≈ 27.
                int a = (int)((0x1C + 0x1E * pulse) * (1f - (float) r / glowR));
                if (a <= 0) continue;
                for (int dy = -r; dy <= r; dy++) {
                    int span = (int) Math.sqrt(Math.max(0, r * r - dy * dy));
                    g.fill(cx - span, cy + dy, cx + span + 1, cy + dy + 1, (Math.min(a, 0x78) << 24) | 0xAA0000);
                }
            }
        }

        // The tint applies to the following blit. It is reset right after, so later drawing is not
        // dimmed.
        if (!on) g.setColor(0.45f, 0.45f, 0.45f, 1f); // off state — just dim the texture
        else     g.setColor(1f, 1f, 1f, 1f);

        // blit(loc, x, y, w, h, u, v, uw, vh, texW, texH) — scales the whole 128×128 source down to size
        g.blit(BLOOD_MOON_TEX, x, iy, size, size, 0f, 0f, 128, 128, 128, 128);
        g.setColor(1f, 1f, 1f, 1f);
    }

    // ── Pixel-art helpers ──

    private void pixel(GuiGraphics g, int bx, int by, int gx, int gy, int c) {
        // Draws one 1×1 pixel at grid cell (gx, gy) relative to the icon origin.
        g.fill(bx + gx, by + gy, bx + gx + 1, by + gy + 1, c);
    }
    private void rectF(GuiGraphics g, int bx, int by, int x0, int y0, int x1, int y1, int c) {
        // Both corners are inclusive, hence the +1. rectF(4, 3, 11, 9) fills 8×7 pixels.
        g.fill(bx + x0, by + y0, bx + x1 + 1, by + y1 + 1, c);
    }
    private void disc(GuiGraphics g, int bx, int by, int cx, int cy, int r, int c) {
        // Fills each cell whose distance squared is at most r². r = 1 gives a 5-pixel plus shape,
        // and r = 2 gives 13 pixels.
        for (int dy = -r; dy <= r; dy++)
            for (int dx = -r; dx <= r; dx++)
                if (dx * dx + dy * dy <= r * r) pixel(g, bx, by, cx + dx, cy + dy, c);
    }

    /**
     * Draws on a 16-pixel grid from (bx, by). Later calls paint over earlier ones, so each icon
     * lays down pale, then dark, then eye pixels in that order.
     */
    private void drawIcon(GuiGraphics g, String label, int bx, int by, boolean on, long abs) {
        int main = on ? 0xFFFF7A7A : 0xFF6A5050;
        int pale = on ? 0xFFEAD9CF : 0xFF60534B;
        int dark = 0xFF180808;
        // eyes glow hard when on, barely when off
        float pulse = on ? 0.5f + 0.5f * (float) Math.sin(abs / 500.0) : 0f;
        // Interpolates between two reds by the pulse, then forces full alpha. When off, the colour
        // is one fixed dim red.
        int eye = on ? (0xFF000000 | (lerpColor(0xFFAA1010, 0xFFFF3030, pulse) & 0xFFFFFF)) : 0xFF7A2424;

        // Labels without a case get a text dot. drawToggleRow sends "Blood Moon" to
        // drawBloodMoonIcon, so that label never reaches this switch.
        switch (label) {
            case "Jumpscares" -> {
                // Creeper-like face — square head, dark eyes and three pixels below
                rectF(g, bx, by, 4, 3, 11, 9, pale);
                pixel(g, bx, by, 5, 2, pale); pixel(g, bx, by, 10, 2, pale);
                rectF(g, bx, by, 5, 10, 10, 10, pale);
                rectF(g, bx, by, 5, 6, 6, 7, dark);   pixel(g, bx, by, 5, 6, eye);
                rectF(g, bx, by, 9, 6, 10, 7, dark);  pixel(g, bx, by, 10, 7, eye);
                rectF(g, bx, by, 7, 8, 8, 9, dark);
                pixel(g, bx, by, 6, 11, dark); pixel(g, bx, by, 8, 11, dark); pixel(g, bx, by, 10, 11, dark);
            }
            case "Random Events" -> {
                // Die-like block — five glowing dots
                rectF(g, bx, by, 4, 3, 11, 11, pale);
                rectF(g, bx, by, 5, 4, 10, 10, dark);
                rectF(g, bx, by, 5,  4, 6,  5, eye);
                rectF(g, bx, by, 9,  4, 10, 5, eye);
                rectF(g, bx, by, 7,  7, 8,  8, eye);
                rectF(g, bx, by, 5,  9, 6, 10, eye);
                rectF(g, bx, by, 9,  9, 10, 10, eye);
            }
            case "Mob Spawns" -> {
                // Mob face — pixel horns + glowing eyes
                pixel(g, bx, by, 3, 2, main); pixel(g, bx, by, 4, 3, main);
                pixel(g, bx, by, 12, 2, main); pixel(g, bx, by, 11, 3, main);
                rectF(g, bx, by, 4, 4, 11, 10, 0xFF3A1E1E);
                rectF(g, bx, by, 5, 6, 6, 7, eye);
                rectF(g, bx, by, 9, 6, 10, 7, eye);
                pixel(g, bx, by, 6,  9, dark); pixel(g, bx, by, 8,  9, dark); pixel(g, bx, by, 10,  9, dark);
            }
            case "Whispers" -> {
                // Speech bubble — pale frame, dark inside, three dots
                rectF(g, bx, by, 3, 3, 12, 9, pale);
                rectF(g, bx, by, 4, 4, 11, 8, dark);
                pixel(g, bx, by, 5, 10, pale); pixel(g, bx, by, 6, 11, pale);  // tail
                rectF(g, bx, by, 5, 6, 5, 6, main);  // left dot
                rectF(g, bx, by, 7, 6, 7, 6, main);  // center dot
                rectF(g, bx, by, 9, 6, 9, 6, main);  // right dot
            }
            case "Screen Effects" -> {
                // CRT monitor — frame + scanline + faint highlight
                rectF(g, bx, by, 3, 3, 12, 10, pale);
                rectF(g, bx, by, 4, 4, 11, 9, 0xFF0A1A12);
                rectF(g, bx, by, 4, 6, 11, 6, eye);   // scanline
                rectF(g, bx, by, 6, 5, 9, 5, 0x55FFFFFF);  // faint highlight
                rectF(g, bx, by, 7, 11, 8, 11, pale);
                rectF(g, bx, by, 5, 12, 10, 12, pale);
            }
            case "Voice Listening" -> {
                // Microphone
                rectF(g, bx, by, 6, 2, 9, 7, main);        // mic head
                rectF(g, bx, by, 6, 4, 9, 4, dark);        // grille lines
                rectF(g, bx, by, 6, 6, 9, 6, dark);
                pixel(g, bx, by, 5, 7, pale); pixel(g, bx, by, 10, 7, pale);   // cradle
                pixel(g, bx, by, 6, 8, pale); pixel(g, bx, by, 9, 8, pale);
                rectF(g, bx, by, 7, 9, 8, 11, pale);       // stand
                rectF(g, bx, by, 5, 12, 10, 12, pale);     // base
            }
            case "Sound Hunting" -> {
                // Sound source — dot + bar with two wave arcs
                disc(g, bx, by, 4, 8, 1, main);
                pixel(g, bx, by, 6, 6, main); pixel(g, bx, by, 6, 7, main);
                pixel(g, bx, by, 6, 8, main); pixel(g, bx, by, 6, 9, main); pixel(g, bx, by, 6, 10, main);
                pixel(g, bx, by, 8, 5, eye);  pixel(g, bx, by, 8, 6, eye);  // inner wave
                pixel(g, bx, by, 9, 7, eye);  pixel(g, bx, by, 9, 8, eye);  pixel(g, bx, by, 9, 9, eye);  pixel(g, bx, by, 8, 10, eye);
                pixel(g, bx, by, 8, 11, eye);
                // Outer wave
                pixel(g, bx, by, 11, 4, main); pixel(g, bx, by, 11, 5, main);
                pixel(g, bx, by, 12, 7, main); pixel(g, bx, by, 12, 8, main);
                pixel(g, bx, by, 11, 11, main); pixel(g, bx, by, 11, 12, main);
            }
            case "Session Memory" -> {
                // Two eyes — pale discs with dark pupils, joined by a glowing bridge
                disc(g, bx, by, 5, 8, 2, pale);
                disc(g, bx, by, 5, 8, 1, dark);
                disc(g, bx, by, 10, 8, 2, pale);
                disc(g, bx, by, 10, 8, 1, dark);
                pixel(g, bx, by, 7, 8, eye); pixel(g, bx, by, 8, 8, eye);
            }
            default -> g.drawString(font, "●", bx, by + 4, main, false);
        }
    }

    // ── Pill toggle ──

    private void drawPill(GuiGraphics g, int x, int y, int w, int h, float anim, long abs) {
        int trackOn  = 0xFF2A5A2A;
        int trackOff = 0xFF3A1414;
        int track = lerpColor(trackOff, trackOn, anim);

        // Rounded ends: fill with chamferedness by drawing rect shrunken corners
        g.fill(x + 2, y, x + w - 2, y + h, track);
        g.fill(x,     y + 2, x + 2,     y + h - 2, track);
        g.fill(x + w - 2, y + 2, x + w, y + h - 2, track);

        // Border
        int border = lerpColor(0xFF5A2020, 0xFF3ACC55, anim);
        // The border is drawn only along the top and bottom edges of the middle span.
        g.fill(x + 2, y,         x + w - 2, y + 1,     border);
        g.fill(x + 2, y + h - 1, x + w - 2, y + h,     border);

        // Knob with glow
        int knobSize = h - 4;
        // The knob is 10px and travels 34 - 10 - 4 = 20px: x + 2 when off, x + 22 when fully on,
        // leaving a 2px margin on both sides.
        int knobX = x + 2 + (int)((w - knobSize - 4) * anim);
        int knobY = y + 2;
        int knobCol = lerpColor(0xFF993333, 0xFF66FF88, anim);
        g.fill(knobX, knobY, knobX + knobSize, knobY + knobSize, knobCol);
        // Bright core
        g.fill(knobX + 1, knobY + 1, knobX + knobSize - 1, knobY + 2, 0x66FFFFFF);
        // Glow when on
        if (anim > 0.5f) {
            // Rises from 0 at anim 0.5 to 0x3C at anim 1. It is drawn over the knob as a
            // translucent 1px-larger square.
            int a = (int)(0x3C * (anim - 0.5f) * 2);
            g.fill(knobX - 1, knobY - 1, knobX + knobSize + 1, knobY + knobSize + 1,
                    (a << 24) | 0x66FF88);
        }
    }

    // ── Intensity selector ──

    private void drawIntensityRow(GuiGraphics g, int px, int y, int mx, int my, long abs) {
        boolean hover = rowHovered(mx, my, y);
        g.fill(px + 4, y, px + PANEL_W - 4, y + ROW_H, hover ? 0x33FFAA22 : 0x10FFAA22);
        g.fill(px + 4, y, px + 4 + (hover ? 4 : 2), y + ROW_H, 0xFFFF8800);

        int textY = y + (ROW_H - font.lineHeight) / 2;
        g.drawString(font, "◆", px + PAD, textY, 0xFFFFAA33, false);
        g.drawString(font, "Intensity", px + PAD + 16, textY, 0xFFEEDDDD, false);

        String[] segs = {"LOW", "MED", "HIGH"};
        QWConfig.Intensity cur = QWConfig.intensity;
        // Uses the enum's declaration order as the segment index, so segs must stay in the same
        // order as the enum constants.
        int curIdx = cur.ordinal();

        int segW = 34, gap = 2;
        // 3 × 34 + 2 × 2 = 106px wide, right-aligned PAD pixels inside the panel edge.
        int totalW = segs.length * segW + (segs.length - 1) * gap;
        int sx = px + PANEL_W - PAD - totalW;

        for (int i = 0; i < segs.length; i++) {
            int cellX = sx + i * (segW + gap);
            boolean active = (i == curIdx);

            // Case 0 is LOW and case 1 is MED. default covers index 2, HIGH.
            int col = switch (i) {
                case 0 -> 0xFF4488FF;
                case 1 -> 0xFFFFAA33;
                default -> 0xFFFF4444;
            };
            if (active) {
                GuiAssets.gradientFillVertical(g, cellX, y + 4, segW, ROW_H - 8,
                        col, darken(col));
                g.fill(cellX, y + 4, cellX + segW, y + 5, 0x88FFFFFF);
            } else {
                g.fill(cellX, y + 4, cellX + segW, y + ROW_H - 4, 0xFF1A0E0E);
            }

            // Inactive labels keep the segment hue at alpha 0x99, while the active one is solid
            // black.
            int tc = active ? 0xFF000000 : (col & 0xFFFFFF) | 0x99000000;
            int tw = font.width(segs[i]);
            g.drawString(font, segs[i], cellX + (segW - tw) / 2, textY,
                    active ? 0xFF000000 : tc, false);
        }
    }

    // ── Footer (close button + flavor) ──

    private void drawFooter(GuiGraphics g, int px, int py, int ph, int mx, int my, long abs) {
        int cx = closeX(), cy = closeY();
        // Same inclusive bounds test as the close check in mouseClicked.
        boolean closeHovered = mx >= cx && mx <= cx + CLOSE_W && my >= cy && my <= cy + CLOSE_H;

        GuiAssets.drawButton(g, cx, cy, CLOSE_W, CLOSE_H,
                closeHovered ? GuiAssets.ButtonState.HOVER : GuiAssets.ButtonState.NORMAL);
        String c = "CLOSE";
        g.drawString(font, c, cx + (CLOSE_W - font.width(c)) / 2,
                cy + (CLOSE_H - font.lineHeight) / 2, closeHovered ? 0xFFFFFFFF : 0xFFEEDDDD, false);

        // Right-side flavor: faux memory address that drifts
        String hex = "0x" + Long.toHexString((abs / 80) & 0xFFFFFF).toUpperCase();
        // Shows (abs/80) masked to 24 bits, so it changes every 80ms. toHexString drops leading
        // zeros, so the width varies, and right-aligning keeps the right edge fixed.
        g.drawString(font, hex, px + PANEL_W - PAD - font.width(hex), py + ph - 11, 0xFF553333, false);

        // Bottom-left sigil — alpha pulses in and out
        int sa = (int)(0x8C + 0x50 * Math.sin(abs / 220.0)) & 0xFF;
        // Alpha swings from 0x3C to 0xDC. The mask keeps it within a single byte.
        g.drawString(font, "signed: NULL", px + PAD, py + ph - 11, (sa << 24) | 0x884444, false);
    }

    // ── Interaction ──

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Only button 0 is handled here. Every other button, and any left click that misses, goes
        // to super.
        if (button == 0) {
            int px = panelX(), rowsTop = rowsTop();

            // Checks toggles, then intensity, then close. The first hit returns, so one click
            // triggers at most one action.
            for (int i = 0; i < entries.size(); i++) {
                int y = rowsTop + i * ROW_H;
                if (inRow(mx, my, y)) {
                    ToggleEntry e = entries.get(i);
                    // Writes straight into QWConfig. The knob then eases toward the new state in
                    // render.
                    e.setter().accept(!e.getter().get());
                    click();
                    return true;
                }
            }
            if (inRow(mx, my, intensityRowY())) {
                // Steps LOW → MEDIUM → HIGH → LOW.
                QWConfig.intensity = nextIntensity(QWConfig.intensity);
                click();
                return true;
            }
            int cx = closeX(), cy = closeY();
            if (mx >= cx && mx <= cx + CLOSE_W && my >= cy && my <= cy + CLOSE_H) {
                click();
                onClose();
                return true;
            }
        }
        return super.mouseClicked(mx, my, button);
    }

    private void click() {
        // Plays the stock UI click with fixed pitch and volume for every handled click.
        Minecraft.getInstance().getSoundManager().play(
                SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.2f, 0.5f));
    }

    private boolean inRow(double mx, double my, int y) {
        int px = panelX();
        // Bounds are inclusive, so a point on a row's bottom edge also lies on the next row's top.
        // The top-down loop in mouseClicked gives it to the upper row.
        return mx >= px + 4 && mx <= px + PANEL_W - 4 && my >= y && my <= y + ROW_H;
    }

    private boolean rowHovered(int mx, int my, int y) { return inRow(mx, my, y); }

    // ── Helpers ──

    private static void drawFog(GuiGraphics g, int w, int h, long now, float speed,
                                int rgb, int yc, int height, int peak) {
        // off wraps at twice the screen width. At speed 0.03, the band moves about 30 pixels per
        // second.
        long off = (long)(now * speed) % (w * 2L);
        int by = yc - height / 2;
        for (int dy = 0; dy < height; dy++) {
            float ny = (dy - height / 2f) / (height / 2f);
            // The alpha forms a triangle: peak at the band's centre row, falling to 0 at its top
            // and bottom rows, which are skipped.
            int a = (int)(peak * (1f - Math.abs(ny)));
            if (a <= 0) continue;
            g.fill(0, by + dy, w, by + dy + 1, ((a & 0xFF) << 24) | (rgb & 0x00FFFFFF));
            // bx runs from -w to w - 1. The w/3-wide brighter streak is drawn only while it
            // overlaps the screen, clipped to 0..w, at half the row alpha.
            int bx = (int)((off % (w * 2)) - w);
            if (bx + w / 3 > 0 && bx < w) {
                int x1 = Math.max(0, bx), x2 = Math.min(w, bx + w / 3);
                g.fill(x1, by + dy, x2, by + dy + 1, (((int)(a * 0.5f) & 0xFF) << 24) | (rgb & 0x00FFFFFF));
            }
        }
    }

    // A pair of dull eyes fading in and out near one edge of the screen — visible for
    // under a second of every six-second cycle.
    private static void drawLurkingEyes(GuiGraphics g, int cx, int cy, long now, long phaseOff) {
        long cycle = (now + phaseOff) % 6000; // six-second cycle
        // Visible only for cycle 300..1100: 200ms fade in, 400ms hold, 200ms fade out. At cycle
        // 400, fade is 0.5 and the alpha is 75.
        if (cycle < 300 || cycle > 1100) return;
        float fade = (cycle < 500) ? (cycle - 300) / 200f
                   : (cycle > 900) ? (1100 - cycle) / 200f
                   : 1f;
        int a = (int)(0x96 * fade);
        if (a <= 0) return;
        int col = (a << 24) | 0xCC1818;
        int glow = ((a / 3) << 24) | 0xFF0000;
        g.fill(cx - 7, cy,     cx - 2, cy + 2, col);
        g.fill(cx + 2, cy,     cx + 7, cy + 2, col);
        // Drawn after the eyes, at a third of their alpha, so it tints over them as a halo.
        g.fill(cx - 10, cy - 2, cx + 10, cy + 4, glow);
    }

    private static int lerpColor(int a, int b, float t) {
        // t is clamped first, then each ARGB channel is interpolated and truncated.
        // lerpColor(0xFF3A1414, 0xFF2A5A2A, 0.5) gives 0xFF32371F.
        t = Math.max(0f, Math.min(1f, t));
        int aa = (a >>> 24) & 0xFF, ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int ba = (b >>> 24) & 0xFF, br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        return ((int)(aa + (ba - aa) * t) << 24) | ((int)(ar + (br - ar) * t) << 16)
             | ((int)(ag + (bg - ag) * t) <<  8) |  (int)(ab + (bb - ab) * t);
    }

    private static int darken(int c) {
        // Scales each colour channel to 45% and forces full alpha. 0xFF4488FF becomes 0xFF1E3D72.
        int r = (int)(((c >> 16) & 0xFF) * 0.45f);
        int gg = (int)(((c >> 8) & 0xFF) * 0.45f);
        int b = (int)((c & 0xFF) * 0.45f);
        return 0xFF000000 | (r << 16) | (gg << 8) | b;
    }

    private static QWConfig.Intensity nextIntensity(QWConfig.Intensity c) {
        // The switch has no default, so adding an enum constant without a case here fails to
        // compile.
        return switch (c) {
            case LOW    -> QWConfig.Intensity.MEDIUM;
            case MEDIUM -> QWConfig.Intensity.HIGH;
            case HIGH   -> QWConfig.Intensity.LOW;
        };
    }

    /**
     * Returning false keeps the game running while the screen is open.
     */
    @Override public boolean isPauseScreen() { return false; }
    /**
     * Clearing the screen returns control to the game. The close button also goes through here.
     */
    @Override public void onClose() { Minecraft.getInstance().setScreen(null); }
}
