// Stand-in for net.minecraft.client.gui.Font: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public record Line(String text) implements FormattedCharSequence {
        @Override
        public String toString() { return text; }
    }

    public static String strip(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\u00A7' && i + 1 < s.length()) { i++; continue; }
            sb.append(c);
        }
        return sb.toString();
    }

    public int width(String text) {
        if (text == null) return 0;
        String plain = strip(text);
        // Every code point counts as six pixels wide in this stub, unlike Minecraft's font, which
        // adds up each glyph's own advance width.
        return plain.codePointCount(0, plain.length()) * CHAR_WIDTH;
    }

    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (String para : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ")) {
                String candidate = line.isEmpty() ? word : line + " " + word;
                if (!line.isEmpty() && width(candidate) > maxWidth) {
                    out.add(new Line(line.toString()));
                    line = new StringBuilder(word);
                } else {
                    line = new StringBuilder(candidate);
                }
            }
            out.add(new Line(line.toString()));
        }
        return out;
    }
}
