/*
 * On one chat message in eighteen, it swallows the player's message and broadcasts a copy
 * formatted like normal chat, with a creepy phrase added. The roll uses its own java.util.Random,
 * not a per-player source.
 */
package ralratra;

import java.util.Random;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ServerChatEvent;

public final class ChatGlitch {

    private ChatGlitch() {}

    private static final Random RNG = new Random();
    private static final String[] APPENDIX = {
        " i see you", " behind you", " help me", " do not look up",
        " im inside", " stop typing", " they are watching", " 8"
    };
    private static final int CHANCE_DENOMINATOR = 18;

    public static void register() {
        NeoForge.EVENT_BUS.addListener(ChatGlitch::onChat);
    }

    private static void onChat(ServerChatEvent event) {
        if (RNG.nextInt(CHANCE_DENOMINATOR) != 0) return;
        String original = event.getRawText();
        if (original == null || original.isBlank()) return;
        // Blank and over-200-character messages are left alone.
        if (original.length() > 200) return;
        String addition = APPENDIX[RNG.nextInt(APPENDIX.length)];
        String name = event.getPlayer().getName().getString();
        // Cancelling stops the real message, so only the altered copy shows. For example, "hi all"
        // becomes "<name> hi all behind you".
        event.setCanceled(true);
        MinecraftServer server = event.getPlayer().getServer();
        if (server == null) return;
        server.getPlayerList().broadcastSystemMessage(
            Component.literal("<" + name + "> " + original + addition), false);
    }
}
