// Stand-in for net.minecraft.client.gui.screens.Screen: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public abstract class Screen implements Renderable, net.minecraft.client.gui.components.events.ContainerEventHandler {
    protected final Component title;
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;
    protected final List<Renderable> renderables = new ArrayList<>();
    private final List<GuiEventListener> children = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(Component title) { this.title = title; }

    /**
     * Rebuilds the widgets on every call, where vanilla builds them once and only repositions them
     * on a resize.
     */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        clearWidgets();
        if (!NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Pre(this, children, this::addEventWidget)).isCanceled()) {
            init();
        }
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, children, this::addEventWidget));
    }

    protected void init() {}

    protected <T extends GuiEventListener & Renderable> T addRenderableWidget(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    private void addEventWidget(GuiEventListener listener) {
        if (listener instanceof Renderable r) renderables.add(r);
        children.add(listener);
    }

    protected void clearWidgets() {
        renderables.clear();
        children.clear();
        focused = null;
    }

    @Override
    public List<? extends GuiEventListener> children() { return children; }

    @Override
    public GuiEventListener getFocused() { return focused; }

    @Override
    public void setFocused(GuiEventListener focused) { this.focused = focused; }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        for (Renderable r : List.copyOf(renderables)) r.render(graphics, mouseX, mouseY, partialTick);
    }

    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // A flat fill, translucent over a world and opaque outside one, where vanilla draws the
        // panorama, blur and menu background.
        graphics.fill(0, 0, width, height, minecraft.level != null ? 0x80101010 : 0xFF101010);
    }

    public void tick() {}

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only Escape is handled here; vanilla also moves focus with Tab and the arrow keys.
        if (keyCode == 256 && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        return net.minecraft.client.gui.components.events.ContainerEventHandler.super.keyPressed(keyCode, scanCode, modifiers);
    }

    public boolean shouldCloseOnEsc() { return true; }

    public void onClose() { minecraft.setScreen(null); }

    public void removed() {}

    public boolean isPauseScreen() { return true; }
}
