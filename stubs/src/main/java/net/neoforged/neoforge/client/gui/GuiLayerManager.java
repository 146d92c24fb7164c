// Stand-in for net.neoforged.neoforge.client.gui.GuiLayerManager: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;

public class GuiLayerManager {
    public record NamedLayer(ResourceLocation name, LayeredDraw.Layer layer) {}

    private final List<NamedLayer> layers = new ArrayList<>();

    public int indexOf(ResourceLocation name) {
        for (int i = 0; i < layers.size(); i++) if (layers.get(i).name().equals(name)) return i;
        return -1;
    }

    public void insert(int index, ResourceLocation name, LayeredDraw.Layer layer) {
        if (indexOf(name) >= 0) throw new IllegalArgumentException("GUI layer already registered: " + name);
        layers.add(index, new NamedLayer(name, layer));
    }

    public void add(ResourceLocation name, LayeredDraw.Layer layer) { insert(layers.size(), name, layer); }

    /**
     * Only wraps each layer in pushPose and popPose; NeoForge's manager also posts RenderGuiEvent
     * Pre and Post and per-layer events around drawing.
     */
    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        for (NamedLayer named : List.copyOf(layers)) {
            graphics.pose().pushPose();
            named.layer().render(graphics, deltaTracker);
            graphics.pose().popPose();
        }
    }
}
