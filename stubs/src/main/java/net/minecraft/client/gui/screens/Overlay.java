// Stand-in for net.minecraft.client.gui.screens.Overlay: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.gui.screens;

public abstract class Overlay implements net.minecraft.client.gui.components.Renderable {
    public boolean isPauseScreen() { return true; }
}
