// Stand-in for net.minecraft.network.chat.MutableComponent: plain replacement of the members the mod calls (host not served here).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    public MutableComponent(ComponentContents contents) { this.contents = contents; }

    @Override public ComponentContents getContents() { return contents; }
    @Override public List<Component> getSiblings() { return siblings; }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        Style s = style;
        for (ChatFormatting f : formats) s = s.applyFormat(f);
        return setStyle(s);
    }

    public MutableComponent withStyle(Style other) {
        return setStyle(other.applyTo(style));
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        return setStyle(change.apply(style));
    }

    /**
     * Gives the plain text, where Minecraft's toString is a debug form showing contents, siblings
     * and style.
     */
    @Override
    public String toString() { return getString(); }
}
