// Stand-in for net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.client.event;

import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;

public abstract class CustomizeGuiOverlayEvent extends net.neoforged.bus.api.Event {
    private final GuiGraphics guiGraphics;
    private final DeltaTracker partialTick;

    protected CustomizeGuiOverlayEvent(GuiGraphics guiGraphics, DeltaTracker partialTick) {
        this.guiGraphics = guiGraphics;
        this.partialTick = partialTick;
    }

    public GuiGraphics getGuiGraphics() { return guiGraphics; }

    public DeltaTracker getPartialTick() { return partialTick; }

    public static class DebugText extends CustomizeGuiOverlayEvent {
        private final List<String> left;
        private final List<String> right;

        public DebugText(GuiGraphics guiGraphics, DeltaTracker partialTick, List<String> left, List<String> right) {
            super(guiGraphics, partialTick);
            this.left = left;
            this.right = right;
        }

        public List<String> getLeft() { return left; }

        public List<String> getRight() { return right; }
    }
}
