// Stand-in for net.minecraft.client.gui.screens.ReceivingLevelScreen: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.gui.screens;

import java.util.function.BooleanSupplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class ReceivingLevelScreen extends Screen {
    private final BooleanSupplier levelReceived;

    /**
     * Vanilla's constructor also takes the reason for the change of level; here there is none.
     */
    public ReceivingLevelScreen(BooleanSupplier levelReceived) {
        super(Component.translatable("connect.joining"));
        this.levelReceived = levelReceived;
    }

    @Override
    public void tick() {
        if (levelReceived.getAsBoolean()) onClose();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, Component.translatable("multiplayer.downloadingTerrain"), width / 2, height / 2 - 50, 0xFFFFFFFF);
    }

    @Override
    public boolean shouldCloseOnEsc() { return false; }

    @Override
    public boolean isPauseScreen() { return false; }
}
