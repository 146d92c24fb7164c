// Stand-in for net.minecraft.network.chat.contents.TranslatableContents: plain replacement of the members the mod calls (host not served here).
package net.minecraft.network.chat.contents;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public class TranslatableContents implements ComponentContents {
    /** English text for the vanilla keys the mod shows or looks for; other keys render as the key. */
    private static final Map<String, String> ENGLISH = Map.of(
            "multiplayer.player.joined", "%s joined the game",
            "multiplayer.player.left", "%s left the game",
            "menu.quit", "Quit Game");
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?s|%%");

    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String getKey() { return key; }

    @Override
    public String text() {
        String pattern = ENGLISH.get(key);
        if (pattern == null) {
            StringBuilder out = new StringBuilder(key);
            for (Object arg : args) out.append(' ').append(render(arg));
            return out.toString();
        }
        Matcher m = ARG.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String value;
            if (m.group().equals("%%")) value = "%";
            else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                value = index < args.length ? render(args[index]) : "";
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static String render(Object arg) {
        return arg instanceof Component c ? c.getString() : String.valueOf(arg);
    }
}
