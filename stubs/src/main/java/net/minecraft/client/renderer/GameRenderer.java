// Stand-in for net.minecraft.client.renderer.GameRenderer: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.renderer;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

public class GameRenderer {
    private final Minecraft minecraft;
    private final float[] fogColor = new float[3];

    public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    public GuiGraphics render(DeltaTracker deltaTracker) {
        GuiGraphics g = new GuiGraphics(minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
        int mouseX = (int) minecraft.mouseHandler.xpos(), mouseY = (int) minecraft.mouseHandler.ypos();
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(!minecraft.isPaused());
        if (minecraft.getOverlay() != null) {
            minecraft.getOverlay().render(g, mouseX, mouseY, deltaTracker.getRealtimeDeltaTicks());
            return g;
        }
        if (minecraft.level != null) {
            computeFogColor();
            renderNameTags(g);
            minecraft.gui.render(g, deltaTracker);
        }
        Screen screen = minecraft.screen;
        if (screen != null) {
            if (!NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen, g, mouseX, mouseY, partialTick)).isCanceled()) {
                screen.render(g, mouseX, mouseY, partialTick);
            }
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, g, mouseX, mouseY, partialTick));
        }
        return g;
    }

    /** NeoForge's entity renderer posts RenderNameTagEvent for each player it renders (one's own in third person); the tag shows the event's content. */
    private void renderNameTags(GuiGraphics g) {
        if (minecraft.player == null) return;
        for (net.minecraft.world.entity.Entity e : minecraft.level.getEntities(null, minecraft.player.getBoundingBox().inflate(64.0),
                x -> x instanceof net.minecraft.world.entity.player.Player)) {
            var tag = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.RenderNameTagEvent(e, e.getName()));
            g.drawString(minecraft.font, tag.getContent().getString(), 0, 0, 0xFFFFFFFF, false);
        }
    }

    private void computeFogColor() {
        double d0 = (minecraft.level.getDayTime() % 24000L) / 24000.0 - 0.25;
        d0 -= Math.floor(d0);
        double timeOfDay = (d0 * 2.0 + (0.5 - Math.cos(d0 * Math.PI) / 2.0)) / 3.0;
        float light = (float) Math.max(0.0, Math.min(1.0, Math.cos(timeOfDay * Math.PI * 2.0) * 2.0 + 0.5));
        ViewportEvent.ComputeFogColor event = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(
                0.7529412F * (light * 0.94F + 0.06F), 0.84705883F * (light * 0.94F + 0.06F), light * 0.91F + 0.09F));
        fogColor[0] = event.getRed();
        fogColor[1] = event.getGreen();
        fogColor[2] = event.getBlue();
    }

    public float[] getFogColor() { return fogColor.clone(); }
}
