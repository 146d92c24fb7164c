package ralratra.client;

import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * Universal horror button widget - renderuje button z palety moda (red borders,
 * dark gradient bg, glow przy hover).
 *
 * Uzywa GuiAssets.drawButton(g, x, y, w, h, state) ktory ma proceduralny fallback
 * gdy textura button_normal.png nie istnieje - zawsze wyglada dobrze.
 *
 * Drop-in replacement dla vanilla Button:
 *   addRenderableWidget(new HorrorButton(x, y, w, h, Component.literal("Start"), b -> doAction()));
 */
public class HorrorButton extends Button {

    /** Konstruktor z domyslna narracja. */
    public HorrorButton(int x, int y, int w, int h, Component msg, OnPress onPress) {
        // Uses vanilla default narration, so screen readers announce the message text.
        super(x, y, w, h, msg, onPress, DEFAULT_NARRATION);
    }

    /** Builder pattern (podobny do vanilla Button.builder()). Zwraca Horror builder. */
    public static Builder horrorBuilder(Component msg, OnPress onPress) {
        return new Builder(msg, onPress);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        /**
         * Unset position defaults to 0,0 and size to 100x20, the vanilla button size.
         */
        private int x, y, width = 100, height = 20;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder pos(int x, int y) { this.x = x; this.y = y; return this; }
        public Builder size(int w, int h) { this.width = w; this.height = h; return this; }

        public HorrorButton build() {
            return new HorrorButton(x, y, width, height, message, onPress);
        }
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Minecraft mc = Minecraft.getInstance();

        GuiAssets.ButtonState state;
        if (!active) {
            // Disabled buttons reuse the pressed look; a real pressed or danger state is never
            // chosen here.
            state = GuiAssets.ButtonState.PRESSED;
        } else if (isHovered()) {
            state = GuiAssets.ButtonState.HOVER;
        } else {
            state = GuiAssets.ButtonState.NORMAL;
        }

        // Faktyczny asset rendering
        GuiAssets.drawButton(g, getX(), getY(), getWidth(), getHeight(), state);

        // Text - jasny gdy aktywny (bialy przy hover), wyciszony gdy wylaczony
        int textColor = active
                ? (isHovered() ? 0xFFFFFFFF : GuiAssets.TEXT_PRIMARY)
                : 0xFF666666;

        String text = getMessage().getString();
        int textW = mc.font.width(text);
        // Centred horizontally; text wider than the button starts left of it and is not clipped.
        int tx = getX() + (getWidth() - textW) / 2;
        int y = getY();
        int height = getHeight();
        // This null check comes after mc.font was already used for the width.
        Objects.requireNonNull(mc.font);
        // Vertical centre uses the font line height, so it ignores the descender.
        int ty = y + (height - mc.font.lineHeight) / 2;

        // Cienki black shadow drop (cinematic feeling)
        g.drawString(mc.font, text, tx + 1, ty + 1, 0xCC000000, false);
        g.drawString(mc.font, text, tx, ty, textColor, false);
    }
}
