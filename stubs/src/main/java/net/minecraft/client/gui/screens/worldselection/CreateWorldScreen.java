// Stand-in for net.minecraft.client.gui.screens.worldselection.CreateWorldScreen: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CreateWorldScreen extends net.minecraft.client.gui.screens.Screen {
    private final Screen lastScreen;

    public CreateWorldScreen(Screen lastScreen) {
        super(Component.translatable("selectWorld.create"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        // Starts the game at once without name, game mode or world settings, which vanilla's
        // screen offers in tabs.
        addRenderableWidget(Button.builder(Component.translatable("selectWorld.create"), b -> minecraft.startSingleplayer())
                .bounds(width / 2 - 155, height - 28, 150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> onClose())
                .bounds(width / 2 + 5, height - 28, 150, 20).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 20, 0xFFFFFFFF);
    }

    @Override
    public void onClose() { minecraft.setScreen(lastScreen); }
}
