/*
 * Shows a full-screen fake crash report that reveals itself line by line and then removes itself.
 * trigger builds it on the client thread. render shows one more line every 55 ms counted from
 * construction. Once the last line is visible it starts a 7-second hold, and when that ends it
 * clears the overlay. The report text is built once in the constructor from system properties,
 * runtime memory figures and the current time. colorFor picks each line's color from its prefix.
 */
package ralratra.client;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Overlay;

/**
 * Fake game-crash overlay. Scrolls a crash report in line by line,
 * holds it for 7 seconds once fully shown, then dismisses itself.
 */
public final class RealCrashOverlay extends Overlay {

    private static final long MS_PER_LINE = 55;
    private static final long HOLD_MS     = 7_000; // stay up for 7s then auto-dismiss

    private final long startMs;
    private final String[] lines;
    private boolean holdStarted = false;
    private long holdStartMs = 0;

    private RealCrashOverlay() {
        this.startMs = System.currentTimeMillis();
        this.lines   = buildReport();
    }

    public static void trigger() {
        Minecraft mc = Minecraft.getInstance();
        // Construction and setOverlay run on the client thread via execute, so trigger can be
        // called from another thread.
        mc.execute(() -> mc.setOverlay(new RealCrashOverlay()));
    }

    @Override
    public boolean isPauseScreen() { return false; }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int w = g.guiWidth();
        int h = g.guiHeight();
        if (w <= 0 || h <= 0) return;

        long elapsed = System.currentTimeMillis() - startMs;
        // The +1 makes the first line visible at 0 ms; at 550 ms, 11 lines show.
        int visibleLines = (int) Math.min(lines.length, elapsed / MS_PER_LINE + 1);

        // Start hold timer once all lines are scrolled in
        if (!holdStarted && visibleLines >= lines.length) {
            holdStarted  = true;
            holdStartMs  = System.currentTimeMillis();
        }

        // Auto-dismiss after hold time
        if (holdStarted && System.currentTimeMillis() - holdStartMs > HOLD_MS) {
            // Returning right after clearing skips drawing one more frame of a removed overlay.
            Minecraft.getInstance().setOverlay(null);
            return;
        }

        Font font = Minecraft.getInstance().font;
        int lineH = font.lineHeight + 2;
        int x = 14, y = 14;

        // Black background
        g.fill(0, 0, w, h, 0xFF0C0C0C);
        // Subtle red border
        g.fill(0,   0,     w, 2,     0xFF3A0000);
        g.fill(0,   h - 2, w, h,     0xFF3A0000);

        for (int i = 0; i < visibleLines; i++) {
            String line = lines[i];
            // Colour header lines differently
            int color = colorFor(line);
            g.drawString(font, line, x, y, color, false);
            y += lineH;
            // On short screens this stops drawing early, but the reveal timing still counts every
            // line, so the hold can begin with lower lines never drawn.
            if (y > h - lineH) break;
        }

        // Blinking cursor after last visible line
        if (!holdStarted) {
            // Toggles every 400 ms; the cursor sits at y, just below the last drawn line, and is
            // hidden once the hold starts.
            long blink = (System.currentTimeMillis() / 400) % 2;
            if (blink == 0) g.drawString(font, "_", x, y, 0xFFCCCCCC, false);
        }
    }

    // ── Colour helper ────────────────────────────────────────────────────────

    private static int colorFor(String line) {
        // The first matching prefix wins; "-- System Details --" does not start with "----", so it
        // falls through to the blue rule.
        if (line.startsWith("----") || line.startsWith("//"))        return 0xFFAAAAAA;
        if (line.startsWith("java.") || line.startsWith("Caused by:")) return 0xFFFF4444;
        if (line.startsWith("\tat "))                               return 0xFFFF8888;
        if (line.startsWith("Time:") || line.startsWith("Description:")) return 0xFFFFCC44;
        if (line.startsWith("-- System"))                           return 0xFF88CCFF;
        // Indented lines containing a colon, including the eight-space stack line, get light grey;
        // indented mod entries without a colon take the default.
        if (line.startsWith("    ") && line.contains(":"))          return 0xFFCCCCCC;
        if (line.isEmpty())                                         return 0xFFFFFFFF;
        return 0xFFDDDDDD;
    }

    // ── Fake crash report content ─────────────────────────────────────────────

    private static String[] buildReport() {
        String user = "n0body";
        // The fallback applies only when the property is absent.
        String os   = System.getProperty("os.name", "Windows 10");
        String jvmVer = System.getProperty("java.version", "21.0.1");
        String dateStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // Bytes are turned into whole megabytes by integer division, which drops any remainder.
        long maxMem = Runtime.getRuntime().maxMemory() / (1024 * 1024);
        long freeMem = Runtime.getRuntime().freeMemory() / (1024 * 1024);
        long totMem  = Runtime.getRuntime().totalMemory() / (1024 * 1024);

        // Array order is display order; each entry is one rendered line.
        return new String[]{
                "---- Minecraft Crash Report ----",
                "// " + pickComment(),
                "",
                "Time: " + dateStamp,
                "Description: Exception in server tick loop",
                "",
                "java.lang.NullPointerException: Cannot invoke \"ralratra.SanitySystem.getSanity(ServerPlayer)\"",
                "because the player \"" + user + "\" no longer exists in the registry",
                "\tat ralratra.SanitySystem.getSanityPercent(SanitySystem.java:84)",
                "\tat ralratra.HorrorEvents.lambda$onPlayerTick$3(HorrorEvents.java:219)",
                "\tat ralratra.SessionFear.fireMilestone3(SessionFear.java:71)",
                "\tat net.neoforged.neoforge.event.EventBus.dispatch(EventBus.java:312)",
                "\tat net.minecraft.server.level.ServerPlayer.tick(ServerPlayer.java:1047)",
                "\tat net.minecraft.server.level.ServerLevel.tickPlayers(ServerLevel.java:802)",
                "\tat net.minecraft.server.MinecraftServer.tickServer(MinecraftServer.java:921)",
                "\tat net.minecraft.server.MinecraftServer.runServer(MinecraftServer.java:816)",
                "\tat net.minecraft.server.MinecraftServer.lambda$spin$0(MinecraftServer.java:252)",
                "\tat java.base/java.lang.Thread.run(Thread.java:833)",
                "",
                "During handling of the above exception, another exception occurred:",
                "",
                "Caused by: java.lang.IllegalStateException: Entity " + user + " is not tracked",
                "\tat ralratra.NullEntity.doAura(NullEntity.java:88)",
                "\tat ralratra.NullEntity.tick(NullEntity.java:64)",
                "\tat net.minecraft.world.entity.LivingEntity.tick(LivingEntity.java:2341)",
                "\t... 6 more",
                "",
                "-- Head --",
                "    Thread: Server thread",
                "    Stacktrace:",
                "        at ralratra.SanitySystem.getSanityPercent(SanitySystem.java:84)",
                "",
                "-- Affected level --",
                "    All players: 1 total; [" + user + "]",
                "    Chunk stats: ServerChunkCache: 441 vs 441",
                "    Level dimension: minecraft:overworld",
                "",
                "-- System Details --",
                "    Minecraft Version: 1.21.1",
                "    Minecraft Version ID: 1.21.1",
                "    Operating System: " + os,
                "    Java Version: " + jvmVer + ", Eclipse Adoptium",
                "    Memory: " + freeMem + "MB / " + totMem + "MB up to " + maxMem + "MB",
                "    CPUs: " + Runtime.getRuntime().availableProcessors(),
                "    Mod List:",
                "        ralratra (QuickWhispers.exe) v1.0.0",
                "        neoforge (NeoForge) 21.1.77",
                "",
                "A detailed walkthrough of the error, its code path and all known details",
                "is as follows:",
                "",
                "#@!@# Game crashed! Crash report saved to:",
                "#@!@# C:\\Users\\" + user + "\\AppData\\Roaming\\.minecraft\\crash-reports\\crash-"
                        + dateStamp.replace(":", "-").replace(" ", "_") + "-server.txt"
        };
    }

    private static String pickComment() {
        String[] comments = {
                "I told you not to come here.",
                "You weren't supposed to see this.",
                "It found an error. In you.",
                "Everything is fine. Keep playing.",
                "The error is you.",
                "Saved to a place you'll never find."
        };
        // The index comes from the current second modulo 6, so triggers within the same second
        // show the same comment.
        return comments[(int)((System.currentTimeMillis() / 1000) % comments.length)];
    }
}
