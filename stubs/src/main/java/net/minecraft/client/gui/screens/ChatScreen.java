// Stand-in for net.minecraft.client.gui.screens.ChatScreen: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    private final String initial;

    public ChatScreen(String initial) {
        super(Component.translatable("chat_screen.title"));
        this.initial = initial;
    }

    @Override
    public void renderBackground(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(2, height - 14, width - 2, height - 2, 0x80000000);
        graphics.drawString(font, initial, 4, height - 12, 0xFFE0E0E0, true);
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
