// Stand-in for net.minecraft.client.KeyboardHandler: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    public boolean keyPress(int key, int scanCode, int modifiers) {
        Screen screen = minecraft.screen;
        if (screen != null) {
            if (NeoForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(screen, key)).isCanceled()) return true;
            if (screen.keyPressed(key, scanCode, modifiers)) return true;
            return NeoForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Post(screen, key)).isCanceled();
        }
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            if (minecraft.level != null) minecraft.setScreen(new PauseScreen(true));
            return true;
        }
        if (key == GLFW.GLFW_KEY_F3) {
            minecraft.gui.toggleDebugScreen();
            return true;
        }
        if (key == GLFW.GLFW_KEY_TAB) {
            // Each press toggles the list here, unlike Minecraft, which shows the player list only
            // while the key is held.
            minecraft.gui.toggleTabList();
            return true;
        }
        if (key == GLFW.GLFW_KEY_F1) {
            minecraft.options.hideGui = !minecraft.options.hideGui;
            return true;
        }
        if (key == GLFW.GLFW_KEY_F5) {
            minecraft.options.setCameraType(minecraft.options.getCameraType().cycle());
            return true;
        }
        return false;
    }
}
