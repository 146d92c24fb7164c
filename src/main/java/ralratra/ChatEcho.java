/*
 * Sometimes echoes one word of a player's chat message back to everyone, a few seconds later, as a
 * scrambled line from Whisper. The original message is not cancelled. The echo is scheduled
 * off-thread and then handed back to the server thread to be sent.
 */
package ralratra;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ServerChatEvent;

public final class ChatEcho {

    private ChatEcho() {}

    public static void register() {
        NeoForge.EVENT_BUS.addListener(ChatEcho::onChat);
    }

    private static void onChat(ServerChatEvent event) {
        ServerPlayer player = event.getPlayer();
        if (player == null) return;
        MinecraftServer server = player.getServer();
        if (server == null) return;

        RandomSource rnd = player.getRandom();
        // The chance grows with the corruption level. Level 0 gives 1.5 percent per message and
        // level 2 gives 3.7 percent.
        float chance = 0.015f + 0.011f * CorruptionState.level();
        if (rnd.nextFloat() >= chance) return;

        String raw = event.getRawText();
        if (raw == null) return;
        String word = pickWord(raw, rnd);
        if (word == null) return;

        int delayTicks = 40 + rnd.nextInt(40);
        // 40 to 79 ticks at 50 ms per tick means a delay of 2000 to 3950 ms.
        long delayMs = delayTicks * 50L;
        CompletableFuture.delayedExecutor(delayMs, TimeUnit.MILLISECONDS).execute(() ->
            server.execute(() -> {
                if (!server.isRunning()) return;
                Component msg = Component.literal("<Whisper> ").withStyle(ChatFormatting.DARK_GRAY)
                    .append(Component.literal(word).withStyle(ChatFormatting.OBFUSCATED, ChatFormatting.GRAY));
                server.getPlayerList().broadcastSystemMessage(msg, false);
            })
        );
    }

    private static String pickWord(String raw, RandomSource rnd) {
        String[] tokens = raw.trim().split("\\s+");
        if (tokens.length == 0) return null;
        int[] viable = new int[tokens.length];
        int count = 0;
        for (int i = 0; i < tokens.length; i++) {
            String t = tokens[i];
            // Words shorter than three characters are skipped, as are tokens that look like links
            // or mentions.
            if (t.length() < 3) continue;
            if (t.contains("://") || t.contains("@")) continue;
            viable[count++] = i;
        }
        if (count == 0) return null;
        String pick = tokens[viable[rnd.nextInt(count)]];
        // Only trailing punctuation is stripped, so "hello!!" becomes "hello" and "don't" stays as
        // it is.
        return pick.replaceAll("[\\p{Punct}]+$", "");
    }
}
