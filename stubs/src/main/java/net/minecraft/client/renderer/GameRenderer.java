// Stand-in for net.minecraft.client.renderer.GameRenderer: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.renderer;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class GameRenderer {
    private final Minecraft minecraft;

    public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    public GuiGraphics render(DeltaTracker deltaTracker) {
        GuiGraphics g = new GuiGraphics(minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
        int mouseX = (int) minecraft.mouseHandler.xpos(), mouseY = (int) minecraft.mouseHandler.ypos();
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(!minecraft.isPaused());
        if (minecraft.getOverlay() != null) {
            minecraft.getOverlay().render(g, mouseX, mouseY, deltaTracker.getRealtimeDeltaTicks());
            return g;
        }
        if (minecraft.level != null) minecraft.gui.render(g, deltaTracker);
        Screen screen = minecraft.screen;
        if (screen != null) {
            if (!NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen, g, mouseX, mouseY, partialTick)).isCanceled()) {
                screen.render(g, mouseX, mouseY, partialTick);
            }
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, g, mouseX, mouseY, partialTick));
        }
        return g;
    }
}
