// Stand-in for net.minecraft.client.gui.components.PlainTextButton: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class PlainTextButton extends Button {
    private final Font font;

    public PlainTextButton(int x, int y, int width, int height, Component message, OnPress onPress, Font font) {
        super(x, y, width, height, message, onPress, DEFAULT_NARRATION);
        this.font = font;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Unlike the real button, hovering adds no underline.
        graphics.drawString(font, getMessage().getString(), getX(), getY(), 0xFFFFFFFF, true);
    }
}
