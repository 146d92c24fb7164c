// Stand-in for net.minecraft.client.gui.screens.GenericMessageScreen: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** The mod only tells this screen apart from others; the stand-in never opens it. */
public class GenericMessageScreen extends Screen {
    private GenericMessageScreen() { super(Component.empty()); }
}
