package ralratra.client;

import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Corrupts the F3 debug overlay text. The corruption pattern is re-rolled
 * every 600 ms: a few lines get glitched characters or are replaced with
 * creepy values, and occasionally a foreign line is inserted at the top.
 */
public final class F3DebugCorruption {
    private F3DebugCorruption() {}

    /**
     * Replacement lines for the left column, also used for the inserted top line.
     */
    private static final String[] CREEPY_LEFT = {
            "biome: minecraft:void", "chunks[S]: NaN", "E: 1/666",
            "P: 0. T: NULL", "ServerChunkCache: 666",
            "Local Difficulty: ???", "Targeted Block: panic.dat",
            "watcher: present", "render distance: -1",
            "tps: NaN", "you are being observed",
            "thread: SHE-IS-WATCHING", "memory: 100% (leaked)",
            "save: corrupt", "biome: he_remembers"
    };
    private static final String[] CREEPY_RIGHT = {
            "FPS: 666", "x: NaN", "y: ???", "z: NaN",
            "Block: NULL", "Targeted Entity: minecraft:you",
            "Light: 0 (he is here)", "Direction: backwards",
            "Heap: 99% (Whisper)", "Mem: 6.66 GB",
            "GPU: phantom_stalker", "Display: corrupted",
            "Java: 1.0_NULL", "OS: panic.dat", "CPU: watching"
    };

    private static final Random RND = new Random();

    public static void register() {
        NeoForge.EVENT_BUS.addListener(F3DebugCorruption::onDebugText);
    }

    private static void onDebugText(CustomizeGuiOverlayEvent.DebugText ev) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return;

        if (mc.player == null || mc.level == null) return;

        long now = System.currentTimeMillis();
        // Seed by 600 ms windows so the corruption stays stable within a
        // window instead of flickering every frame.
        Random windowRnd = new Random(now / 600L);

        corrupt(ev.getLeft(), windowRnd, CREEPY_LEFT);
        corrupt(ev.getRight(), windowRnd, CREEPY_RIGHT);

        // 1/8 chance of a totally foreign line appearing at top of left list.
        if (windowRnd.nextInt(8) == 0 && !ev.getLeft().isEmpty()) {
            // Inserted at index 0. §4 sets dark red and §o sets italic.
            ev.getLeft().add(0, "\u00A74\u00A7o" + CREEPY_LEFT[windowRnd.nextInt(CREEPY_LEFT.length)]);
        }
        if (windowRnd.nextInt(8) == 0 && !ev.getRight().isEmpty()) {
            ev.getRight().add(0, "\u00A74\u00A7o" + CREEPY_RIGHT[windowRnd.nextInt(CREEPY_RIGHT.length)]);
        }
    }

    private static void corrupt(List<String> lines, Random windowRnd, String[] pool) {
        if (lines.isEmpty()) return;
        // Corrupt 1-3 random lines in this group.
        int corruptions = 1 + windowRnd.nextInt(3);
        for (int i = 0; i < corruptions; i++) {
            // The same index can be picked twice, which glitches a line again.
            int idx = windowRnd.nextInt(lines.size());
            String line = lines.get(idx);
            // Null or empty lines are skipped but still count toward the total.
            if (line == null || line.isEmpty()) continue;

            // 1/3 chance of replacing the entire line with a creepy one.
            if (windowRnd.nextInt(3) == 0) {
                // §4 sets dark red for the replaced line.
                lines.set(idx, "\u00A74" + pool[windowRnd.nextInt(pool.length)]);
                continue;
            }
            // Otherwise glitch individual characters inside the line.
            lines.set(idx, glitchString(line, windowRnd));
        }
    }

    private static String glitchString(String s, Random rnd) {
        StringBuilder sb = new StringBuilder(s.length() + 4);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Digits get replaced with other digits
            if (Character.isDigit(c) && rnd.nextInt(4) == 0) {
                sb.append((char) ('0' + rnd.nextInt(10)));
                continue;
            }
            // Letters get replaced with '_', '?', '0' or '#' occasionally
            if (Character.isLetter(c) && rnd.nextInt(20) == 0) {
                char r;
                switch (rnd.nextInt(4)) {
                    case 0 -> r = '_';
                    case 1 -> r = '?';
                    case 2 -> r = '0';
                    default -> r = '#';
                }
                sb.append(r);
                continue;
            }
            sb.append(c);
        }
        // The whole line gets the §c red prefix even when no character changed.
        return "\u00A7c" + sb.toString();
    }
}
