// Stand-in for net.minecraft.client.gui.components.AbstractSliderButton: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    protected void setValue(double newValue) {
        double old = value;
        value = Math.max(0.0, Math.min(1.0, newValue));
        if (old != value) applyValue();
        updateMessage();
    }

    private void setValueFromMouse(double mouseX) {
        setValue((mouseX - (getX() + 4)) / (double) (width - 8));
    }

    /**
     * Only a click sets the value; this stub has no onDrag, unlike Minecraft, where dragging the
     * handle also moves it.
     */
    @Override
    public void onClick(double mouseX, double mouseY) { setValueFromMouse(mouseX); }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!active) return false;
        if (keyCode == 263) { setValue(value - 1.0 / (width - 8)); return true; }
        if (keyCode == 262) { setValue(value + 1.0 / (width - 8)); return true; }
        return false;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Plain fills stand in for Minecraft's slider sprites.
        graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF303030);
        int hx = getX() + (int) (value * (width - 8));
        graphics.fill(hx, getY(), hx + 8, getY() + height, active ? 0xFFA0A0A0 : 0xFF606060);
        Font font = Minecraft.getInstance().font;
        String text = getMessage().getString();
        graphics.drawString(font, text, getX() + (width - font.width(text)) / 2, getY() + (height - font.lineHeight) / 2,
                active ? 0xFFFFFFFF : 0xFFA0A0A0, true);
    }
}
