/*
 * Plays a one-off chat or sound cue for witness type 0, 1 or 2 and then draws a timed, fading
 * screen overlay until that type's duration ends. trigger stores the type and start time in static
 * fields, and onRenderGui reads them every frame after register has hooked it to the event bus.
 * Each frame turns elapsed time into a sine envelope that rises from 0 to 1 at mid-duration and
 * falls back to 0. Each renderer scales that envelope into an alpha value.
 */
package ralratra.client;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

/** Client-side witness effects: a short chat/sound cue plus a timed screen overlay per witness type. */
public final class HorrorWitnessEffect {
    private HorrorWitnessEffect() {}

    /**
     * A value of -1 means no effect is active. onRenderGui resets it to -1 once the duration has
     * passed.
     */
    private static int activeType = -1;
    /**
     * Wall-clock time is used, so the overlay length does not depend on frame rate or game ticks.
     */
    private static long startMs = 0;

    // Durations in ms
    private static final long DUR_JUMPSCARE = 1800L;
    private static final long DUR_SANITY    = 2600L;
    private static final long DUR_NULL      = 3200L;

    public static void register() {
        // The listener's event type, RenderGuiEvent.Post, is inferred from the method reference,
        // so the overlay is drawn after the rest of the GUI.
        NeoForge.EVENT_BUS.addListener(HorrorWitnessEffect::onRenderGui);
    }

    public static void trigger(int type, String victimName) {
        // The state is set before the player check, so the overlay still runs when there is no
        // player, only without the message and sounds.
        activeType = type;
        startMs    = System.currentTimeMillis();

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        switch (type) {
            case 0 -> {
                // JUMPSCARE: scream to chat, low heartbeat
                mc.player.displayClientMessage(
                    Component.literal("☠ ").withStyle(ChatFormatting.DARK_RED)
                    .append(Component.literal(victimName).withStyle(ChatFormatting.RED))
                    .append(Component.literal(" let out a scream.").withStyle(ChatFormatting.GRAY)),
                    false);
                playSting(mc, SoundEvents.GHAST_SCREAM, 0.28f, 0.38f);
                playSting(mc, SoundEvents.WARDEN_HEARTBEAT, 0.4f, 0.55f);
            }
            // Passing true to displayClientMessage shows the text on the action bar rather than in
            // chat.
            case 1 -> {
                // SANITY: cryptic action bar message, faint wrong-freq sound
                mc.player.displayClientMessage(
                    Component.literal("[something nearby feels wrong]")
                    .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC),
                    true);
                playSting(mc, SoundEvents.WARDEN_HEARTBEAT, 0.50f, 0.42f);
                // AMBIENT_CAVE is held as a holder, so .value() is needed to get the SoundEvent.
                playSting(mc, SoundEvents.AMBIENT_CAVE.value(), 0.35f, 0.70f);
            }
            case 2 -> {
                // NULL: low-pitched warden listening plus a slow heartbeat
                playSting(mc, SoundEvents.WARDEN_LISTENING, 0.65f, 0.45f);
                playSting(mc, SoundEvents.WARDEN_HEARTBEAT, 0.45f, 0.38f);
            }
        }
    }

    private static void playSting(Minecraft mc, SoundEvent ev, float vol, float pitch) {
        // Attenuation NONE with relative positioning at 0,0,0 plays the sound at the given volume
        // wherever the player stands. The sound does not loop and has no delay.
        mc.getSoundManager().play(new SimpleSoundInstance(
            ev.getLocation(), SoundSource.MASTER, vol, pitch,
            SoundInstance.createUnseededRandom(), false, 0,
            SoundInstance.Attenuation.NONE, 0d, 0d, 0d, true));
    }

    private static void onRenderGui(RenderGuiEvent.Post event) {
        if (activeType < 0) return;
        long elapsed = System.currentTimeMillis() - startMs;
        // Any type above 1 uses DUR_NULL, but the switch below only draws types 0 to 2.
        long duration = switch (activeType) {
            case 0  -> DUR_JUMPSCARE;
            case 1  -> DUR_SANITY;
            default -> DUR_NULL;
        };
        if (elapsed >= duration) {
            activeType = -1;
            return;
        }

        // For example, 900 ms into the 1800 ms jumpscare gives p = 0.5 and sin = 1, which is peak
        // intensity.
        float p        = (float) elapsed / duration;  // 0→1
        float sin      = (float) Math.sin(p * Math.PI); // peaks at mid

        GuiGraphics g  = event.getGuiGraphics();
        int w = g.guiWidth(), h = g.guiHeight();

        switch (activeType) {
            case 0  -> renderJumpscareWitness(g, w, h, sin, p);
            case 1  -> renderSanityWitness(g, w, h, sin);
            case 2  -> renderNullWitness(g, w, h, sin);
        }
    }

    // ── Jumpscare witness ──────────────────────────────────────────────────────
    // Dark red inward vignette + brief white flash at very start
    private static void renderJumpscareWitness(GuiGraphics g, int w, int h, float sin, float p) {
        // The vignette alpha peaks at 120 mid-effect. At p = 0.25, sin is about 0.71, giving an
        // alpha of about 84.
        renderVignette(g, w, h, (int)(120 * sin), 0x880000);

        // Instant white flash in the first 12%
        if (p < 0.12f) {
            // The flash alpha falls linearly from 60 at p = 0 to 0 at p = 0.12. At p = 0.06 it is
            // 30.
            int fa = (int)(60 * (1f - p / 0.12f));
            g.fill(0, 0, w, h, (fa << 24) | 0xFFFFFF);
        }
    }

    // ── Sanity-check witness ───────────────────────────────────────────────────
    // Faint dark purple vignette only
    private static void renderSanityWitness(GuiGraphics g, int w, int h, float sin) {
        renderVignette(g, w, h, (int)(80 * sin), 0x330044);
    }

    // ── Null witness ───────────────────────────────────────────────────────────
    // Overall black dimming that swells and fades
    private static void renderNullWitness(GuiGraphics g, int w, int h, float sin) {
        // The alpha goes in the top byte of the ARGB colour and peaks at 180 of 255 mid-effect.
        g.fill(0, 0, w, h, ((int)(180 * sin) << 24) | 0x000000);
    }

    // Draw an edge vignette at custom alpha
    private static void renderVignette(GuiGraphics g, int w, int h, int maxA, int rgb) {
        // Simple 4-sided approximation using the inset-rect approach
        // t=0 → centre, t=1 → edge
        int steps = 14;
        for (int i = 1; i <= steps; i++) {
            float t = (float) i / steps;
            // The cubic curve keeps inner bands faint. With maxA = 120, step 7 (t = 0.5) gives 15
            // and step 14 gives 120.
            int a = (int)(maxA * t * t * t);
            if (a <= 0) continue;
            int color = (a << 24) | rgb;
            // The inset shrinks from about 30% of the size toward 0 as t rises, so the bands stack
            // and the edges darken the most. At step 14 both insets are 0 and nothing is drawn.
            int insetX = (int)(w * (1f - t) * 0.3f);
            int insetY = (int)(h * (1f - t) * 0.3f);
            if (insetX > 0) {
                g.fill(0,        0, insetX,  h, color);
                g.fill(w-insetX, 0, w,        h, color);
            }
            if (insetY > 0) {
                // The top and bottom strips span only between the side strips, so within one step
                // the corners are not covered twice.
                g.fill(insetX, 0,        w-insetX, insetY, color);
                g.fill(insetX, h-insetY, w-insetX, h,      color);
            }
        }
    }
}
