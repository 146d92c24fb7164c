// Stand-in for net.minecraft.client.gui.screens.options.VideoSettingsScreen: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.network.chat.Component;

public class VideoSettingsScreen extends OptionsSubScreen {
    public VideoSettingsScreen(net.minecraft.client.gui.screens.Screen lastScreen, Options options) {
        super(lastScreen, options, Component.translatable("options.videoTitle"));
    }

    /**
     * No options are listed here, unlike the game.
     */
    @Override
    protected void addOptions() {}
}
