/*
 * Records each player's recent chat. Every 10 to 30 minutes, it privately whispers one message
 * that is at least 10 minutes old back to the player who wrote it. onChat fills BUFFER, and
 * onServerTick runs one global countdown that calls tryReplay each time it reaches zero.
 */
package ralratra;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class ChatReplay {

    /**
     * Ages and cooldowns are in server ticks, 12000 being 10 minutes at 20 ticks per second.
     */
    private static final int MIN_AGE_TICKS = 12000;
    private static final int MAX_BUFFER = 30;
    private static final int MIN_COOLDOWN = 12000;
    private static final int MAX_COOLDOWN = 36000;

    private ChatReplay() {}

    private static final class Msg {
        final String text;
        final long tickWhen;
        Msg(String text, long tickWhen) { this.text = text; this.tickWhen = tickWhen; }
    }

    /**
     * Per-player queues, oldest message first. Replayed messages are not removed, so the same line
     * can come back again.
     */
    private static final Map<UUID, Deque<Msg>> BUFFER = new HashMap<>();
    /**
     * -1 means not yet rolled. The first server tick only sets the countdown.
     */
    private static int cooldown = -1;

    public static void register() {
        NeoForge.EVENT_BUS.addListener(ChatReplay::onChat);
        NeoForge.EVENT_BUS.addListener(ChatReplay::onServerTick);
    }

    private static void onChat(ServerChatEvent event) {
        ServerPlayer player = event.getPlayer();
        if (player == null) return;
        String text = event.getRawText();
        if (text == null || text.isEmpty()) return;
        // Commands and messages over 180 characters are never stored.
        if (text.startsWith("/")) return;
        if (text.length() > 180) return;
        MinecraftServer server = player.getServer();
        if (server == null) return;
        // Stores the server tick count, which is compared against later tick counts to find a
        // message's age.
        long tick = server.getTickCount();
        Deque<Msg> queue = BUFFER.computeIfAbsent(player.getUUID(), k -> new ArrayDeque<>());
        queue.addLast(new Msg(text, tick));
        while (queue.size() > MAX_BUFFER) queue.pollFirst();
    }

    private static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        if (server == null || server.overworld() == null) return;
        RandomSource rnd = server.overworld().getRandom();
        if (cooldown < 0) { cooldown = roll(rnd); return; }
        if (cooldown > 0) { cooldown--; return; }
        // The next wait is rolled before the attempt, so a failed attempt, with no old enough
        // message or an offline author, still waits a full cooldown.
        cooldown = roll(rnd);
        tryReplay(server, rnd);
    }

    private static void tryReplay(MinecraftServer server, RandomSource rnd) {
        long now = server.getTickCount();
        List<Map.Entry<UUID, Msg>> pool = new ArrayList<>();
        for (var e : BUFFER.entrySet()) {
            for (Msg m : e.getValue()) {
                // Messages younger than 12000 ticks are skipped. A message stored at tick 5000
                // becomes eligible at tick 17000.
                if (now - m.tickWhen < MIN_AGE_TICKS) continue;
                pool.add(Map.entry(e.getKey(), m));
            }
        }
        if (pool.isEmpty()) return;
        // One pick from the pool of all eligible messages, so a player with more old messages is
        // more likely to be chosen.
        var pick = pool.get(rnd.nextInt(pool.size()));
        ServerPlayer target = server.getPlayerList().getPlayer(pick.getKey());
        if (target == null) return;
        Component msg = Component.literal("<Whisper> ")
            .withStyle(ChatFormatting.DARK_RED)
            .append(Component.literal(pick.getValue().text).withStyle(ChatFormatting.GRAY));
        // Sent only to the author, unlike ChatEcho, which broadcasts to everyone.
        target.sendSystemMessage(msg);
    }

    private static int roll(RandomSource rnd) {
        // The +1 makes MAX_COOLDOWN inclusive, so the result is 12000 to 36000.
        return MIN_COOLDOWN + rnd.nextInt(MAX_COOLDOWN - MIN_COOLDOWN + 1);
    }
}
