// Stand-in for net.minecraft.client.gui.screens.PauseScreen: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.advancements.AdvancementsScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    private final boolean showPauseMenu;

    public PauseScreen(boolean showPauseMenu) {
        super(showPauseMenu ? Component.translatable("menu.game") : Component.translatable("menu.paused"));
        this.showPauseMenu = showPauseMenu;
    }

    @Override
    protected void init() {
        // Four buttons only; vanilla also shows feedback, bug report, statistics, LAN and player
        // reporting buttons, and labels the last one Disconnect in multiplayer.
        if (!showPauseMenu) return;
        int y = height / 4 + 8;
        addRenderableWidget(Button.builder(Component.translatable("menu.returnToGame"),
                b -> minecraft.setScreen(null)).bounds(width / 2 - 102, y + 24 - 16, 204, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.advancements"),
                b -> minecraft.setScreen(new AdvancementsScreen(this))).bounds(width / 2 - 102, y + 48 - 16, 98, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("menu.options"),
                b -> minecraft.setScreen(new OptionsScreen(this, minecraft.options))).bounds(width / 2 + 4, y + 48 - 16, 98, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("menu.returnToMenu"), b -> {
            b.active = false;
            minecraft.disconnect(new TitleScreen());
        }).bounds(width / 2 - 102, y + 120 - 16, 204, 20).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, showPauseMenu ? 40 : 10, 0xFFFFFFFF);
    }
}
