package ralratra.client;

import net.minecraft.client.Minecraft;

/**
 * Client side of /quit: closes the game, as the title screen's Quit button would.
 */
public final class QuitGameClient {
    private QuitGameClient() {}

    public static void forceQuit() {
        // Ends the client's main loop, as the title screen's Quit does.
        Minecraft.getInstance().stop();
    }
}
