// Stand-in for net.neoforged.neoforge.client.event.RenderGuiEvent: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class RenderGuiEvent extends net.neoforged.bus.api.Event {
    private final GuiGraphics guiGraphics;

    protected RenderGuiEvent(GuiGraphics guiGraphics) { this.guiGraphics = guiGraphics; }

    public GuiGraphics getGuiGraphics() { return guiGraphics; }

    public static class Pre extends RenderGuiEvent implements ICancellableEvent {
        public Pre(GuiGraphics guiGraphics) { super(guiGraphics); }
    }

    public static class Post extends RenderGuiEvent {
        public Post(GuiGraphics guiGraphics) { super(guiGraphics); }
    }
}
