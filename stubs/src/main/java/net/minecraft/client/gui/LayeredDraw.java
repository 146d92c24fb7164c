// Stand-in for net.minecraft.client.gui.LayeredDraw: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;

public class LayeredDraw {
    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphics graphics, DeltaTracker deltaTracker);
    }
}
