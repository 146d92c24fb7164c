// Stand-in for net.minecraft.client.renderer.GameRenderer: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.CameraType;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

public class GameRenderer {
    private final Minecraft minecraft;
    private final float[] fogColor = new float[3];
    private Map<EntityType<?>, EntityRenderer<?>> renderers = Map.of();
    private final List<DrawnEntity> drawnEntities = new ArrayList<>();

    /** An entity drawn in the last frame: the textures its renderer bound in order (the model's, then each layer's), its name tag or null. */
    public record DrawnEntity(Entity entity, List<ResourceLocation> textures, String tag) {}

    public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    /** The renderers that EntityRenderersEvent.RegisterRenderers built, by entity type. */
    public void setEntityRenderers(Map<EntityType<?>, EntityRenderer<?>> renderers) { this.renderers = renderers; }

    public List<DrawnEntity> drawnEntities() { return drawnEntities; }

    public GuiGraphics render(DeltaTracker deltaTracker) {
        drawnEntities.clear();
        GuiGraphics g = new GuiGraphics(minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
        int mouseX = (int) minecraft.mouseHandler.xpos(), mouseY = (int) minecraft.mouseHandler.ypos();
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(!minecraft.isPaused());
        if (minecraft.getOverlay() != null) {
            minecraft.getOverlay().render(g, mouseX, mouseY, deltaTracker.getRealtimeDeltaTicks());
            return g;
        }
        if (minecraft.level != null) {
            computeFogColor();
            renderEntities(partialTick);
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

    /**
     * Each tracked entity in front of the camera (not behind the player) through its registered
     * renderer's own render, with a buffer source that notes the texture of each render type bound;
     * a visible custom name gets its tag.
     */
    @SuppressWarnings("unchecked")
    private void renderEntities(float partialTick) {
        if (minecraft.player == null) return;
        Vec3 eye = minecraft.player.getEyePosition(), look = minecraft.player.getLookAngle();
        for (Entity e : minecraft.level.entitiesForRendering()) {
            EntityRenderer<Entity> renderer = (EntityRenderer<Entity>) renderers.get(e.getType());
            // A test for in front of the eye stands in for Minecraft's frustum culling, so
            // entities off to the side or past the view are still drawn.
            if (renderer == null || e.getEyePosition().subtract(eye).dot(look) <= 0) continue;
            List<ResourceLocation> textures = new ArrayList<>();
            MultiBufferSource buffer = type -> { textures.add(type.texture()); return new VertexConsumer() {}; };
            BlockPos pos = e.blockPosition();
            int light = minecraft.level.getBrightness(LightLayer.SKY, pos) << 20 | minecraft.level.getBrightness(LightLayer.BLOCK, pos) << 4;
            renderer.render(e, e.getYRot(), partialTick, new PoseStack(), buffer, light);
            drawnEntities.add(new DrawnEntity(e, textures, e.isCustomNameVisible() && e.hasCustomName() ? nameTag(e) : null));
        }
    }

    /** The players' tags (one's own only in third person). */
    private void renderNameTags(GuiGraphics g) {
        if (minecraft.player == null) return;
        for (Entity e : minecraft.level.getEntities(null, minecraft.player.getBoundingBox().inflate(64.0),
                x -> x instanceof net.minecraft.world.entity.player.Player
                        && (x != minecraft.player || minecraft.options.getCameraType() != CameraType.FIRST_PERSON))) {
            g.drawString(minecraft.font, nameTag(e), 0, 0, 0xFFFFFFFF, false);
        }
    }

    /** NeoForge's entity renderer posts RenderNameTagEvent for the tag it draws; the tag shows the event's content. */
    private static String nameTag(Entity e) {
        return NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.RenderNameTagEvent(e, e.getName())).getContent().getString();
    }

    private void computeFogColor() {
        // A plain day-time light curve stands in here; Minecraft's FogRenderer also blends biome,
        // weather, fluid and sunrise colors before posting ComputeFogColor.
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
