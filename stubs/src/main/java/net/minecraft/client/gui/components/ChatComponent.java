// Stand-in for net.minecraft.client.gui.components.ChatComponent: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class ChatComponent {
    public record GuiMessage(Component content, int addedTime) {}

    private static final int VISIBLE_TICKS = 200;
    private final Minecraft minecraft;
    private final List<GuiMessage> messages = new ArrayList<>();

    public ChatComponent(Minecraft minecraft) { this.minecraft = minecraft; }

    /**
     * Messages are kept without a limit and are not wrapped, unlike Minecraft, which splits them
     * to the chat width and keeps at most 100.
     */
    public void addMessage(Component message) {
        messages.add(new GuiMessage(message, minecraft.gui.getGuiTicks()));
    }

    public List<GuiMessage> getMessages() { return List.copyOf(messages); }

    public void render(GuiGraphics graphics, int tickCount) {
        Font font = minecraft.font;
        int y = graphics.guiHeight() - 48;
        for (int i = messages.size() - 1, shown = 0; i >= 0 && shown < 10; i--, shown++) {
            GuiMessage m = messages.get(i);
            if (tickCount - m.addedTime() >= VISIBLE_TICKS && !(minecraft.screen instanceof net.minecraft.client.gui.screens.ChatScreen)) break;
            graphics.fill(0, y - 1, 320, y + font.lineHeight, 0x80000000);
            graphics.drawString(font, m.content().getString(), 4, y, 0xFFFFFFFF, true);
            y -= font.lineHeight;
        }
    }
}
