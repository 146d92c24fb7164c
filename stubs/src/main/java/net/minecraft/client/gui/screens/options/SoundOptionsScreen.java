// Stand-in for net.minecraft.client.gui.screens.options.SoundOptionsScreen: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.gui.screens.options;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;

public class SoundOptionsScreen extends OptionsSubScreen {
    public SoundOptionsScreen(net.minecraft.client.gui.screens.Screen lastScreen, Options options) {
        super(lastScreen, options, Component.translatable("options.sounds.title"));
    }

    @Override
    protected void addOptions() {
        List<AbstractWidget> others = new ArrayList<>();
        for (SoundSource source : SoundSource.values()) {
            AbstractWidget slider = OptionInstance.createSlider(options.getSoundSourceOptionInstance(source), 0, 0, 150);
            if (source == SoundSource.MASTER) list.addBig(slider);
            else others.add(slider);
        }
        // Only volume sliders; vanilla also adds the sound device, subtitles and directional audio
        // options.
        for (int i = 0; i < others.size(); i += 2) {
            list.addSmall(others.get(i), i + 1 < others.size() ? others.get(i + 1) : null);
        }
    }
}
