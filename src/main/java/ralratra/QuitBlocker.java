/*
 * Runs on the client each time the title screen initializes its widgets. It finds any widget whose
 * label uses the menu.quit translation key and sets it inactive, so that button shows greyed out
 * and ignores clicks. Matching the key instead of the visible text works in every language.
 */
package ralratra;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Client-side title screen customization:
 * - Greyed out "Wyjdź z gry" (Quit Game) button — no escape.
 */
public final class QuitBlocker {

    private QuitBlocker() {}

    public static void register() {
        NeoForge.EVENT_BUS.addListener(QuitBlocker::onScreenInit);
    }

    /**
     * Init.Post fires after the children exist, and again on each re-init such as a resize, so
     * rebuilt buttons are disabled again.
     */
    private static void onScreenInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof TitleScreen screen)) return;

        // Disable quit button
        for (GuiEventListener child : screen.children()) {
            if (child instanceof AbstractWidget widget && isQuitButton(widget.getMessage())) {
                widget.active = false;
            }
        }
    }

    /**
     * Labels that are literal or not translatable return false and are left alone.
     */
    private static boolean isQuitButton(Component message) {
        if (message == null) return false;
        if (message.getContents() instanceof TranslatableContents tc) {
            return "menu.quit".equals(tc.getKey());
        }
        return false;
    }
}
