// Stand-in for net.neoforged.neoforge.client.event.RegisterGuiLayersEvent: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.gui.GuiLayerManager;

public class RegisterGuiLayersEvent extends net.neoforged.bus.api.Event {
    private final GuiLayerManager layers;

    public RegisterGuiLayersEvent(GuiLayerManager layers) { this.layers = layers; }

    private int require(ResourceLocation other) {
        int i = layers.indexOf(other);
        if (i < 0) throw new IllegalArgumentException("Unknown GUI layer: " + other);
        return i;
    }

    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        layers.insert(require(other) + 1, id, layer);
    }

    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) { layers.add(id, layer); }
}
