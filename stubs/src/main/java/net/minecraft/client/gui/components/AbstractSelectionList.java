// Stand-in for net.minecraft.client.gui.components.AbstractSelectionList: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>> extends AbstractWidget {
    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        public abstract void render(GuiGraphics graphics, int index, int top, int left, int width, int height,
                                    int mouseX, int mouseY, boolean hovering, float partialTick);
    }

    protected final int itemHeight;
    private final List<E> entries = new ArrayList<>();
    private E dragging;

    public AbstractSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.itemHeight = itemHeight;
    }

    public List<E> children() { return Collections.unmodifiableList(entries); }

    protected int addEntry(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    /**
     * No scroll offset or header height enters the row top here, unlike Minecraft's list.
     */
    protected int getRowTop(int index) { return getY() + 4 + index * itemHeight; }

    public int getRowWidth() { return 220; }

    protected int getRowLeft() { return getX() + width / 2 - getRowWidth() / 2; }

    private E entryAt(double mouseY) {
        int index = (int) Math.floor((mouseY - getY() - 4) / itemHeight);
        return index >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (int i = 0; i < entries.size(); i++) {
            int top = getRowTop(i);
            // Rows past the bottom are dropped because this stub has no scrolling, unlike
            // Minecraft's list, which scrolls and clips.
            if (top + itemHeight > getY() + height) break;
            entries.get(i).render(graphics, i, top, getRowLeft(), getRowWidth(), itemHeight - 4, mouseX, mouseY,
                    entryAt(mouseY) == entries.get(i), partialTick);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!isMouseOver(mouseX, mouseY)) return false;
        E entry = entryAt(mouseY);
        dragging = entry;
        return entry != null && entry.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        boolean handled = dragging != null && dragging.mouseReleased(mouseX, mouseY, button);
        dragging = null;
        return handled;
    }
}
