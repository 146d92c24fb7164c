// Stand-in for net.minecraft.client.gui.screens.options.OptionsSubScreen: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.network.chat.Component;

public abstract class OptionsSubScreen extends net.minecraft.client.gui.screens.Screen {
    protected final net.minecraft.client.gui.screens.Screen lastScreen;
    protected final Options options;
    protected OptionsList list;

    public OptionsSubScreen(net.minecraft.client.gui.screens.Screen lastScreen, Options options, Component title) {
        super(title);
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override
    protected void init() {
        addRenderableWidget(new StringWidget(0, 11, width, 9, title, font));
        list = new OptionsList(minecraft, width, height - 33 - 32, 32);
        addOptions();
        addRenderableWidget(list);
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(width / 2 - 100, height - 27, 200, 20).build());
    }

    protected abstract void addOptions();

    @Override
    public void removed() { options.save(); }

    @Override
    public void onClose() { minecraft.setScreen(lastScreen); }
}
