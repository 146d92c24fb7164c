package ralratra;

/**
 * In-memory session config for QuickWhispers.exe.
 * Resets on server restart — no disk I/O.
 */
public final class QWConfig {

    private QWConfig() {}

    /**
     * These static fields are shared by the whole server and are changed by QWConfigCommand. voice
     * and noise have no command or list entry.
     */
    public static boolean jumpscares = true;
    public static boolean events = true;
    public static boolean spawns = true;
    public static boolean whispers = true;
    public static boolean screenEffects = true;
    public static boolean bloodMoon = true;
    public static boolean sessionMemory = true;
    public static boolean voice = true;
    public static boolean noise = true;

    public enum Intensity { LOW, MEDIUM, HIGH }

    public static Intensity intensity = Intensity.MEDIUM;

    /** Multiplier for the current intensity: LOW doubles, HIGH halves. */
    public static float intensityMultiplier() {
        // The value is meant to scale delays or cooldowns, so a bigger number means a calmer game.
        return switch (intensity) {
            case LOW -> 2.0f;
            case MEDIUM -> 1.0f;
            case HIGH -> 0.5f;
        };
    }
}
