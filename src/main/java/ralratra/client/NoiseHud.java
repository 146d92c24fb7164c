/*
 * Draws a small panel near the bottom-right corner showing a 0..100 noise level that callers push
 * in through update. update only stores a clamped target. render, exposed as LAYER, eases a
 * displayed value toward that target on every frame. From the eased value it derives the bar fill,
 * the border, icon and label colors, and whether the panel is shown at all. The two static fields
 * are shared between whoever calls update and the render layer.
 */
package ralratra.client;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.ChatScreen;

/**
 * Client-side "Noise" HUD showing a 0..100 percent noise level.
 */
public final class NoiseHud {
    private NoiseHud() {}

    /**
     * Target level set by update, always within 0..100 after clamping.
     */
    private static int currentNoise = 0;
    /**
     * Smoothed value actually drawn; it trails currentNoise, so the bar glides instead of jumping.
     */
    private static float display = 0f;

    public static void update(int percent) {
        currentNoise = Math.max(0, Math.min(100, percent));
    }

    public static final LayeredDraw.Layer LAYER = NoiseHud::render;

    private static void render(GuiGraphics g, DeltaTracker dt) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;
        if (mc.options.hideGui) return;
        // The chat screen keeps the panel visible, while any other open screen hides it.
        if (mc.screen != null && !(mc.screen instanceof ChatScreen)) return;

        // Each frame closes a quarter of the gap per elapsed tick, capped at the whole gap so a
        // long frame lands on the target without overshooting; with display 0, target 80 and one
        // tick elapsed, display becomes 20.
        display += (currentNoise - display) * Math.min(1f, dt.getRealtimeDeltaTicks() * 0.25f);
        // Both values are checked so the panel stays up while a high display is still decaying
        // toward a near-zero target.
        if (display < 2f && currentNoise < 2) return;

        int sw = g.guiWidth();
        int sh = g.guiHeight();
        Font font = mc.font;
        long now = System.currentTimeMillis();

        // ── Layout ────────────────────────────────────────────────────────────
        int barW = 90, barH = 6, pad = 6;
        // With these sizes the panel is 90 + 12 + 14 = 116 pixels wide.
        int panelW = barW + pad * 2 + 14;   // +14 for icon
        int panelH = barH + pad * 2 + 8;    // +8 for label

        // Anchors the panel 8 pixels in from the right and bottom edges.
        int px = sw - panelW - 8;
        int py = sh - panelH - 8;

        float frac = display / 100f;
        boolean loud = display >= 65f;
        boolean audible = display >= 35f;

        // ── Background ────────────────────────────────────────────────────────
        GuiAssets.gradientFillVertical(g, px, py, panelW, panelH, 0xCC0E0606, 0xCC050000);

        // Border — color shifts with noise level
        int border = loud ? 0xFFFF3333 : audible ? 0xFFE6C24A : 0xFF4A4A4A;
        g.fill(px,              py,              px + panelW, py + 1,        border);
        g.fill(px,              py + panelH - 1, px + panelW, py + panelH,   border);
        g.fill(px,              py,              px + 1,      py + panelH,   border);
        g.fill(px + panelW - 1, py,              px + panelW, py + panelH,   border);

        // ── Icon: waveform drawn as 3 bars, pulsing when loud ─────────────────
        int iconX = px + pad;
        int iconCY = py + pad + barH / 2 + 4;
        int waveColor = loud ? 0xFFFF3333 : audible ? 0xFFE6C24A : 0xFF66CC66;
        // Draw a crude ear/wave icon — 3 vertical bars with varying heights
        for (int i = 0; i < 3; i++) {
            int h = 2 + i * 2;
            // When loud, alpha swings between 80 and 240, and each bar is offset by its index so
            // the three pulse out of step.
            int a = loud ? (int)(160 + 80 * Math.sin(now / 120.0 + i)) : 200;
            int col = (Math.min(255, a) << 24) | (waveColor & 0x00FFFFFF);
            g.fill(iconX + i * 3, iconCY - h, iconX + i * 3 + 1, iconCY + h, col);
        }

        // ── Bar ───────────────────────────────────────────────────────────────
        int barX = iconX + 12;
        int barY = py + pad + 4;

        // Track background
        g.fill(barX - 1, barY - 1, barX + barW + 1, barY + barH + 1, 0xFF000000);
        g.fill(barX,     barY,     barX + barW,     barY + barH,     0xFF12080A);

        // Truncated to whole pixels; display 50 fills 45 of the 90 columns.
        int fill = (int)(barW * frac);
        // Color gradient across bar: green → gold → red
        for (int i = 0; i < fill; i++) {
            // Color depends on a column's place on the full bar, not on the fill length: columns
            // 0..31 are green, 32..58 gold and the rest red.
            float t = (float)i / barW;
            int col = t < 0.35f ? 0xFF66CC66 : t < 0.65f ? 0xFFE6C24A : 0xFFFF3333;
            g.fill(barX + i, barY, barX + i + 1, barY + barH, col);
        }

        // Threshold tick marks (at 35% and 65%)
        g.fill(barX + (int)(barW * 0.35f), barY, barX + (int)(barW * 0.35f) + 1, barY + barH, 0x66000000);
        g.fill(barX + (int)(barW * 0.65f), barY, barX + (int)(barW * 0.65f) + 1, barY + barH, 0x66000000);

        // ── Status label ──────────────────────────────────────────────────────
        String status;
        int statusColor;
        if (loud) {
            status = "THEY HEAR YOU";
            float pulse = 0.5f + 0.5f * (float)Math.sin(now / 150.0);
            // Alpha pulses between 180 and 255 over a fixed red.
            statusColor = (int)(180 + 75 * pulse) << 24 | 0xFF2222;
        } else if (audible) {
            status = "audible";
            statusColor = 0xFFE6C24A;
        } else {
            status = "quiet";
            statusColor = 0xFF88AA88;
        }
        g.drawString(font, status, barX, barY + barH + 3, statusColor, false);
    }
}
