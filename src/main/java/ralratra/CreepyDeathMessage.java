/*
 * When a player dies, there is a 40 percent chance that a death line in dark red italics is
 * broadcast to everyone shortly afterwards. The line holds the nickname from CharacterLore rather
 * than the dead player's own name.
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
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public final class CreepyDeathMessage {

    private static final int CHANCE_PERCENT = 40;
    private static final int DELAY_TICKS = 8;

    private CreepyDeathMessage() {}

    public static void register() {
        NeoForge.EVENT_BUS.addListener(CreepyDeathMessage::onDeath);
    }

    private static void onDeath(LivingDeathEvent event) {
        // Only server-side player deaths pass; other living entities are ignored.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        MinecraftServer server = player.getServer();
        if (server == null) return;

        RandomSource rnd = player.getRandom();
        // nextInt(100) yields 0..99, and only 0..39 go on, which gives the 40 percent chance.
        if (rnd.nextInt(100) >= CHANCE_PERCENT) return;

        String nick = CharacterLore.getMarcusName();
        String line = pickLine(nick, rnd);
        long delayMs = 400L;

        // The delayed executor waits about 400 ms off the server thread, then server.execute hands
        // the broadcast back to the server thread; the running check drops it if the server
        // stopped in the meantime.
        CompletableFuture
            .delayedExecutor(delayMs, TimeUnit.MILLISECONDS)
            .execute(() -> server.execute(() -> {
                if (!server.isRunning()) return;
                Component msg = Component.literal(line)
                    .withStyle(ChatFormatting.DARK_RED, ChatFormatting.ITALIC);
                server.getPlayerList().broadcastSystemMessage(msg, false);
            }));
    }

    private static String pickLine(String nick, RandomSource rnd) {
        String[] lines = {
            nick + " was erased",
            nick + " stopped existing",
            nick + " belongs to Null now",
            nick + " did not listen",
            nick + " is never coming back",
            nick + " has been claimed",
            nick + " was watching too long",
            nick + " was not supposed to see that",
            "Null kept " + nick,
            "the save remembers " + nick,
            nick + " turned around too late",
            nick + " was never here",
            "disk write error: " + nick + ".dat"
        };
        // Each of the 13 lines is equally likely.
        return lines[rnd.nextInt(lines.length)];
    }
}
