// Stand-in for net.minecraft.client.gui.screens.ConnectScreen: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class ConnectScreen extends Screen {
    private final Screen parent;

    public ConnectScreen(Screen parent) {
        super(Component.translatable("connect.connecting"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> minecraft.setScreen(parent))
                .bounds(width / 2 - 100, height / 4 + 120 + 12, 200, 20).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, height / 2 - 50, 0xFFFFFFFF);
    }

    @Override
    public boolean shouldCloseOnEsc() { return false; }
}
