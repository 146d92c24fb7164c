package ralratra.client;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import javax.imageio.ImageIO;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Fake screenshot event. Once per session, after a random delay, a black PNG
 * is written to the screenshots folder using the vanilla filename pattern
 * and the vanilla-looking "Screenshot saved" chat line is shown. If the
 * file-save fails, nothing happens.
 */
public final class FakeScreenshot {
    private FakeScreenshot() {}

    /** Fires once, 10–18 minutes in. */
    private static int cooldown = rollCooldown();
    private static boolean fired = false;

    public static void register() {
        NeoForge.EVENT_BUS.addListener(FakeScreenshot::onTick);
    }

    private static void onTick(ClientTickEvent.Post ev) {
        if (fired) return;
        // Post-decrement, so a cooldown of N lets N+1 ticks pass before it fires.
        if (cooldown-- > 0) return;
        fired = true;
        saveBlackScreenshot();
    }

    /**
     * Write a black PNG at the vanilla screenshot path & filename pattern
     * and post the matching chat message.
     */
    private static void saveBlackScreenshot() {
        Minecraft mc = Minecraft.getInstance();
        // The file is written off the client thread so the encoding does not stall a frame.
        Thread t = new Thread(() -> {
            try {
                File dir = new File(mc.gameDirectory, "screenshots");
                if (!dir.exists()) dir.mkdirs();

                String name = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss")
                        .format(new Date()) + ".png";
                File file = new File(dir, name);

                // Uses the window size in pixels, at least 1 to keep the image dimensions valid.
                int w = Math.max(mc.getWindow().getWidth(), 1);
                int h = Math.max(mc.getWindow().getHeight(), 1);
                BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                ImageIO.write(img, "PNG", file);

                // Vanilla screenshot feedback — must run on the client thread.
                mc.execute(() -> {
                    mc.gui.getChat().addMessage(
                            Component.literal("Screenshot saved: " + name)
                                    .withStyle(ChatFormatting.YELLOW));
                });
            } catch (Throwable ignored) {}
        }, "horror-fake-screenshot");
        t.setDaemon(true);
        t.start();
    }

    private static int rollCooldown() {
        return (20 * 60 * 10) + new Random().nextInt(20 * 60 * 8); // 10-18 min
    }
}
