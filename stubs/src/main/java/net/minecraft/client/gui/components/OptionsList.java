// Stand-in for net.minecraft.client.gui.components.OptionsList: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.gui.components;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;

public class OptionsList extends AbstractSelectionList<OptionsList.Entry> {
    public static class Entry extends AbstractSelectionList.Entry<Entry> implements ContainerEventHandler {
        private final List<AbstractWidget> widgets;
        private GuiEventListener focused;

        Entry(List<AbstractWidget> widgets) { this.widgets = widgets; }

        @Override
        public List<AbstractWidget> children() { return widgets; }

        @Override
        public GuiEventListener getFocused() { return focused; }

        @Override
        public void setFocused(GuiEventListener focused) { this.focused = focused; }

        @Override
        public void render(GuiGraphics graphics, int index, int top, int left, int width, int height,
                           int mouseX, int mouseY, boolean hovering, float partialTick) {
            for (AbstractWidget w : widgets) w.render(graphics, mouseX, mouseY, partialTick);
        }
    }

    public OptionsList(Minecraft minecraft, int width, int height, int y) {
        super(minecraft, width, height, y, 25);
    }

    @Override
    public int getRowWidth() { return 310; }

    /**
     * This stub takes ready widgets and places them right away from the row count, unlike
     * Minecraft, which builds them from option values and positions them while rendering.
     */
    public void addBig(AbstractWidget widget) {
        int top = getRowTop(children().size());
        widget.setPosition(width / 2 - 155, top);
        widget.setWidth(310);
        addEntry(new Entry(List.of(widget)));
    }

    public void addSmall(AbstractWidget left, AbstractWidget right) {
        int top = getRowTop(children().size());
        left.setPosition(width / 2 - 155, top);
        left.setWidth(150);
        if (right == null) {
            addEntry(new Entry(List.of(left)));
            return;
        }
        right.setPosition(width / 2 + 5, top);
        right.setWidth(150);
        addEntry(new Entry(List.of(left, right)));
    }
}
