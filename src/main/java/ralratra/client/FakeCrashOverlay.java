/*
 * Shows a fake crash-report screen as a non-pausing Overlay for 40 ticks and then removes itself.
 * trigger() queues the install on the client thread through execute. render paints a black
 * background, a red header and the body lines, and clears the overlay itself once time runs out.
 */
package ralratra.client;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Overlay;

/**
 * Overlay that looks like a Minecraft crash screen for a few seconds, then
 * self-dismisses.
 */
public final class FakeCrashOverlay extends Overlay {
    private static final int TOTAL_TICKS = 40;
    private static final String HEADER = "Minecraft has crashed!";
    /**
     * Built per overlay, so the shown time is when the overlay appeared.
     */
    private final String[] body = {
            "A crash report has been saved to:",
            "C:\\Users\\%USER%\\Desktop\\QuickWhisper.txt",
            "",
            "---- Minecraft Crash Report ----",
            "// i told you not to do that.",
            "",
            "Time: " + dateLine(),
            "Description: Rendering overlay",
            "",
            "java.lang.NullPointerException: Cannot invoke \"whisper.exists()\" because \"whisper\" is null",
            "    at net.minecraft.client.renderer.GameRenderer.render(GameRenderer.java:666)",
            "    at ralratra.client.Whisper.stare(Whisper.java:13)",
            "    at ralratra.client.Whisper.<init>(Whisper.java:1)",
            "    at sun.reflect.NativeMethodAccessorImpl.invoke0(Native Method)",
            "    at java.base/java.lang.Thread.run(Thread.java:833)",
            "",
            "-- System Details --",
            "    Minecraft Version: QuickWhispers.exe",
            "    Operating System: you shouldn't be here",
            "    Memory: corrupted",
            "    JVM Flags: -Xmx2G -Dwhisper.watching=true",
            "",
            "Please report this crash to the developer."
    };

    /**
     * Set when the instance is built, which trigger() does inside the queued task.
     */
    private long startMs = System.currentTimeMillis();

    public static void trigger() {
        Minecraft mc = Minecraft.getInstance();
        mc.execute(() -> mc.setOverlay(new FakeCrashOverlay()));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int w = graphics.guiWidth();
        int h = graphics.guiHeight();
        // A zero-size GUI draws nothing, and the expiry check is also skipped until the size is
        // back.
        if (w <= 0 || h <= 0) return;

        // Ticks come from wall-clock time at 50 ms each rather than counted frames, so the
        // 2-second length does not depend on frame rate; for example, 1250 ms gives tick 25.
        int tick = (int) ((System.currentTimeMillis() - startMs) / 50L);
        if (tick >= TOTAL_TICKS) {
            // Clearing the overlay from inside render ends this overlay; nothing else removes it.
            Minecraft.getInstance().setOverlay(null);
            return;
        }

        graphics.fill(0, 0, w, h, 0xFF000000);

        Font font = Minecraft.getInstance().font;
        int x = 16;
        int y = 16;
        int lineHeight = 10;

        graphics.drawString(font, HEADER, x, y, 0xFFFF3030, false);
        y += lineHeight * 2;

        for (String line : body) {
            graphics.drawString(font, line, x, y, 0xFFCCCCCC, false);
            y += lineHeight;
            // Lines stop once the next one would land within 16 px of the bottom edge, so a short
            // window shows only the top of the body.
            if (y > h - 16) break;
        }
    }

    /**
     * Formats the current local time; it runs once per overlay, while the body field is
     * initialised.
     */
    private static String dateLine() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
