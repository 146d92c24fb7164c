// Stand-in for net.minecraft.client.gui.screens.options.OptionsScreen: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.network.chat.Component;

public class OptionsScreen extends Screen {
    private final Screen lastScreen;
    private final Options options;

    public OptionsScreen(Screen lastScreen, Options options) {
        super(Component.translatable("options.title"));
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override
    protected void init() {
        // Four of vanilla's buttons only; the field of view slider, difficulty, skin, music, chat,
        // language, accessibility and other buttons are absent.
        int y = height / 6 + 42;
        addRenderableWidget(Button.builder(Component.translatable("options.sounds"),
                b -> minecraft.setScreen(new SoundOptionsScreen(this, options))).bounds(width / 2 - 155, y, 150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("options.video"),
                b -> minecraft.setScreen(new VideoSettingsScreen(this, options))).bounds(width / 2 + 5, y, 150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("controls.keybinds"),
                b -> minecraft.setScreen(new KeyBindsScreen(this, options))).bounds(width / 2 - 155, y + 24, 150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("options.resourcepack"),
                b -> minecraft.setScreen(new PackSelectionScreen(this))).bounds(width / 2 + 5, y + 24, 150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(width / 2 - 100, height - 27, 200, 20).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 15, 0xFFFFFFFF);
    }

    @Override
    public void removed() { options.save(); }

    @Override
    public void onClose() { minecraft.setScreen(lastScreen); }
}
