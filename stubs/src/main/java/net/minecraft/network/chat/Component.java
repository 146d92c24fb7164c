// Stand-in for net.minecraft.network.chat.Component: plain replacement of the members the mod calls (host not served here).
package net.minecraft.network.chat;

import java.util.List;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component {
    ComponentContents getContents();

    List<Component> getSiblings();

    /** Plain text: this component's contents followed by its siblings, in order. */
    default String getString() {
        StringBuilder out = new StringBuilder(getContents().text());
        for (Component sibling : getSiblings()) out.append(sibling.getString());
        return out.toString();
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(new PlainTextContents(text));
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args));
    }

    static MutableComponent empty() {
        return literal("");
    }
}
