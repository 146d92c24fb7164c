// Stand-in for net.minecraft.ChatFormatting: plain replacement of the members the mod calls (host not served here).
package net.minecraft;

/**
 * Lacks many game formats, such as BLACK and RESET.
 */
public enum ChatFormatting {
    DARK_RED('4', 0xAA0000),
    DARK_PURPLE('5', 0xAA00AA),
    GOLD('6', 0xFFAA00),
    GRAY('7', 0xAAAAAA),
    DARK_GRAY('8', 0x555555),
    GREEN('a', 0x55FF55),
    RED('c', 0xFF5555),
    YELLOW('e', 0xFFFF55),
    WHITE('f', 0xFFFFFF),
    OBFUSCATED('k', null),
    BOLD('l', null),
    ITALIC('o', null);

    private final char code;
    private final Integer color;

    ChatFormatting(char code, Integer color) {
        this.code = code;
        this.color = color;
    }

    /** The RGB colour, or null for the non-colour formats. */
    public Integer getColor() { return color; }

    /** The legacy section-sign code, as string concatenation shows it. */
    @Override
    public String toString() { return "\u00a7" + code; }
}
