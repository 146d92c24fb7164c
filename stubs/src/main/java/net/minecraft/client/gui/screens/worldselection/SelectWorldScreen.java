// Stand-in for net.minecraft.client.gui.screens.worldselection.SelectWorldScreen: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SelectWorldScreen extends net.minecraft.client.gui.screens.Screen {
    protected final Screen lastScreen;

    public SelectWorldScreen(Screen lastScreen) {
        super(Component.translatable("selectWorld.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        // No world list or search box; the play button starts the game at once, and vanilla's
        // Delete and Re-Create buttons are absent.
        addRenderableWidget(Button.builder(Component.translatable("selectWorld.select"), b -> minecraft.startSingleplayer())
                .bounds(width / 2 - 154, height - 52, 150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("selectWorld.create"),
                b -> minecraft.setScreen(new CreateWorldScreen(this))).bounds(width / 2 + 4, height - 52, 150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("selectWorld.edit"),
                b -> minecraft.setScreen(new EditWorldScreen(this))).bounds(width / 2 - 154, height - 28, 72, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.back"), b -> onClose())
                .bounds(width / 2 + 82, height - 28, 72, 20).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 8, 0xFFFFFFFF);
    }

    @Override
    public void onClose() { minecraft.setScreen(lastScreen); }
}
