// Stand-in for net.neoforged.neoforge.client.gui.VanillaGuiLayers: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.ResourceLocation;

public final class VanillaGuiLayers {
    public static final ResourceLocation EXPERIENCE_BAR = ResourceLocation.fromNamespaceAndPath("minecraft", "experience_bar");
    public static final ResourceLocation SELECTED_ITEM_NAME = ResourceLocation.fromNamespaceAndPath("minecraft", "selected_item_name");
    public static final ResourceLocation OVERLAY_MESSAGE = ResourceLocation.fromNamespaceAndPath("minecraft", "overlay_message");
    public static final ResourceLocation CHAT = ResourceLocation.fromNamespaceAndPath("minecraft", "chat");
    public static final ResourceLocation TAB_LIST = ResourceLocation.fromNamespaceAndPath("minecraft", "tab_list");
    public static final ResourceLocation DEBUG_OVERLAY = ResourceLocation.fromNamespaceAndPath("minecraft", "debug_overlay");

    private VanillaGuiLayers() {}
}
