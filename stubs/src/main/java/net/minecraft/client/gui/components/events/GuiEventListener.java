// Stand-in for net.minecraft.client.gui.components.events.GuiEventListener: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default boolean mouseClicked(double mouseX, double mouseY, int button) { return false; }

    default boolean mouseReleased(double mouseX, double mouseY, int button) { return false; }

    default boolean keyPressed(int keyCode, int scanCode, int modifiers) { return false; }

    default boolean isMouseOver(double mouseX, double mouseY) { return false; }
}
