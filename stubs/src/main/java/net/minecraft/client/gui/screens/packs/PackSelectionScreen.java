// Stand-in for net.minecraft.client.gui.screens.packs.PackSelectionScreen: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.gui.screens.packs;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class PackSelectionScreen extends Screen {
    private final Screen lastScreen;

    /**
     * Lists no packs; vanilla also takes the pack repository, apply callback, pack folder and
     * title.
     */
    public PackSelectionScreen(Screen lastScreen) {
        super(Component.translatable("resourcePack.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        addRenderableWidget(new StringWidget(0, 8, width, 9, title, font));
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(width / 2 - 100, height - 27, 200, 20).build());
    }

    @Override
    public void onClose() { minecraft.setScreen(lastScreen); }
}
