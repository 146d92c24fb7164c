// Stand-in for net.minecraft.client.gui.Gui: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.gui.GuiLayerManager;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

public class Gui {
    private final Minecraft minecraft;
    private final ChatComponent chat;
    private final GuiLayerManager layerManager = new GuiLayerManager();
    private Component overlayMessage;
    private int overlayMessageTime;
    private int tickCount;
    private boolean showDebugScreen;
    private boolean showTabList;
    /** The held stack last seen, and how many more ticks its name shows above the hotbar. */
    private ItemStack lastToolHighlight = ItemStack.EMPTY;
    private int toolHighlightTimer;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.chat = new ChatComponent(minecraft);
        // Only six vanilla layers are registered in this stub, unlike Minecraft's Gui, which also
        // draws the hotbar, crosshair, health and other layers.
        layerManager.add(VanillaGuiLayers.EXPERIENCE_BAR, this::renderExperienceBar);
        layerManager.add(VanillaGuiLayers.SELECTED_ITEM_NAME, this::renderSelectedItemName);
        layerManager.add(VanillaGuiLayers.OVERLAY_MESSAGE, this::renderOverlayMessage);
        layerManager.add(VanillaGuiLayers.CHAT, (g, dt) -> { if (!minecraft.options.hideGui) chat.render(g, tickCount); });
        layerManager.add(VanillaGuiLayers.TAB_LIST, this::renderTabList);
        layerManager.add(VanillaGuiLayers.DEBUG_OVERLAY, this::renderDebugOverlay);
    }

    public ChatComponent getChat() { return chat; }

    public GuiLayerManager getLayerManager() { return layerManager; }

    public int getGuiTicks() { return tickCount; }

    /**
     * The animateColor argument is ignored in this stub, so the message never cycles colors as it
     * does in Minecraft.
     */
    public void setOverlayMessage(Component message, boolean animateColor) {
        this.overlayMessage = message;
        this.overlayMessageTime = 60;
    }

    public Component getOverlayMessage() { return overlayMessageTime > 0 ? overlayMessage : null; }

    public void toggleDebugScreen() { showDebugScreen = !showDebugScreen; }

    /** Tab held down shows the tab list; the stand-in's key press holds it until the next one. */
    public void toggleTabList() { showTabList = !showTabList; }

    public void tick() {
        tickCount++;
        if (overlayMessageTime > 0) overlayMessageTime--;
        if (minecraft.player == null) return;
        // A new held item, or a new name on it, shows its name for 40 ticks.
        ItemStack held = minecraft.player.getInventory().getSelected();
        if (held.isEmpty()) toolHighlightTimer = 0;
        else if (lastToolHighlight.isEmpty() || !held.is(lastToolHighlight.getItem())
                || !held.getHoverName().getString().equals(lastToolHighlight.getHoverName().getString())) toolHighlightTimer = 40;
        else if (toolHighlightTimer > 0) toolHighlightTimer--;
        lastToolHighlight = held;
    }

    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        if (NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(graphics)).isCanceled()) return;
        layerManager.render(graphics, deltaTracker);
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
    }

    private void renderExperienceBar(GuiGraphics g, DeltaTracker dt) {
        if (minecraft.options.hideGui || minecraft.player == null) return;
        int x = g.guiWidth() / 2 - 91, y = g.guiHeight() - 29;
        // A plain dark bar stands in for Minecraft's textured experience bar, and it shows no
        // progress or level number.
        g.fill(x, y, x + 182, y + 5, 0xFF202020);
    }

    private void renderOverlayMessage(GuiGraphics g, DeltaTracker dt) {
        if (minecraft.options.hideGui || overlayMessageTime <= 0 || overlayMessage == null) return;
        String text = overlayMessage.getString();
        // The message is drawn opaque white for its whole time, unlike Minecraft, which fades it
        // out near the end.
        g.drawString(minecraft.font, text, (g.guiWidth() - minecraft.font.width(text)) / 2, g.guiHeight() - 68, 0xFFFFFFFF, true);
    }

    private void renderSelectedItemName(GuiGraphics g, DeltaTracker dt) {
        if (minecraft.options.hideGui || toolHighlightTimer <= 0 || lastToolHighlight.isEmpty()) return;
        String text = lastToolHighlight.getHoverName().getString();
        g.drawString(minecraft.font, text, (g.guiWidth() - minecraft.font.width(text)) / 2, g.guiHeight() - 59, 0xFFFFFFFF, true);
    }

    private void renderTabList(GuiGraphics g, DeltaTracker dt) {
        if (!showTabList || minecraft.level == null) return;
        List<Component> names = minecraft.level.connection.getTabListNames();
        for (int i = 0; i < names.size(); i++) {
            String s = names.get(i).getString();
            g.drawString(minecraft.font, s, (g.guiWidth() - minecraft.font.width(s)) / 2, 10 + i * 9, 0xFFFFFFFF, true);
        }
    }

    private void renderDebugOverlay(GuiGraphics g, DeltaTracker dt) {
        if (!showDebugScreen) return;
        List<String> left = new ArrayList<>();
        List<String> right = new ArrayList<>();
        // The debug screen shows only these few lines, far fewer than Minecraft's debug screen.
        left.add("Minecraft 1.21.1 (stand-in)");
        if (minecraft.player != null) {
            left.add(String.format("XYZ: %.3f / %.5f / %.3f", minecraft.player.getX(), minecraft.player.getY(), minecraft.player.getZ()));
            // The way the view faces: the horizontal direction of the yaw (south at 0), then yaw and pitch in -180..180.
            double yaw = Mth.wrapDegrees(minecraft.player.getYRot()), pitch = Mth.wrapDegrees(minecraft.player.getXRot());
            Direction d = Direction.from2DDataValue((int) Math.floor(yaw / 90.0 + 0.5));
            left.add(String.format("Facing: %s (Towards %s %s) (%.1f / %.1f)", d.name().toLowerCase(), d.getStepX() + d.getStepZ() > 0 ? "positive" : "negative",
                    d.getStepX() != 0 ? "X" : "Z", yaw, pitch));
        }
        if (minecraft.level != null) left.add("Day " + minecraft.level.getDayTime() / 24000L);
        Runtime rt = Runtime.getRuntime();
        right.add("Java: " + System.getProperty("java.version"));
        right.add("Mem: " + (rt.totalMemory() - rt.freeMemory()) * 100 / rt.maxMemory() + "% "
                + (rt.totalMemory() - rt.freeMemory()) / 1048576 + "/" + rt.maxMemory() / 1048576 + "MB");
        NeoForge.EVENT_BUS.post(new CustomizeGuiOverlayEvent.DebugText(left, right));
        Font font = minecraft.font;
        for (int i = 0; i < left.size(); i++) g.drawString(font, left.get(i), 2, 2 + i * font.lineHeight, 0xFFE0E0E0, false);
        for (int i = 0; i < right.size(); i++) {
            String s = right.get(i);
            g.drawString(font, s, g.guiWidth() - 2 - font.width(s), 2 + i * font.lineHeight, 0xFFE0E0E0, false);
        }
    }
}
