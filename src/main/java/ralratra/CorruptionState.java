/*
 * Keeps one server-wide level from 0 to MAX_LEVEL that rises with the time players spend online,
 * and stores it in a small text file. register hooks three bus events: server start loads the
 * file, each server tick gathers progress and saves now and then, and server stop saves once more.
 * level and progress are static, so every caller reads the same state, and onLevelUp broadcasts a
 * whisper line each time the level rises.
 */
package ralratra;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class CorruptionState {

    private CorruptionState() {}

    public static final int MAX_LEVEL = 10;
    private static final int BASE_SECONDS_PER_LEVEL = 1800;
    private static final int SAVE_PERIOD_TICKS = 600; // 30s
    private static final String FILE_NAME = "ralratra_corruption.dat";

    private static volatile int level = 0;
    private static volatile int progress = 0;
    private static volatile boolean dirty = false;

    public static void register() {
        NeoForge.EVENT_BUS.addListener(CorruptionState::onStarted);
        NeoForge.EVENT_BUS.addListener(CorruptionState::onStopping);
        NeoForge.EVENT_BUS.addListener(CorruptionState::onServerTick);
    }

    public static int level() { return level; }

    /**
     * Share of the current level's requirement already gathered, capped at 1; at level 2 with
     * progress 2700 it is 2700 / 5400 = 0.5.
     */
    public static float progressFraction() {
        int need = secondsForLevel(level);
        return need <= 0 ? 1f : Math.min(1f, progress / (float) need);
    }

    private static void onStarted(ServerStartedEvent event) {
        load();
    }

    private static void onStopping(ServerStoppingEvent event) {
        save();
    }

    private static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        if (!server.isRunning()) return;

        // Runs once every 20 ticks, about once per second, and each non-spectator player adds one;
        // two players add 2 per second, so level 0 (1800) takes 900 seconds.
        if (server.getTickCount() % 20 == 0) {
            int online = 0;
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                if (!p.isSpectator()) online++;
            }
            if (online > 0 && level < MAX_LEVEL) {
                progress += online;
                dirty = true;
                int need = secondsForLevel(level);
                // A loop rather than one check, so a large progress, such as one loaded from the
                // file, can pay for several levels in one pass; it stops at MAX_LEVEL.
                while (progress >= need && level < MAX_LEVEL) {
                    progress -= need;
                    level++;
                    onLevelUp(server);
                    need = secondsForLevel(level);
                }
            }
        }

        if (dirty && server.getTickCount() % SAVE_PERIOD_TICKS == 0) {
            save();
        }
    }

    /**
     * The requirement grows linearly: level 0 needs 1800, level 1 needs 3600 and level 9 needs
     * 18000.
     */
    private static int secondsForLevel(int currentLevel) {
        return BASE_SECONDS_PER_LEVEL * (currentLevel + 1);
    }

    private static void onLevelUp(MinecraftServer server) {
        String[] lines = {
            "the static is louder",
            "something just moved",
            "it knows where you are",
            "the walls are thinner tonight",
            "it is closer now",
            "don't sleep",
            "the code is rotting",
            "it has your name",
            "turn around. slowly.",
            "you opened a door"
        };
        // level has already been raised, so level 1 picks the first line; the min keeps the index
        // inside the array.
        String pick = lines[Math.min(level - 1, lines.length - 1)];
        Component msg = Component.literal("<Whisper> " + pick)
            .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC);
        server.getPlayerList().broadcastSystemMessage(msg, false);
    }

    private static Path file() {
        return Paths.get(System.getProperty("user.dir", "."), FILE_NAME);
    }

    private static void load() {
        try {
            Path p = file();
            if (!Files.isRegularFile(p)) return;
            String s = new String(Files.readAllBytes(p), StandardCharsets.UTF_8).trim();
            String[] parts = s.split("\\s+");
            // Level is clamped to 0..MAX_LEVEL and progress to at least zero; an empty or
            // non-numeric file throws NumberFormatException, which is logged, and any field not
            // yet assigned keeps its current value.
            if (parts.length >= 1) level = clamp(Integer.parseInt(parts[0]), 0, MAX_LEVEL);
            if (parts.length >= 2) progress = Math.max(0, Integer.parseInt(parts[1]));
        } catch (IOException | NumberFormatException e) {
            System.err.println("[CorruptionState] load failed: " + e);
        }
    }

    private static void save() {
        try {
            // Writes "level progress" over the file; dirty is cleared only after a successful
            // write, so a failed save is retried at the next save period.
            Files.write(file(), (level + " " + progress).getBytes(StandardCharsets.UTF_8));
            dirty = false;
        } catch (IOException e) {
            System.err.println("[CorruptionState] save failed: " + e);
        }
    }

    private static int clamp(int v, int lo, int hi) { return v < lo ? lo : v > hi ? hi : v; }
}
