/*
 * Keeps the chosen microphone name in memory and mirrors it to microphone.txt inside a ralratra
 * folder in the game directory. The file is read on the first getSelectedMic call, and each
 * setSelectedMic writes it straight back. Both public methods are synchronized on the class, so
 * loading, saving and reading do not overlap.
 */
package ralratra.client;

import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

/**
 * Persisted microphone choice: we save WHICH microphone the player picked,
 * to ralratra/microphone.txt in the game directory.
 */
public final class MicSettings {
    private MicSettings() {}

    private static String selectedMic = null; // null = none chosen
    private static boolean loaded = false;

    private static Path file() {
        return FMLPaths.GAMEDIR.get().resolve("ralratra").resolve("microphone.txt");
    }

    public static synchronized String getSelectedMic() {
        if (!loaded) load();
        return selectedMic;
    }

    public static synchronized void setSelectedMic(String name) {
        selectedMic = name;
        save();
    }

    private static void load() {
        // Marked loaded before reading, so a missing or unreadable file is not retried; a blank
        // file counts as no choice.
        loaded = true;
        try {
            Path f = file();
            if (Files.isRegularFile(f)) {
                String s = Files.readString(f).trim();
                selectedMic = s.isEmpty() ? null : s;
            }
        } catch (Throwable ignored) {
            selectedMic = null;
        }
    }

    private static void save() {
        try {
            Path f = file();
            Files.createDirectories(f.getParent());
            Files.writeString(f, selectedMic == null ? "" : selectedMic);
        } catch (Throwable ignored) {}
    }
}
