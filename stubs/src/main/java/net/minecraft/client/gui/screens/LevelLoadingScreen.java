// Stand-in for net.minecraft.client.gui.screens.LevelLoadingScreen: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.gui.screens;

import java.util.function.IntSupplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class LevelLoadingScreen extends Screen {
    private final IntSupplier progress;

    /**
     * Vanilla takes a chunk progress listener and draws a chunk map; here only a percentage shows.
     */
    public LevelLoadingScreen(IntSupplier progress) {
        super(Component.translatable("narrator.screen.loading"));
        this.progress = progress;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, Component.literal(Math.max(0, Math.min(100, progress.getAsInt())) + "%"),
                width / 2, height / 2 - 4, 0xFFFFFFFF);
    }

    @Override
    public boolean shouldCloseOnEsc() { return false; }

    @Override
    public boolean isPauseScreen() { return false; }
}
