// Stand-in for net.minecraft.network.chat.contents.TranslatableContents: plain replacement of the members the mod calls (host not served here).
package net.minecraft.network.chat.contents;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public class TranslatableContents implements ComponentContents {
    /** English text for the vanilla keys the mod shows or looks for, plus the lang files the host loads; other keys render as the key. */
    public static final Map<String, String> ENGLISH = new java.util.HashMap<>(Map.ofEntries(
            Map.entry("multiplayer.player.joined", "%s joined the game"),
            Map.entry("multiplayer.player.left", "%s left the game"),
            Map.entry("menu.quit", "Quit Game"), Map.entry("menu.singleplayer", "Singleplayer"),
            Map.entry("menu.options", "Options..."), Map.entry("menu.returnToGame", "Back to Game"),
            Map.entry("menu.returnToMenu", "Save and Quit to Title"), Map.entry("gui.advancements", "Advancements"),
            Map.entry("gui.done", "Done"), Map.entry("gui.back", "Back"), Map.entry("gui.cancel", "Cancel"),
            Map.entry("options.sounds", "Music & Sounds..."), Map.entry("options.video", "Video Settings..."),
            Map.entry("options.resourcepack", "Resource Packs..."), Map.entry("controls.keybinds", "Key Binds..."),
            Map.entry("selectWorld.select", "Play Selected World"), Map.entry("selectWorld.create", "Create New World"),
            Map.entry("selectWorld.edit", "Edit"), Map.entry("selectWorld.title", "Select World"),
            Map.entry("selectWorld.edit.title", "Edit World"), Map.entry("options.title", "Options"),
            Map.entry("options.sounds.title", "Music & Sound Options"), Map.entry("options.videoTitle", "Video Settings"),
            Map.entry("controls.keybinds.title", "Key Binds"), Map.entry("resourcePack.title", "Select Resource Packs"),
            Map.entry("menu.game", "Game Menu"), Map.entry("menu.paused", "Game Paused")));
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
        // An unknown key renders as the key with each argument appended after a space, so key
        // "a.b" with args 1 and 2 gives "a.b 1 2"; Minecraft shows only the key.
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
                // A missing argument becomes an empty string here; Minecraft treats the pattern as
                // malformed and shows it unformatted.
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
