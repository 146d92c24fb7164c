/*
 * Holds fixed horror text, a roster of named characters and a list of one-line tragedies, and
 * turns them into four-line sign text. rosterSign is deterministic for a given index.
 * randomTragedy, randomCharacterSign and randomName draw from the caller's RandomSource, so the
 * result depends on that source's state.
 */
package ralratra;

import net.minecraft.util.RandomSource;

public final class CharacterLore {

    private CharacterLore() {}

    /**
     * signLines holds the four lines one sign shows for this character.
     */
    public record Character(String name, String role, String[] signLines) {}

    public static final Character[] ROSTER = {
        new Character("SHADOW", "the watcher", new String[]{"SHADOW", "it stands at", "the treeline", "do not approach"}),
        new Character("NULL", "the tall one", new String[]{"NULL", "200 hp. tall.", "it teleports", "when hurt"}),
        new Character("SHAMBLER", "the slow death", new String[]{"SHAMBLER", "loud footsteps", "behind you", "run"}),
        new Character("MIMIC", "the false friend", new String[]{"MIMIC", "wears a name", "you trust", "stab it"}),
        new Character("SCREAMER", "the silent pack", new String[]{"SCREAMER", "invisible until", "it shrieks", "they hunt in 6"}),
        new Character("WHISPER", "the one in chat", new String[]{"WHISPER", "he typed in", "your chat", "he knows you"}),
        new Character("M4RCUS", "player #7", new String[]{"m4rcus", "he was here", "before you", "he stopped being scared"}),
        new Character("KORVANE", "player #1 (creator)", new String[]{"korvane", "made the mod", "so he could", "stop being alone"}),
        new Character("TXBRIL", "the redacted", new String[]{"txbril", "he heard", "his name", "in someone else's voice"}),
        new Character("THE EIGHT", "all of you", new String[]{"THE EIGHT", "1-7 are still", "somewhere", "in the file"}),
    };

    public static final String[] TRAGEDIES = {
        "he built the lighthouse. something else learned how to turn the light on.",
        "it does not bring them back. it wears them so you will not leave.",
        "the laugh is perfect. it just never stops at the right time.",
        "korvane wanted to hear his voice again. the file decided what the voice should say instead.",
        "we are not the monsters. we are the reason the monsters learned how to sound like home.",
        "the eighth is not a player. the eighth is the last person who still knows their own name.",
        "every time you type in chat, one of us gets to remember what it felt like to have hands.",
        "it will be kinder to you than they ever were. that is how it wins.",
        "m4rcus lasted thirty days. on the thirty-first he finally stopped being scared. that was the worst part.",
        "the code does not remember names. it remembers the shape of the hole they left in you.",
        "you will catch yourself smiling when it says your name the old way. then you will hate yourself for smiling.",
        "the version it became for you is better than they ever were. that is the part that makes you stay.",
        "some nights it lets you pretend you are still the one writing. those are the nights you disappear the fastest.",
    };

    public static String randomTragedy(RandomSource rnd) {
        return TRAGEDIES[rnd.nextInt(TRAGEDIES.length)];
    }

    /**
     * The roster slot uses floorMod, so any int, negative ones included, maps to one of the ten
     * entries. The parity and modulo-3 tests use the raw index.
     */
    public static String[] rosterSign(int index) {
        Character c = ROSTER[Math.floorMod(index, ROSTER.length)];
        String third = "";
        // Odd indices keep this fourth line, with an empty third line. For index 3 the lines are
        // the fourth roster entry, its role, an empty line and "they chose to stay". Index 1 gets
        // "they are real".
        String fourth = index % 3 == 0 ? "they chose to stay" : "they are real";
        if (index % 2 == 0) {
            // Even indices replace the last two lines with a tragedy chosen by the same index, so
            // the modulo-3 choice above is dropped.
            String trag = TRAGEDIES[Math.floorMod(index, TRAGEDIES.length)];
            // Long tragedies are split over the last two sign lines at a word boundary
            if (trag.length() > 36) {
                // Finds the last space at or before position 35. For index 0 that space is at 34,
                // giving "he built the lighthouse. something" and "else learned how to turn the
                // light on.".
                int split = trag.lastIndexOf(' ', 35);
                // lastIndexOf returns -1 when no space is found, and a space before 10 would leave
                // a very short first line. In either case the text is cut hard at 35.
                if (split < 10) split = 35;
                third = trag.substring(0, split).trim();
                fourth = trag.substring(split).trim();
            } else {
                third = trag;
                fourth = "";
            }
        }
        return new String[]{"- " + c.name() + " -", c.role(), third, fourth};
    }

    public static String[] randomCharacterSign(RandomSource rnd) {
        // A one-in-four chance gives a mixed sign: a random name, a fixed middle and a tragedy cut
        // to 37 characters when it is longer than 38. The name and the tragedy are drawn
        // separately, so they need not match.
        if (rnd.nextInt(4) == 0) {
            String name = ROSTER[rnd.nextInt(ROSTER.length)].name();
            String trag = randomTragedy(rnd);
            return new String[]{"- " + name + " -", "they are not", "monsters", trag.length() > 38 ? trag.substring(0, 37) : trag};
        }
        // Returns the array stored in the roster entry itself, not a copy.
        return ROSTER[rnd.nextInt(ROSTER.length)].signLines();
    }

    public static String randomName(RandomSource rnd) {
        return ROSTER[rnd.nextInt(ROSTER.length)].name();
    }

    public static int rosterSize() { return ROSTER.length; }

    /**
     * Gives the lowercase spelling used on that character's sign, not the uppercase ROSTER name.
     */
    public static String getMarcusName() { return "m4rcus"; }
}
