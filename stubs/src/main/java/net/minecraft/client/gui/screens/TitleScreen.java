// Stand-in for net.minecraft.client.gui.screens.TitleScreen: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.PlainTextButton;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    private static final String COPYRIGHT = "Copyright Mojang AB. Do not distribute!";

    public TitleScreen() { super(Component.translatable("narrator.screen.title")); }

    @Override
    protected void init() {
        // Multiplayer, Realms, language, accessibility and NeoForge's Mods buttons are absent, as
        // are the panorama, splash text and logo image; the title is drawn as text.
        int y = height / 4 + 48;
        addRenderableWidget(Button.builder(Component.translatable("menu.singleplayer"),
                b -> minecraft.setScreen(new SelectWorldScreen(this))).bounds(width / 2 - 100, y, 200, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("menu.options"),
                b -> minecraft.setScreen(new OptionsScreen(this, minecraft.options))).bounds(width / 2 - 100, y + 72 + 12, 98, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("menu.quit"),
                b -> minecraft.stop()).bounds(width / 2 + 2, y + 72 + 12, 98, 20).build());
        int cw = font.width(COPYRIGHT);
        addRenderableWidget(new PlainTextButton(width - cw - 2, height - 10, cw, 10, Component.literal(COPYRIGHT), b -> {}, font));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, Component.literal("MINECRAFT"), width / 2, 30, 0xFFFFFFFF);
        graphics.drawString(font, "Minecraft 1.21.1", 2, height - 10, 0xFFFFFFFF, true);
    }

    @Override
    public boolean isPauseScreen() { return false; }

    @Override
    public boolean shouldCloseOnEsc() { return false; }
}
