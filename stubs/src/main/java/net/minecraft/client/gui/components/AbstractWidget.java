// Stand-in for net.minecraft.client.gui.components.AbstractWidget: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, net.minecraft.client.gui.components.events.GuiEventListener {
    protected int width, height;
    private int x, y;
    private Component message;
    private Tooltip tooltip;
    protected boolean isHovered;
    public boolean active = true;
    public boolean visible = true;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() { return x; }

    public int getY() { return y; }

    public void setX(int x) { this.x = x; }

    public void setPosition(int x, int y) { this.x = x; this.y = y; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public void setWidth(int width) { this.width = width; }

    public Component getMessage() { return message; }

    public void setMessage(Component message) { this.message = message; }

    public void setTooltip(Tooltip tooltip) { this.tooltip = tooltip; }

    public boolean isHovered() { return isHovered; }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return active && visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        isHovered = mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        renderWidget(graphics, mouseX, mouseY, partialTick);
        // The tooltip is drawn at once as one plain line next to the cursor, unlike Minecraft,
        // which hands it to the screen to draw over everything else.
        if (isHovered && tooltip != null) {
            String text = tooltip.getMessage().getString();
            graphics.drawString(net.minecraft.client.Minecraft.getInstance().font, text, mouseX + 12, mouseY - 12, 0xFFFFFFFF, true);
        }
    }

    protected abstract void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    public void onClick(double mouseX, double mouseY) {}

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0 || !isMouseOver(mouseX, mouseY)) return false;
        // No click sound plays here, unlike Minecraft, which plays it before onClick.
        onClick(mouseX, mouseY);
        return true;
    }
}
