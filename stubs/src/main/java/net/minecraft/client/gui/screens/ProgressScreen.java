// Stand-in for net.minecraft.client.gui.screens.ProgressScreen: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class ProgressScreen extends Screen {
    private final boolean clearScreen;
    private Component header;
    private Component stage;
    private int progress;

    public ProgressScreen(boolean clearScreen) {
        super(Component.empty());
        this.clearScreen = clearScreen;
    }

    public void progressStart(Component header) { this.header = header; }

    public void progressStage(Component stage) { this.stage = stage; progress = 0; }

    public void progressStagePercentage(int progress) { this.progress = progress; }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (clearScreen) super.render(graphics, mouseX, mouseY, partialTick);
        if (header != null) graphics.drawCenteredString(font, header, width / 2, 70, 0xFFFFFFFF);
        if (stage != null && progress != 0) {
            graphics.drawCenteredString(font, Component.literal(stage.getString() + " " + progress + "%"), width / 2, 90, 0xFFFFFFFF);
        }
    }

    @Override
    public boolean shouldCloseOnEsc() { return false; }

    @Override
    public boolean isPauseScreen() { return false; }
}
