// Stand-in for net.minecraft.client.gui.GuiGraphics: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    public record Draw(int x1, int y1, int x2, int y2, String text, ResourceLocation texture) {}

    private final int guiWidth, guiHeight;
    private final PoseStack pose = new PoseStack();
    private final List<Draw> draws = new ArrayList<>();

    public GuiGraphics(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() { return guiWidth; }

    public int guiHeight() { return guiHeight; }

    public PoseStack pose() { return pose; }

    public List<Draw> draws() { return draws; }

    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (Draw d : draws) if (d.text() != null) out.add(d.text());
        return out;
    }

    /**
     * Draws are only recorded, mapped through the current pose, and their color is dropped, unlike
     * Minecraft's GuiGraphics, which renders them.
     */
    private void record(int x1, int y1, int x2, int y2, String text, ResourceLocation tex) {
        PoseStack.Pose p = pose.last();
        draws.add(new Draw(Math.round(p.mapX(x1)), Math.round(p.mapY(y1)), Math.round(p.mapX(x2)), Math.round(p.mapY(y2)), text, tex));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        record(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), null, null);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return x;
        String plain = Font.strip(text);
        record(x, y, x + font.width(plain), y + font.lineHeight, plain, null);
        return x + font.width(plain) + (shadow ? 1 : 0);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.toString(), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
        String s = text.getString();
        drawString(font, s, centerX - font.width(s) / 2, y, color, true);
    }

    /**
     * Empty in this stub, so later draws get no tint, unlike Minecraft, which sets the shader
     * color.
     */
    public void setColor(float r, float g, float b, float a) { }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
        record(x, y, x + width, y + height, null, texture);
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                     int uWidth, int vHeight, int texWidth, int texHeight) {
        record(x, y, x + width, y + height, null, texture);
    }
}
