/*
 * Sends each living, non-spectator server player a randomly chosen warning-style chat line at
 * random intervals, and does nothing beyond sending that message. A per-player tick countdown in
 * COOLDOWN drives onTick. The first tick seeds it with roll, and later ticks count it down. At
 * zero, send picks a pattern, format fills it from the player's position and random numbers, and
 * the countdown is re-rolled.
 */
package ralratra;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Periodic FAKE system-warning messages pushed to chat in red/gold.
 * Looks like JVM / GC / OS notices but has no real effect.
 */
public final class MemoryLeakWarnings {
    private MemoryLeakWarnings() {}

    /**
     * Ticks left until each player's next message, keyed by UUID. A missing entry reads as -1 in
     * onTick, which triggers seeding.
     */
    private static final Map<UUID, Integer> COOLDOWN = new HashMap<>();
    private static final int MIN_COOLDOWN = 3600;   // 3 min
    private static final int MAX_COOLDOWN = 9600;   // 8 min

    /**
     * Placeholders filled by format: %cx/%cz are chunk coordinates, %x/%y/%z are block
     * coordinates, %p is milliseconds, %h is a percentage, %ll is a count, and %% is a literal
     * percent sign.
     */
    private static final String[] WARNINGS = {
            "[WARN] Memory leak detected in chunk [%cx,%cz] (heap: %h%%)",
            "[WARN] GC pause %p ms - reclaimed 0 bytes",
            "[WARN] Watchdog thread blocked for %p ms",
            "[WARN] Server thread overloaded - is the server overloaded?",
            "[WARN] Did the system time change, or is the server overloaded? Running %p ms behind",
            "[ERROR] Could not save chunk [%cx,%cz]: corrupted region file",
            "[WARN] Phantom entity detected at [%x,%y,%z] - skipping tick",
            "[WARN] Cannot resolve entity NULL@%x - already removed?",
            "[ERROR] EntityType registry mismatch: expected zombie, got null",
            "[WARN] Saving the game (this may take a moment)",
            "[WARN] World save aborted - lockfile held by Whisper",
            "[ERROR] java.lang.OutOfMemoryError: Java heap space",
            "[ERROR] java.io.IOException: panic.dat (Access is denied)",
            "[WARN] NetworkManager: invalid packet from minecraft:you",
            "[WARN] Unknown player UUID 00000000-0000-0000-0000-000000000000 logged in",
            "[WARN] Detected unauthorized listener on tick thread: NULL",
            "[WARN] Watchdog: server thread is hung for %p ms - he is here",
            "[ERROR] Failed to load save: signature 'NULL' does not match",
            "[WARN] Region file truncated at offset 0xDEADBEEF",
            "[WARN] Memory usage: %h%% - leaked %ll references"
    };

    public static void register() {
        NeoForge.EVENT_BUS.addListener(MemoryLeakWarnings::onTick);
    }

    /**
     * Dead or spectating players return before the countdown is touched, so their timer pauses. A
     * newly seen player gets a rolled delay but no message on that tick, so the first warning
     * comes at least 3601 ticks later.
     */
    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.isAlive() || player.isSpectator()) return;

        UUID id = player.getUUID();
        int remaining = COOLDOWN.getOrDefault(id, -1);
        if (remaining < 0) {
            COOLDOWN.put(id, roll(player.getRandom()));
            return;
        }
        if (remaining > 0) {
            COOLDOWN.put(id, remaining - 1);
            return;
        }
        send(player, player.getRandom());
        COOLDOWN.put(id, roll(player.getRandom()));
    }

    private static void send(ServerPlayer player, RandomSource rnd) {
        String pattern = WARNINGS[rnd.nextInt(WARNINGS.length)];
        String msg = format(pattern, player, rnd);
        // Lines starting with [ERROR] are shown red, and all others gold.
        ChatFormatting color = msg.startsWith("[ERROR]") ? ChatFormatting.RED : ChatFormatting.GOLD;
        player.sendSystemMessage(Component.literal(msg).withStyle(color));
    }

    private static String format(String pattern, ServerPlayer p, RandomSource rnd) {
        // Math.floor keeps chunk indices right for negative coordinates: x = -1 gives -0.0625,
        // which floors to chunk -1. A shift of -5 to +5 chunks is then added.
        int cx = (int) Math.floor(p.getX() / 16) + rnd.nextInt(11) - 5;
        int cz = (int) Math.floor(p.getZ() / 16) + rnd.nextInt(11) - 5;
        // Block coordinates are truncated toward zero and jittered by -20..19 horizontally and
        // -10..9 vertically.
        int x = (int) p.getX() + rnd.nextInt(40) - 20;
        int y = (int) p.getY() + rnd.nextInt(20) - 10;
        int z = (int) p.getZ() + rnd.nextInt(40) - 20;
        // Ranges: ms is 1500..8499, h is 80..99 and leaks is 10000..909999.
        int ms = 1500 + rnd.nextInt(7000);
        int h = 80 + rnd.nextInt(20);
        int leaks = 10000 + rnd.nextInt(900000);
        // With h = 93, "(heap: %h%%)" becomes "(heap: 93%%)", and the final replace collapses the
        // doubled sign to "(heap: 93%)".
        return pattern
                .replace("%cx", String.valueOf(cx))
                .replace("%cz", String.valueOf(cz))
                .replace("%x", String.valueOf(x))
                .replace("%y", String.valueOf(y))
                .replace("%z", String.valueOf(z))
                .replace("%p", String.valueOf(ms))
                .replace("%h", String.valueOf(h))
                .replace("%ll", String.valueOf(leaks))
                .replace("%%", "%");
    }

    /**
     * Returns 3600..9600 inclusive. The +1 makes MAX_COOLDOWN reachable, since nextInt excludes
     * its bound.
     */
    private static int roll(RandomSource rnd) {
        return MIN_COOLDOWN + rnd.nextInt(MAX_COOLDOWN - MIN_COOLDOWN + 1);
    }
}
