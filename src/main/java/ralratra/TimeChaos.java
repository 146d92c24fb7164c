/*
 * Runs a short burst in which the time of day in every level without fixed time jumps between day
 * and night every few ticks. start sets a shared end tick and broadcasts a message and sound to
 * all players. The server tick handler then flips the day/night mode, picks a random time in the
 * matching range, and applies it to each level while keeping the day count. All state is static
 * and shared by the whole server, and the overworld's game time serves as the clock.
 */
package ralratra;

import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Chaos czasu: przez chwile co kilka tickow przelacza dzien/noc we wszystkich swiatach. */
public final class TimeChaos {
    /**
     * 300 ticks, 15 seconds at 20 ticks per second.
     */
    private static final int DURATION_TICKS = 300;
    private static final int SWITCH_INTERVAL = 6;

    private TimeChaos() {}

    private static final Random RNG = new Random();
    /**
     * A value of -1 means no burst is running and the tick handler returns at once.
     */
    private static long endTick = -1L;
    private static long lastSwitchTick = 0L;
    private static boolean dayMode = true;

    public static void register() {
        NeoForge.EVENT_BUS.addListener(TimeChaos::onTick);
    }

    public static void start(MinecraftServer server) {
        if (server == null) return;
        ServerLevel ow = server.overworld();
        if (ow == null) return;
        long now = ow.getGameTime();
        // Taking the maximum means a second start during a burst can extend it but never shorten
        // it.
        endTick = Math.max(endTick, now + DURATION_TICKS);
        // Backdating the last switch by one interval makes the very first tick after start switch
        // at once.
        lastSwitchTick = now - SWITCH_INTERVAL;
        // The starting mode is random; since each switch flips it first, the first applied time
        // can be either day or night.
        dayMode = RNG.nextBoolean();
        server.getPlayerList().broadcastSystemMessage(
                Component.literal("<Whisper> excuse me?").withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC), false);
        for (ServerLevel sl : server.getAllLevels()) {
            sl.players().forEach(p ->
                    sl.playSound(null, p.getX(), p.getY(), p.getZ(),
                            SoundEvents.ENDER_DRAGON_GROWL, SoundSource.HOSTILE, 1.0f, 0.45f));
        }
    }

    private static void onTick(ServerTickEvent.Post event) {
        if (endTick < 0) return;
        MinecraftServer server = event.getServer();
        if (server == null) return;
        ServerLevel ow = server.overworld();
        if (ow == null) return;
        long now = ow.getGameTime();
        // Once the end tick is reached, the burst stops, and levels keep whatever time was last
        // set.
        if (now >= endTick) {
            endTick = -1L;
            return;
        }
        if (now - lastSwitchTick < SWITCH_INTERVAL) return;
        lastSwitchTick = now;
        // zmiana day/night target time
        dayMode = !dayMode;
        // Day times fall in 1000 to 5999 and night times in 14000 to 17999, inside a 24000-tick
        // day.
        long newTime = dayMode ? (1000L + RNG.nextInt(5000)) : (14000L + RNG.nextInt(4000));
        // For each level, the day count is kept: for example, a day time of 50000 with newTime
        // 3000 becomes 50000 - 2000 + 3000 = 51000.
        for (ServerLevel sl : server.getAllLevels()) {
            if (sl.dimensionType().hasFixedTime()) continue; // the End etc.
            // Keep the day count and replace only the time of day.
            sl.setDayTime(sl.getDayTime() - sl.getDayTime() % 24000L + newTime);
            // cue: ambient creepy sound near players
            for (ServerPlayer p : sl.players()) {
                // Each player hears the cave sound with a one-in-three chance on each switch, at a
                // random pitch from 0.3 to 0.9.
                if (RNG.nextInt(3) == 0) {
                    sl.playSound(null, p.getX(), p.getY(), p.getZ(),
                            SoundEvents.AMBIENT_CAVE.value(), SoundSource.HOSTILE,
                            0.6f, 0.3f + RNG.nextFloat() * 0.6f);
                }
            }
        }
    }
}
