/*
 * Locks every sound category except music at full volume and turns the sound options screen into a
 * hostile display. Handlers on the NeoForge bus share the work. Screen init relabels and disables
 * the non-music sliders and hides the text labels. The input handlers cancel clicks, drags and
 * arrow keys that could move those sliders, and a render handler paints effects over the screen. A
 * per-tick handler pushes any lowered category back to 1.0 and saves. The handlers share the music
 * slider found at init and the message cooldown.
 */
package ralratra.client;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class VolumeLock {

    private VolumeLock() {}

    /**
     * Measured in client ticks; at 20 ticks per second, 40 ticks keeps messages about two seconds
     * apart.
     */
    private static final int MESSAGE_COOLDOWN_TICKS = 40;
    /**
     * Set by triggerWhisper and onTick, but counted down only in onTick, once per tick; a message
     * can appear only when it is zero.
     */
    private static int cooldown = 0;
    /**
     * The slider whose label mentioned music at the last sound-screen init; onMouseDrag lets drags
     * through only over this widget.
     */
    private static AbstractSliderButton musicSlider = null;

    /**
     * Call once during client setup; calling it twice would register each handler twice.
     */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(VolumeLock::onTick);
        NeoForge.EVENT_BUS.addListener(VolumeLock::onScreenInit);
        NeoForge.EVENT_BUS.addListener(VolumeLock::onRenderPost);
        NeoForge.EVENT_BUS.addListener(VolumeLock::onMouseClick);
        NeoForge.EVENT_BUS.addListener(VolumeLock::onMouseDrag);
        NeoForge.EVENT_BUS.addListener(VolumeLock::onKeyPress);
    }

    private static boolean isSoundScreen(Screen s) {
        return s instanceof net.minecraft.client.gui.screens.options.SoundOptionsScreen;
    }

    /**
     * Matches the current label, which still works after relabeling because onScreenInit gives new
     * labels only to sliders whose original text lacked "music".
     */
    private static boolean isMusicSlider(AbstractSliderButton slider) {
        if (slider == null) return false;
        String label = slider.getMessage() == null ? "" : slider.getMessage().getString().toLowerCase();
        return label.contains("music");
    }

    private static void onScreenInit(ScreenEvent.Init.Post event) {
        // Cleared on every screen init, so a slider from an earlier sound screen is not reused
        // after another screen opens.
        musicSlider = null;
        if (!isSoundScreen(event.getScreen())) return;
        java.util.List<AbstractSliderButton> sliders = new java.util.ArrayList<>();
        collectSliders(event.getScreen(), sliders);
        for (AbstractSliderButton slider : sliders) {
            // Lowercased so the keyword checks here and in pickCursedLabel ignore case.
            String original = slider.getMessage() == null ? "" : slider.getMessage().getString().toLowerCase();
            if (original.contains("music")) {
                musicSlider = slider;
            } else {
                // An inactive slider ignores input; the event handlers below add cancellation on
                // top of this.
                slider.active = false;
                slider.setMessage(pickCursedLabel(original));
                slider.setTooltip(Tooltip.create(
                        Component.literal("U CANNOT VOLUME DOWN")
                                .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD)
                ));
            }
        }
        // Runs after the slider pass and only touches text-label widget types, so the relabeled
        // sliders stay visible.
        hideTitleWidgets(event.getScreen());
    }

    private static void hideTitleWidgets(GuiEventListener node) {
        if (node instanceof AbstractWidget w) {
            // StringWidget, FocusableTextWidget and MultiLineTextWidget are text labels
            String cls = w.getClass().getSimpleName();
            if (cls.contains("StringWidget") || cls.contains("FocusableTextWidget") || cls.contains("MultiLineTextWidget")) {
                w.visible = false;
                // Moving it far left as well as clearing visible puts its bounds outside the
                // screen.
                w.setX(-9999);
            }
        }
        if (node instanceof ContainerEventHandler container) {
            for (GuiEventListener child : container.children()) {
                // Skips a container that lists itself among its children, which would otherwise
                // recurse forever.
                if (child == node) continue;
                hideTitleWidgets(child);
            }
        }
        if (node instanceof net.minecraft.client.gui.components.AbstractSelectionList<?> list) {
            for (Object entry : list.children()) {
                if (entry instanceof GuiEventListener gel) hideTitleWidgets(gel);
            }
        }
    }

    /**
     * Depth-first walk from the given root, appending sliders in traversal order.
     */
    private static void collectSliders(GuiEventListener node, java.util.List<AbstractSliderButton> out) {
        if (node instanceof AbstractSliderButton s) out.add(s);
        if (node instanceof ContainerEventHandler container) {
            for (GuiEventListener child : container.children()) {
                if (child == node) continue;
                collectSliders(child, out);
            }
        }
        // The extra pass runs only for lists that are not containers, so entries already reached
        // through children() are not added twice.
        if (node instanceof net.minecraft.client.gui.components.AbstractSelectionList<?> list
                && !(node instanceof ContainerEventHandler)) {
            for (Object entry : list.children()) {
                if (entry instanceof GuiEventListener gel) collectSliders(gel, out);
            }
        }
    }

    /**
     * Expects an already lowercased label; the first matching keyword wins, so a label containing
     * both "block" and "hostile" gets "BLOCKS HEAR YOU".
     */
    private static Component pickCursedLabel(String lower) {
        String text;
        if (lower.contains("master"))         text = "U CANNOT VOLUME DOWN";
        else if (lower.contains("music"))     text = "MUSIC IS HIS NOW";
        else if (lower.contains("jukebox") || lower.contains("note")) text = "DO NOT MUTE HIM";
        else if (lower.contains("weather"))   text = "STORMS NEVER STOP";
        else if (lower.contains("block"))     text = "BLOCKS HEAR YOU";
        else if (lower.contains("hostile"))   text = "THEY ARE LOUDER NOW";
        else if (lower.contains("friendly"))  text = "PETS ARE GONE";
        else if (lower.contains("player"))    text = "YOUR VOICE IS HIS";
        else if (lower.contains("ambient") || lower.contains("environment")) text = "AMBIENT: NULL";
        else if (lower.contains("voice") || lower.contains("speech")) text = "SPEAK AND HE LISTENS";
        else                                  text = "VOLUME LOCKED BY WHISPER";
        return Component.literal(text).withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
    }

    /**
     * Half-open bounds: a widget at x=10 with width 150 covers mouseX from 10 up to but not
     * including 160.
     */
    private static boolean isOverWidget(AbstractWidget w, double mouseX, double mouseY) {
        return mouseX >= w.getX() && mouseX < w.getX() + w.getWidth()
                && mouseY >= w.getY() && mouseY < w.getY() + w.getHeight();
    }

    /** True if the mouse is over any non-music slider. */
    private static boolean isOverNonMusicSlider(Screen screen, double mouseX, double mouseY) {
        // Walks the widget tree again on every call instead of caching, so it follows the current
        // layout.
        java.util.List<AbstractSliderButton> sliders = new java.util.ArrayList<>();
        collectSliders(screen, sliders);
        for (AbstractSliderButton s : sliders) {
            if (isMusicSlider(s)) continue;
            if (isOverWidget(s, mouseX, mouseY)) return true;
        }
        return false;
    }

    private static void onMouseClick(ScreenEvent.MouseButtonPressed.Pre event) {
        if (!isSoundScreen(event.getScreen())) return;
        if (isOverNonMusicSlider(event.getScreen(), event.getMouseX(), event.getMouseY())) {
            // Cancelling the Pre event keeps the screen from receiving the press at all.
            event.setCanceled(true);
            triggerWhisper();
        }
    }

    private static void onMouseDrag(ScreenEvent.MouseDragged.Pre event) {
        if (!isSoundScreen(event.getScreen())) return;
        // For music slider: allow if over it, cancel elsewhere.
        if (musicSlider != null && isOverWidget(musicSlider, event.getMouseX(), event.getMouseY())) {
            return; // allow music slider drag
        }
        // Cancels every other drag, including drags away from any slider and drags that start on
        // the music slider but leave its bounds.
        event.setCanceled(true);
    }

    private static void onKeyPress(ScreenEvent.KeyPressed.Pre event) {
        if (!isSoundScreen(event.getScreen())) return;
        // Block arrow keys (slider adjustment) — Tab/Enter still allowed for navigation
        int key = event.getKeyCode();
        // Cancelled across the whole screen, so the music slider cannot be moved with arrow keys
        // either.
        if (key == org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT || key == org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT
                || key == org.lwjgl.glfw.GLFW.GLFW_KEY_UP || key == org.lwjgl.glfw.GLFW.GLFW_KEY_DOWN) {
            event.setCanceled(true);
            triggerWhisper();
        }
    }

    private static void triggerWhisper() {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return;
        // While the cooldown is running the input is still cancelled, but no message is shown.
        if (cooldown == 0) {
            Component msg = Component.literal("U CANNOT VOLUME DOWN")
                    .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
            // The false argument turns off colour cycling, so the dark red style is kept.
            if (mc.gui != null) mc.gui.setOverlayMessage(msg, false);
            cooldown = MESSAGE_COOLDOWN_TICKS;
        }
    }

    private static void onRenderPost(ScreenEvent.Render.Post event) {
        if (!isSoundScreen(event.getScreen())) return;

        GuiGraphics g = event.getGuiGraphics();
        Minecraft mc = Minecraft.getInstance();
        Font f = mc.font;
        int w = g.guiWidth();
        int h = g.guiHeight();
        long now = System.currentTimeMillis();
        // Seeded from the clock in 70 ms buckets, so every frame in a bucket draws the same noise,
        // flicker and ghost choice; the pattern changes about 14 times a second.
        java.util.Random rnd = new java.util.Random(now / 70L);

        // Heavy red bleed
        float pulse = 0.5f + 0.5f * (float) Math.sin(now / 480.0);
        // pulse runs from 0 to 1 over a sine period of about 3 s (2π·480 ms), so the red alpha
        // byte swings between 15 and 45.
        int redA = (int) (15 + 30 * pulse);
        // Colours are ARGB ints: the alpha byte is shifted into the top 8 bits and ORed with the
        // RGB value.
        g.fill(0, 0, w, h, (redA << 24) | 0x2A0000);

        // Scanlines
        for (int y = 0; y < h; y += 3) {
            // Darkens one 1-pixel row out of every three.
            g.fill(0, y, w, y + 1, 0x33000000);
        }

        // Static noise
        for (int i = 0; i < 90; i++) {
            int x = rnd.nextInt(w);
            int y = rnd.nextInt(h);
            int a = 30 + rnd.nextInt(80);
            // About one dot in eight is red; the rest are white.
            int c = (rnd.nextInt(8) == 0) ? 0xCC0000 : 0xFFFFFF;
            g.fill(x, y, x + 1, y + 1, (a << 24) | c);
        }

        // Occasional red flash
        if (((now / 280L) % 23L) == 0L) {
            g.fill(0, 0, w, h, 0x44FF0000);
        }

        // Banner with random glitched variants
        String banner = (((now / 1800L) % 5L) == 0L) ? pickGlitch(now) : "U CANNOT VOLUME DOWN";
        float scale = 2.0f;
        // Width is measured unscaled and then doubled to match the pose scale below, so bx centres
        // the enlarged text.
        int bw = (int) (f.width(banner) * scale);
        int bx = w / 2 - bw / 2;
        int by = 8;
        int flicker = 170 + rnd.nextInt(70);
        int color = (flicker << 24) | 0xB80808;

        // About one 70 ms bucket in seven adds a cyan copy shifted by -3..3 pixels; it is drawn
        // first so the red banner covers it.
        if (rnd.nextInt(7) == 0) {
            // Duplicate offset stamp — chromatic ghost
            int dx = (rnd.nextInt(7) - 3);
            // push and pop keep the translate and scale from affecting later draws.
            g.pose().pushPose();
            g.pose().translate(bx + dx, by, 0);
            g.pose().scale(scale, scale, 1.0f);
            g.drawString(f, banner, 0, 0, (flicker << 24) | 0x00CCCC, false);
            g.pose().popPose();
        }
        g.pose().pushPose();
        g.pose().translate(bx, by, 0);
        g.pose().scale(scale, scale, 1.0f);
        g.drawString(f, banner, 0, 0, color, false);
        g.pose().popPose();

        // Sub-text
        String sub = "the sliders are not yours anymore";
        int sw = f.width(sub);
        int suba = 130 + rnd.nextInt(80);
        // Places the sub-text under the scaled banner: 8 + 9·2 + 4 = 30 pixels from the top,
        // taking 9 as the unscaled text height.
        g.drawString(f, sub, w / 2 - sw / 2, by + (int) (9 * scale) + 4, (suba << 24) | 0x550000, false);

        // Fake HUD
        g.drawString(f, "QuickWhispers.exe", 4, 4, 0x99550000, false);
        // A clock counter in 73 ms steps, masked to its low 32 bits so it shows at most eight hex
        // digits.
        String corrupt = "0x" + Long.toHexString((now / 73) & 0xFFFFFFFFL).toUpperCase();
        int cw = f.width(corrupt);
        g.drawString(f, corrupt, w - cw - 4, 4, 0x99550000, false);
        g.drawString(f, "v1.0  signed: Whisper", 4, h - 12, 0x99550000, false);
    }

    private static String pickGlitch(long now) {
        String[] options = {
                "U C4NN0T V0LUME D0WN",
                "U_CANNOT_VOLUME_DOWN",
                "DO NOT TURN HIM DOWN",
                "VOLUME LOCKED BY NULL",
                "HE IS LOUDER NOW",
                "??CANNOT??VOLUME??"
        };
        // Steps through the six variants in order, one per 220 ms.
        return options[(int) ((now / 220L) % options.length)];
    }

    /**
     * Runs on every client tick, even with no screen open, so a volume lowered by any route is
     * raised again on the next tick.
     */
    private static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return;
        Options options = mc.options;
        if (options == null) return;
        boolean changed = false;
        for (SoundSource src : SoundSource.values()) {
            // Music is the only category left at whatever level the player sets.
            if (src == SoundSource.MUSIC) continue;
            OptionInstance<Double> opt = options.getSoundSourceOptionInstance(src);
            if (opt == null) continue;
            double v = opt.get();
            if (v < 1.0) {
                // Only values below 1.0 are changed, so a tick where every category is already
                // full triggers no save.
                opt.set(1.0);
                changed = true;
            }
        }
        // Counted down before the check, so a cooldown set here or by triggerWhisper expires 40
        // ticks later.
        if (cooldown > 0) cooldown--;
        if (changed) {
            // Writing the options file at once keeps the forced values across a restart.
            options.save();
            if (cooldown == 0) {
                Component msg = Component.literal("ERROR.whisper")
                        .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
                // The chat line needs a player; the overlay message is sent whenever the GUI
                // exists.
                if (mc.player != null) mc.player.sendSystemMessage(msg);
                if (mc.gui != null) mc.gui.setOverlayMessage(msg, false);
                cooldown = MESSAGE_COOLDOWN_TICKS;
            }
        }
    }
}
