// Stand-in for net.minecraft.client.gui.screens.options.controls.KeyBindsScreen: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.gui.screens.options.controls;

import net.minecraft.client.Options;
import net.minecraft.network.chat.Component;

public class KeyBindsScreen extends net.minecraft.client.gui.screens.options.OptionsSubScreen {
    public KeyBindsScreen(net.minecraft.client.gui.screens.Screen lastScreen, Options options) {
        super(lastScreen, options, Component.translatable("controls.keybinds.title"));
    }

    /**
     * No key bindings are listed here, unlike the game.
     */
    @Override
    protected void addOptions() {}
}
