// Stand-in for net.minecraft.client.gui.components.Renderable: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public interface Renderable {
    void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
}
