// Stand-in for net.minecraft.client.gui.components.StringWidget: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class StringWidget extends AbstractWidget {
    private final Font font;

    public StringWidget(int x, int y, int width, int height, Component message, Font font) {
        super(x, y, width, height, message);
        this.font = font;
        this.active = false;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        String text = getMessage().getString();
        graphics.drawString(font, text, getX() + (width - font.width(text)) / 2, getY() + (height - font.lineHeight) / 2, 0xFFFFFFFF, true);
    }
}
