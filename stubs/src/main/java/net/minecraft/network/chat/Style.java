// Stand-in for net.minecraft.network.chat.Style: plain replacement of the members the mod calls (host not served here).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null);

    private final Integer color;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean obfuscated;

    private Style(Integer color, Boolean bold, Boolean italic, Boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.obfuscated = obfuscated;
    }

    public Style withColor(int rgb) { return new Style(rgb & 0xFFFFFF, bold, italic, obfuscated); }
    public Style withBold(Boolean value) { return new Style(color, value, italic, obfuscated); }
    public Style withItalic(Boolean value) { return new Style(color, bold, value, obfuscated); }
    public Style withObfuscated(Boolean value) { return new Style(color, bold, italic, value); }

    /**
     * Minecraft's Style also handles underline, strikethrough and reset; here those reach the
     * colour branch.
     */
    public Style applyFormat(ChatFormatting format) {
        return switch (format) {
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            case OBFUSCATED -> withObfuscated(true);
            default -> withColor(format.getColor());
        };
    }

    /** This style with the parent's values filling whatever this one leaves unset. */
    public Style applyTo(Style parent) {
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic, obfuscated != null ? obfuscated : parent.obfuscated);
    }
}
