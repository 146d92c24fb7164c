// Stand-in for net.minecraft.client.gui.components.events.ContainerEventHandler: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.gui.components.events;

import java.util.List;

public interface ContainerEventHandler extends GuiEventListener {
    List<? extends GuiEventListener> children();

    GuiEventListener getFocused();

    void setFocused(GuiEventListener focused);

    @Override
    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        // No dragging flag is set on a left click here, unlike Minecraft, which also marks the
        // container as dragging.
        for (GuiEventListener child : List.copyOf(children())) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                setFocused(child);
                return true;
            }
        }
        return false;
    }

    @Override
    default boolean mouseReleased(double mouseX, double mouseY, int button) {
        GuiEventListener focused = getFocused();
        return focused != null && focused.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    default boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        GuiEventListener focused = getFocused();
        return focused != null && focused.keyPressed(keyCode, scanCode, modifiers);
    }
}
