/*
 * Adds a button to the sound options screen after it initialises, sharing the row of an existing
 * button. Clicking it opens MicrophoneScreen with the sound screen as its parent, so closing that
 * screen returns there.
 */
package ralratra.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.options.SoundOptionsScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Adds a Microphone button to the Sound Settings menu (which has a Done button),
 * opening the MicrophoneScreen.
 */
public final class MicrophoneButton {
    private MicrophoneButton() {}

    public static void register() {
        NeoForge.EVENT_BUS.addListener(MicrophoneButton::onInit);
    }

    private static void onInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof SoundOptionsScreen ss)) return;

        // Find the Done button to share its row.
        Button done = null;
        // Takes the first Button in the screen's listener list as the one whose row is shared;
        // which button that is depends on the order the screen added its widgets.
        for (GuiEventListener child : event.getListenersList()) {
            if (child instanceof Button b) {
                done = b;
                break;
            }
        }
        int x, y, w;
        if (done != null) {
            int gap = 4;
            // Splits that button's width around a 4 px gap: a 200 px button shrinks to 98 px, and
            // the new one starts at its x plus 102 with width 98.
            int half = (done.getWidth() - gap) / 2;
            int doneX = done.getX();
            y = done.getY();
            done.setWidth(half);
            x = doneX + half + gap;
            w = half;
        } else {
            // With no Button found, a 150 px button is centred horizontally 51 px above the bottom
            // edge.
            w = 150;
            x = ss.width / 2 - w / 2;
            y = ss.height - 51;
        }

        Button micBtn = Button
                .builder(Component.literal("🎤 Microphone"), btn ->
                        Minecraft.getInstance().setScreen(new MicrophoneScreen(ss)))
                .bounds(x, y, w, 20)
                .build();
        event.addListener(micBtn);
    }
}
