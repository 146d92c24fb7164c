// Stand-in for net.minecraft.client.MouseHandler: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos, ypos;

    public MouseHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    public double xpos() { return xpos; }

    public double ypos() { return ypos; }

    public boolean onPress(double x, double y, int button) {
        // Position changes only on press and release here, unlike Minecraft, which also updates it
        // on every cursor move.
        xpos = x;
        ypos = y;
        Screen screen = minecraft.screen;
        if (screen == null) return false;
        if (NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, x, y)).isCanceled()) return true;
        boolean handled = screen.mouseClicked(x, y, button);
        NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Post(screen, x, y));
        return handled;
    }

    public boolean onRelease(double x, double y, int button) {
        xpos = x;
        ypos = y;
        return minecraft.screen != null && minecraft.screen.mouseReleased(x, y, button);
    }
}
