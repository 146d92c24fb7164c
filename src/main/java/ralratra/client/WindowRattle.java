/*
 * Shakes the game window for about a second at long random intervals while a world is loaded,
 * moving it through GLFW on each client tick and then putting it back. The first shake comes 5 to
 * 15 minutes after the first in-world tick, and later shakes 10 to 20 minutes after each start.
 */
package ralratra.client;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

public final class WindowRattle {

    private WindowRattle() {}

    private static final Random RNG = new Random();
    private static long nextRattle = -1L;
    private static int rattleTicks = 0;
    /**
     * Read when a shake starts; every jittered position is an offset from it.
     */
    private static int origX = 0, origY = 0;

    public static void register() {
        NeoForge.EVENT_BUS.addListener(WindowRattle::onTick);
    }

    private static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Only rattle in-world
        if (mc.level == null) return;

        long handle = mc.getWindow().getWindow();

        // The level check above also pauses a shake in progress until a world is loaded again.
        if (rattleTicks > 0) {
            // last tick: restore position
            if (rattleTicks == 1) {
                GLFW.glfwSetWindowPos(handle, origX, origY);
            } else {
                int dx = RNG.nextInt(13) - 6;
                int dy = RNG.nextInt(13) - 6;
                GLFW.glfwSetWindowPos(handle, origX + dx, origY + dy);
            }
            rattleTicks--;
            return;
        }

        long now = System.currentTimeMillis();
        if (nextRattle < 0L) {
            nextRattle = now + 300_000L + (long)(RNG.nextDouble() * 600_000L); // 5–15 min
            return;
        }
        if (now < nextRattle) return;

        // Trigger: reschedule and start rattle
        nextRattle = now + 600_000L + (long)(RNG.nextDouble() * 600_000L);
        int[] x = new int[1], y = new int[1];
        GLFW.glfwGetWindowPos(handle, x, y);
        origX = x[0];
        origY = y[0];
        rattleTicks = 18; // ~0.9 second at 20 TPS
    }
}
