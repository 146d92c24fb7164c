// Stand-in for net.minecraft.client.gui.screens.advancements.AdvancementsScreen: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.gui.screens.advancements;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class AdvancementsScreen extends net.minecraft.client.gui.screens.Screen {
    private final Screen lastScreen;

    /**
     * Shows no tabs or advancement tree; vanilla also takes the client's advancements to draw
     * them.
     */
    public AdvancementsScreen(Screen lastScreen) {
        super(Component.translatable("gui.advancements"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(width / 2 - 100, height - 27, 200, 20).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 15, 0xFFFFFFFF);
    }

    @Override
    public void onClose() { minecraft.setScreen(lastScreen); }
}
