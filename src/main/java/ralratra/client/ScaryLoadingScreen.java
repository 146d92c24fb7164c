/*
 * Replaces the drawing of the world-loading, receiving, progress, message and connect screens with
 * an animated red glitch screen. register() adds a pre-render listener. For a matching screen the
 * listener paints a full frame and cancels the event so the normal screen drawing is skipped. If
 * drawing throws, the stack trace is printed and the event stays uncanceled, so the normal screen
 * still draws. No state survives between frames. Every effect comes from wall-clock time, and one
 * Random seeded per 50 ms window feeds the noise, flicker and jitter.
 */
package ralratra.client;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Repaints the level loading, progress, message and connect screens as a
 * glitched "QuickWhispers.exe LOADING / do not close this save" screen.
 * Animated glitch title, red static, scanlines, sweeping progress, rotating
 * status messages. Cancels vanilla render.
 */
public final class ScaryLoadingScreen {

    private ScaryLoadingScreen() {}

    /**
     * Index 0 is the title shown most of the time.
     */
    private static final String[] TITLE_GLITCH = {
            "LOADING", "L0AD1NG", "L0^DING", "LO_DING",
            "HE IS LOADING", "PREPARING YOU", "WAITING FOR YOU",
            "NULL IS HERE", "DO NOT QUIT",
    };
    private static final String[] BOTTOM_MSGS = {
            "do not close this save",
            "something is syncing",
            "loading nightmares...",
            "preparing the ending",
            "one of you is missing",
            "HE SAW YOU",
            "don't look away",
            "please wait for him",
            "we kept your progress",
            "synchronizing Null",
            "rebuilding your save",
            "the eight are waiting",
            "you cannot leave",
    };
    private static final String[] STAGES = {
            "loading chunks",
            "spawning entities",
            "synchronizing whisper",
            "calibrating sanity",
            "checking your name",
            "verifying soul",
            "loading nightmares",
            "decoding screams",
            "initializing null",
            "waiting for him",
    };

    public static void register() {
        // Each call adds another listener, so calling this twice would paint every frame twice.
        NeoForge.EVENT_BUS.addListener(ScaryLoadingScreen::onRenderPre);
    }

    private static boolean isLoadingScreen(Screen s) {
        return s instanceof LevelLoadingScreen
                || s instanceof ReceivingLevelScreen
                || s instanceof ProgressScreen
                || s instanceof GenericMessageScreen
                || s instanceof ConnectScreen;
    }

    private static void onRenderPre(ScreenEvent.Render.Pre event) {
        if (!isLoadingScreen(event.getScreen())) return;
        GuiGraphics g = event.getGuiGraphics();
        try {
            draw(g);
            // Cancels only after draw finishes.
            event.setCanceled(true);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private static void draw(GuiGraphics g) {
        Minecraft mc = Minecraft.getInstance();
        // Guards the early-startup case where the font is not yet available.
        if (mc == null || mc.font == null) return;
        int w = g.guiWidth();
        int h = g.guiHeight();
        if (w <= 0 || h <= 0) return;
        long now = System.currentTimeMillis();
        Font f = mc.font;

        // 1) Black base + breathing red wash
        g.fill(0, 0, w, h, 0xFF000000);
        // Breathing period is about 3 s (2π × 480 ms); red alpha runs 28..78.
        float pulse = 0.5f + 0.5f * (float) Math.sin(now / 480.0);
        int redA = (int) (28 + 50 * pulse);
        g.fill(0, 0, w, h, (redA << 24) | 0x4A0000);
        GuiAssets.drawVignette(g, w, h, 0x6B0000, 0.6f + 0.4f * pulse);

        // 2) Static noise — moving red/white pixels
        Random rnd = new Random(now / 50);
        for (int i = 0; i < 150; i++) {
            int x = rnd.nextInt(w);
            int y = rnd.nextInt(h);
            int a = 25 + rnd.nextInt(70);
            int c = rnd.nextFloat() < 0.7f ? 0x00FFFFFF : 0x00CC0000;
            g.fill(x, y, x + 1, y + 1, (a << 24) | c);
        }

        // 3) CRT scanlines
        for (int y = 0; y < h; y += 2) g.fill(0, y, w, y + 1, 0x44000000);

        // 4) Occasional glitch bar (tearing effect)
        if (((now / 600) % 4) == 0) {
            int gy = (int) ((now / 13) % h);
            int gh = 3 + (int) ((now / 80) % 5);
            g.fill(0, gy, w, gy + gh, 0xCCCC0000);
        }

        // 5) Glitching title — progressive dots + occasional title swap
        int titleIdx = (int) ((now / 140) % TITLE_GLITCH.length);
        // In one of every five 3 s windows the title cycles through all variants every 140 ms;
        // otherwise the first one shows.
        String title = (now / 3000) % 5 == 0 ? TITLE_GLITCH[titleIdx] : TITLE_GLITCH[0];
        int dotCount = (int) ((now / 350) % 4);
        StringBuilder sb = new StringBuilder(title);
        for (int i = 0; i < dotCount; i++) sb.append('.');
        String titleFull = sb.toString();

        float scale = 3.5f;
        // Measured size is multiplied by the scale because the font reports unscaled width; the
        // title is centered and lifted 25 px.
        int titleW = (int) (f.width(titleFull) * scale);
        int titleH = (int) (f.lineHeight * scale);
        int tx = w / 2 - titleW / 2;
        int ty = h / 2 - titleH / 2 - 25;

        // chromatic aberration ghosts
        int flicker = 170 + rnd.nextInt(70);
        // Three passes: a red ghost 2 px right, a cyan ghost 2 px left, then the main text.
        // Push/pop keeps each translate and scale from leaking into the next.
        g.pose().pushPose();
        g.pose().translate(tx + 2, ty, 0);
        g.pose().scale(scale, scale, 1f);
        g.drawString(f, titleFull, 0, 0, 0x88FF0000, false);
        g.pose().popPose();
        g.pose().pushPose();
        g.pose().translate(tx - 2, ty, 0);
        g.pose().scale(scale, scale, 1f);
        g.drawString(f, titleFull, 0, 0, 0x4400AAAA, false);
        g.pose().popPose();
        g.pose().pushPose();
        g.pose().translate(tx, ty, 0);
        g.pose().scale(scale, scale, 1f);
        g.drawString(f, titleFull, 0, 0, (flicker << 24) | 0x00CC0A0A, false);
        g.pose().popPose();

        // 6) Red spinner ring (8 dots, fading opacity)
        int cx = w / 2;
        int cy = h / 2 + 28;
        int spinnerR = 18;
        int dots = 8;
        for (int i = 0; i < dots; i++) {
            // The ring advances 0.05 rad every 80 ms; dot alpha falls from 255 to 80 around it.
            double angle = (i * Math.PI * 2 / dots) + (now / 80.0) * 0.05;
            int x = (int) (cx + Math.cos(angle) * spinnerR);
            int y = (int) (cy + Math.sin(angle) * spinnerR);
            int alpha = (int) (255 - (i / (float) dots) * 200);
            g.fill(x - 1, y - 1, x + 2, y + 2, (alpha << 24) | 0x00CC0000);
        }

        // 7) Progress bar — sine sweep with red glow
        int barY = h / 2 + 55;
        // Bar is a third of the width, but never narrower than 180 px.
        int barW = Math.max(180, w / 3);
        int barX = w / 2 - barW / 2;
        int barH = 10;

        // glow behind the track
        GuiAssets.drawGlow(g, barX, barY, barW, barH, 0x00FF0000, 60, 3);

        // sine sweep, occasionally inverted
        double p = 0.4 + 0.6 * Math.sin(now / 1000.0);
        if (((now / 2000) % 3) == 0) p = 1.0 - p;
        float fillPct = (float) Math.min(1.0, Math.max(0.0, p));
        GuiAssets.drawSliderTrack(g, barX, barY, barW, barH, fillPct);

        int fill = (int) (barW * fillPct);
        // pale leading-edge marker with jitter
        if (fill > 0 && fill < barW) {
            int jitterY = rnd.nextInt(4) - 2;
            g.fill(barX + fill, barY + jitterY, barX + fill + 2, barY + barH + jitterY, 0xFFFFAAAA);
        }

        // "% complete" above the bar — fake percentage from progress position
        int pct = (int) (p * 100);
        String pctStr = pct + "%";
        int pw = f.width(pctStr);
        GuiAssets.drawShadowedText(g, f, pctStr, barX + barW / 2 - pw / 2, barY - 12,
                0xFFFFAAAA, 0xCC000000);

        // 8) Stage text (rotating)
        String stage = STAGES[(int) ((now / 1500) % STAGES.length)];
        int stageDots = (int) ((now / 300) % 4);
        StringBuilder stageSb = new StringBuilder(stage);
        for (int i = 0; i < stageDots; i++) stageSb.append('.');
        String stageFull = stageSb.toString();
        int sw = f.width(stageFull);
        g.drawString(f, stageFull, w / 2 - sw / 2, barY + barH + 8, 0xFFAA3333, false);

        // 9) Bottom warning message (rotates every 2.5s)
        String bottom = BOTTOM_MSGS[(int) ((now / 2500) % BOTTOM_MSGS.length)];
        int bw = f.width(bottom);
        int flickerB = 130 + rnd.nextInt(90);
        g.drawString(f, bottom, w / 2 - bw / 2, h - 28, (flickerB << 24) | 0x00990000, false);
        // dim secondary line — fake hash
        String hash = "0x" + Long.toHexString((now / 100) & 0xFFFFFFFFL).toUpperCase();
        int hw = f.width(hash);
        g.drawString(f, hash, w / 2 - hw / 2, h - 16, 0xFF552222, false);

        // 10) Top-left + top-right heads-up tag
        g.drawString(f, "QuickWhispers.exe", 6, 6, 0x99550000, false);
        // Reads 60..99 and changes every 200 ms.
        String memInfo = "MEM: " + (60 + ((now / 200) % 40)) + "%";
        int mw = f.width(memInfo);
        g.drawString(f, memInfo, w - mw - 6, 6, 0x99550000, false);

        // 11) Corner brackets
        GuiAssets.drawCornerBrackets(g, 0, 0, w, h, 14, 0xFFAA3333);

        // 12) Periodic red flash
        if ((now / 280) % 27 == 0) {
            g.fill(0, 0, w, h, 0x66FF0000);
        }
    }
}
