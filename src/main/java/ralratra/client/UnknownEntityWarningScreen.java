/*
 * Replaces the world-selection screen, the first time it opens in a game session, with an animated
 * warning screen: "Yes" goes on to the world list that was about to open and "No" goes back to the
 * title screen. register() must be called once to attach the screen-opening listener, and the
 * static shownThisSession flag keeps the screen from appearing more than once per run. Every
 * animation is driven by the wall clock measured from openedAt, which init sets. renderBackground
 * paints the black, pulsing red layers, and render adds noise, scanlines, the title, the text,
 * timed effects and the corner labels on top. The Escape key cannot close the screen.
 */
package ralratra.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class UnknownEntityWarningScreen extends Screen {

    private static boolean shownThisSession = false;
    private final Screen nextScreen;
    private long openedAt;

    public static void register() {
        NeoForge.EVENT_BUS.addListener(UnknownEntityWarningScreen::onScreenOpening);
    }

    /**
     * The flag is set before the screen is swapped. When "Yes" later opens the world-selection
     * screen through setScreen, this event fires again and returns at the flag check, so the
     * player does not loop back to the warning.
     */
    private static void onScreenOpening(ScreenEvent.Opening event) {
        if (shownThisSession) return;
        if (!(event.getScreen() instanceof SelectWorldScreen)) return;
        shownThisSession = true;
        event.setNewScreen(new UnknownEntityWarningScreen(event.getScreen()));
    }

    /**
     * nextScreen is the world-selection screen that was intercepted, kept so the "Yes" button can
     * show it unchanged.
     */
    public UnknownEntityWarningScreen(Screen nextScreen) {
        super(Component.literal(TITLE));
        this.nextScreen = nextScreen;
    }

    @Override
    protected void init() {
        // Each call to init resets openedAt, so the 3, 5 and 8 second thresholds used in rendering
        // count from the latest init.
        openedAt = System.currentTimeMillis();
        int cx = this.width / 2;
        int by = this.height / 2 + 60;
        // Both buttons are 108 wide with a 16 pixel gap centred on cx: "Yes" spans cx-116 to cx-8
        // and "No" spans cx+8 to cx+116. They sit at h/2+60, below the blinking tag at h/2+40.
        addRenderableWidget(new HorrorButton(cx - 116, by, 108, 24,
                Component.literal("Yes"),
                b -> this.minecraft.setScreen(nextScreen)));
        addRenderableWidget(new HorrorButton(cx + 8, by, 108, 24,
                Component.literal("No"),
                b -> this.minecraft.setScreen(new TitleScreen())));
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int w = this.width, h = this.height;
        long now = System.currentTimeMillis();
        g.fill(0, 0, w, h, 0xFF000000);
        // pulse swings between 0 and 1, so pulseA ranges from 20 to 50 and the red tint breathes
        // slowly.
        float pulse = (float) (0.5 + 0.5 * Math.sin(now / 700.0));
        int pulseA = (int) (20 + 30 * pulse);
        g.fill(0, 0, w, h, (pulseA << 24) | 0x3a0000);
        long age = now - openedAt;
        // The heartbeat fades in over the 8 seconds after the 5 second mark. At age 9000,
        // intensity is 0.5, and at heartCycle 50 the first beat gives heartA = 40*0.5*0.5 = 10.
        // Each 1300 ms cycle has a strong beat from 0 to 100 ms and a weaker one from 200 to 380
        // ms.
        if (age > 5000) {
            float intensity = Math.min(1f, (age - 5000) / 8000f);
            long heartCycle = now % 1300;
            int heartA = 0;
            if (heartCycle < 100) {
                heartA = (int) (40 * intensity * (1 - heartCycle / 100f));
            } else if (heartCycle > 200 && heartCycle < 380) {
                heartA = (int) (28 * intensity * (1 - (heartCycle - 200) / 180f));
            }
            if (heartA > 0) {
                g.fill(0, 0, w, h, (heartA << 24) | 0x4a0000);
            }
        }
        GuiAssets.drawVignette(g, w, h, 0x000000, 0.7f);
        GuiAssets.drawVignette(g, w, h, 0x6b0000, 0.4f + 0.2f * pulse);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float delta) {
        // super.render draws the widgets first, so the noise, scanlines and text below are painted
        // over the buttons.
        super.render(g, mouseX, mouseY, delta);
        long now = System.currentTimeMillis();
        long age = now - openedAt;
        int w = this.width, h = this.height;
        // The seed now/70 keeps the 180 noise pixels fixed for 70 ms and then moves them. The same
        // generator also places the glitch bar, so the bar changes with the noise.
        var rnd = new java.util.Random(now / 70);
        for (int i = 0; i < 180; i++) {
            int x = rnd.nextInt(w);
            int y = rnd.nextInt(h);
            int a = 25 + rnd.nextInt(70);
            int c = rnd.nextInt(12) == 0 ? 0xCC0000 : 0xFFFFFF;
            g.fill(x, y, x + 1, y + 1, (a << 24) | c);
        }
        for (int y = 0; y < h; y += 2) {
            g.fill(0, y, w, y + 1, 0x33000000);
        }
        // The red glitch bar appears during one 220 ms window out of every seven, which is once
        // every 1540 ms.
        if ((now / 220) % 7 == 0) {
            int gy = rnd.nextInt(h);
            int gh = 2 + rnd.nextInt(5);
            g.fill(0, gy, w, gy + gh, 0xCCFF0000);
        }
        if (age > 8000) drawBloodStreams(g, w, h, now);

        int iconY = h / 2 - 96;
        drawWarningIcon(g, w / 2, iconY, now);

        int cy = h / 2 - 60;
        drawHorrorTitle(g, w / 2, cy, now);

        int sepY = cy + font.lineHeight + 10;
        // The separator's alpha peaks at 220 in the middle (dx 100) and falls to 0 at both ends.
        // The two fills after the loop draw a small solid cross at its centre.
        for (int dx = 0; dx < 200; dx++) {
            float t = Math.abs(dx - 100) / 100f;
            int alpha = (int) (220 * (1 - t));
            g.fill(w / 2 - 100 + dx, sepY, w / 2 - 100 + dx + 1, sepY + 1,
                    (alpha << 24) | 0xCC2222);
        }
        g.fill(w / 2 - 1, sepY - 2, w / 2 + 1, sepY + 3, 0xFFFF4444);
        g.fill(w / 2 - 2, sepY, w / 2 + 2, sepY + 1, 0xFFFF4444);

        // Text wraps at 360 pixels, or at 80 less than the screen width if that is smaller. With w
        // = 300, textMaxW is 220.
        int textMaxW = Math.min(w - 80, 360);
        int textX = w / 2 - textMaxW / 2;
        var lines = font.split(Component.literal(WARNING), textMaxW);
        int textBgY = sepY + 16;
        // Each line takes lineHeight+2 pixels, plus 12 pixels of padding. With 6 lines and a
        // lineHeight of 9, the backing panel is 6*11+12 = 78 pixels tall.
        int textBgH = lines.size() * (font.lineHeight + 2) + 12;
        g.fill(textX - 12, textBgY - 4, textX + textMaxW + 12, textBgY + textBgH, 0x88000000);
        int ty = textBgY + 4;
        for (FormattedCharSequence line : lines) {
            int color = 0xFFCCCCCC;
            g.drawString(font, line, textX, ty, color, true);
            ty += font.lineHeight + 2;
        }

        if (age > 3000) {
            float blink = (float) (0.5 + 0.5 * Math.sin(now / 350.0));
            int wa = (int) (220 * blink);
            // wa swings from 0 to 220 roughly every 2.2 seconds, and the tag is skipped while it
            // is 30 or below, so the tag blinks off between peaks.
            if (wa > 30) {
                String tag = "// DO NOT LOAD //";
                int tw = font.width(tag);
                int tagY = h / 2 + 40;
                g.fill(w / 2 - tw / 2 - 8, tagY - 2,
                        w / 2 + tw / 2 + 8, tagY + font.lineHeight + 2, 0xCC000000);
                int glowA = wa / 3;
                g.fill(w / 2 - tw / 2 - 10, tagY - 4,
                        w / 2 + tw / 2 + 10, tagY - 3, (glowA << 24) | 0xFF0000);
                g.fill(w / 2 - tw / 2 - 10, tagY + font.lineHeight + 2,
                        w / 2 + tw / 2 + 10, tagY + font.lineHeight + 3, (glowA << 24) | 0xFF0000);
                g.drawString(font, tag, w / 2 - tw / 2, tagY, (wa << 24) | 0xFF2222, true);
            }
        }

        g.drawString(font, "QuickWhispers.exe", 6, 6, 0xCC880000, false);
        g.drawString(font, "[ FATAL EXCEPTION ]", 6, 16, 0x99550000, false);
        // The hex label changes every 73 ms and shows only the low 32 bits of now/73.
        String hash = "0x" + Long.toHexString((now / 73) & 0xffffffffL).toUpperCase();
        int hw = font.width(hash);
        g.drawString(font, hash, w - hw - 6, 6, 0xCC880000, false);
        g.drawString(font, "v1.0  signed: NULL", 6, h - 12, 0x99550000, false);

        // The counter starts at 7 and goes up by one for every 5 seconds the screen has been open.
        long shown = 7 + (age / 5000);
        String counter = "warned this run: " + shown;
        int cw = font.width(counter);
        g.drawString(font, counter, w - cw - 6, h - 12, 0x99550000, false);

        GuiAssets.drawCornerBrackets(g, 0, 0, w, h, 18, 0xFFAA3333);
        // "REC" and its dot are shown for 500 ms and hidden for the next 500 ms.
        if ((now / 500) % 2 == 0) {
            g.fill(w - 80, 8, w - 76, 12, 0xFFFF0000);
            g.drawString(font, "REC", w - 70, 8, 0xFFCC2222, false);
        }
    }

    private void drawHorrorTitle(GuiGraphics g, int cx, int y, long now) {
        var rnd = new java.util.Random(now / 80);
        String t = TITLE;
        float scale = 2.4f;
        // The width is multiplied by the pose scale because font.width measures unscaled glyphs.
        // The font.lineHeight * scale below is the scaled line height.
        int titleW = (int) (font.width(t) * scale);
        int tx = cx - titleW / 2;

        // Three glow rectangles grow 4 pixels outward per step, with alpha 75, 50 and 25 from
        // inner to outer.
        for (int o = 1; o <= 3; o++) {
            int a = (4 - o) * 25;
            int color = (a << 24) | 0x6b0000;
            g.fill(tx - o * 4, y - o * 4, tx + titleW + o * 4, y + (int)(font.lineHeight * scale) + o * 4, color);
        }

        // Each layer is drawn inside its own push/pop, so its translate and scale never carry into
        // the next layer or the rest of the screen. The layers are a dark shadow offset by 3, a
        // red copy offset right by 2, a cyan copy offset left by 2, and the white title on top.
        g.pose().pushPose();
        g.pose().translate(tx + 3, y + 3, 0);
        g.pose().scale(scale, scale, 1.0f);
        g.drawString(font, t, 0, 0, 0xCC000000, false);
        g.pose().popPose();

        g.pose().pushPose();
        g.pose().translate(tx + 2, y, 0);
        g.pose().scale(scale, scale, 1.0f);
        g.drawString(font, t, 0, 0, 0x88FF0000, false);
        g.pose().popPose();

        g.pose().pushPose();
        g.pose().translate(tx - 2, y, 0);
        g.pose().scale(scale, scale, 1.0f);
        g.drawString(font, t, 0, 0, 0x4400AAAA, false);
        g.pose().popPose();

        // The seed now/80 gives the top layer a new alpha between 200 and 254 every 80 ms, which
        // makes the title flicker.
        int flicker = 200 + rnd.nextInt(55);
        g.pose().pushPose();
        g.pose().translate(tx, y, 0);
        g.pose().scale(scale, scale, 1.0f);
        g.drawString(font, t, 0, 0, (flicker << 24) | 0xFFFFFF, false);
        g.pose().popPose();
    }

    private void drawWarningIcon(GuiGraphics g, int cx, int y, long now) {
        // alpha runs from 220 to 255, so the triangle pulses while staying almost opaque.
        float pulse = (float) (0.5 + 0.5 * Math.sin(now / 300.0));
        int alpha = (int) (220 + 35 * pulse);
        int triColor = (alpha << 24) | 0xFFAA00;
        int innerColor = (alpha << 24) | 0xFF2222;
        int size = 24;
        // The two 4-pixel-wide edges move apart by about one pixel per row from the apex. Rows 22
        // and 23 are filled across the full width to close the base.
        for (int dy = 0; dy < size; dy++) {
            float t = dy / (float) size;
            int spread = (int) (size * t);
            g.fill(cx - spread - 2, y + dy, cx - spread + 2, y + dy + 1, triColor);
            g.fill(cx + spread - 2, y + dy, cx + spread + 2, y + dy + 1, triColor);
            if (dy > size - 3) g.fill(cx - spread, y + dy, cx + spread, y + dy + 1, triColor);
        }
        // The interior fill is drawn 3 pixels inside the edges at a quarter of the alpha, on rows
        // 4 to 19 only.
        for (int dy = 4; dy < size - 4; dy++) {
            float t = dy / (float) size;
            int spread = (int) (size * t) - 3;
            if (spread > 0) {
                int interiorA = alpha / 4;
                g.fill(cx - spread, y + dy, cx + spread, y + dy + 1, (interiorA << 24) | 0xFF2222);
            }
        }
        // The exclamation mark is an 8-pixel bar starting 8 below the apex, with a 2-pixel dot at
        // offsets 19 to 21.
        int markY = y + 8;
        g.fill(cx - 1, markY, cx + 1, markY + 8, innerColor);
        g.fill(cx - 1, markY + 11, cx + 1, markY + 13, innerColor);
    }

    private void drawBloodStreams(GuiGraphics g, int w, int h, long now) {
        // Fixed seed keeps the drip positions stable between frames
        var rnd = new java.util.Random(424242L);
        // Eight drips are drawn, four within 50 pixels of each side edge. Because the seed is
        // fixed, the order and count of nextInt calls decide each drip's position, length, speed
        // and phase, so adding or reordering calls moves every drip.
        for (int side = 0; side < 2; side++) {
            for (int i = 0; i < 4; i++) {
                int baseX = side == 0 ? rnd.nextInt(50) : w - rnd.nextInt(50);
                int dripLen = 80 + rnd.nextInt(140);
                int speed = 4500 + rnd.nextInt(2500);
                int phase = rnd.nextInt(speed);
                // Each drip loops over its own cycle of speed milliseconds. With speed 5000,
                // localT 2500 and dripLen 100, t is 0.5 and the drip reaches 50 pixels.
                long localT = (now + phase) % speed;
                float t = (float) localT / speed;
                int progress = (int) (t * dripLen);
                int dripW = 1 + rnd.nextInt(2);
                for (int dy = 0; dy < progress; dy++) {
                    // Alpha fades from 160 at the top to about 48 at the drip's leading end.
                    float a = 160 * (1f - (dy / (float) progress) * 0.7f);
                    int alpha = (int) a;
                    if (alpha > 0) {
                        g.fill(baseX, dy, baseX + dripW, dy + 1,
                                (alpha << 24) | 0x6b0000);
                    }
                }
                // The darker drop marks the tip only while it is still on screen.
                if (progress > 0 && progress < h) {
                    g.fill(baseX - 1, progress, baseX + dripW + 1, progress + 2, 0xCC8B0000);
                }
            }
        }
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // 256 is the GLFW key code for Escape. Returning true consumes the key before the base
        // class can act on it.
        if (keyCode == 256) return true;
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    private static final String TITLE = "Unknown Entity Error";

    private static final String WARNING = """
            Minecraft has detected an unknown presence in this world. \
            It is advised that you DO NOT PASS THIS SCREEN. Ignoring this \
            warning may result in strange occurrences and/or an encounter \
            with an unknown entity.

            This warning has been shown to 7 previous players.
            None of them clicked No.""";
}
