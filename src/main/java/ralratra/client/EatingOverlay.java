package ralratra.client;

import java.util.Random;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;

/**
 * A short screen flash whenever the local player finishes eating anything.
 * Three flavours, determined by the item just eaten:
 *
 *   - NORMAL       (any plain food) – a subtle vignette tint + a few thin
 *                   drip slivers from the top.
 *   - DISTURBING   (rotten flesh, spider eye, poisonous potato, pufferfish,
 *                   suspicious stew, raw chicken, chorus fruit) – a stronger
 *                   red vignette, more blood drips, splatter blots and a red
 *                   shudder.
 *   - GOLDEN       (golden apple, enchanted golden apple, golden carrot) – a
 *                   warm gold flash with gold drips and sparkles.
 *
 * Only solid fills and the shared vignette are drawn.
 */
public final class EatingOverlay {

    private EatingOverlay() {}

    private static final long EFFECT_DURATION_MS = 1200;

    // 0 = normal, 1 = disturbing, 2 = golden
    private static final int TYPE_NORMAL      = 0;
    private static final int TYPE_DISTURBING  = 1;
    private static final int TYPE_GOLDEN      = 2;

    /**
     * A value of -1 or 0 means no flash is active; render() checks for this first.
     */
    private static long flashStartMs = -1;
    private static int  flashType    = TYPE_NORMAL;

    private static long flashSeed = 0;

    /**
     * The layer is exposed here and its registration happens outside this class; register() only
     * hooks the food event.
     */
    public static final LayeredDraw.Layer LAYER = EatingOverlay::render;

    public static void register() {
        NeoForge.EVENT_BUS.addListener(EatingOverlay::onFinishUseItem);
    }

    private static void onFinishUseItem(LivingEntityUseItemEvent.Finish event) {
        Minecraft mc = Minecraft.getInstance();
        // Finish fires for every living entity, and only the local player's own eating should
        // flash.
        if (event.getEntity() != mc.player) return;
        ItemStack stack = event.getItem();

        FoodProperties food = stack.get(DataComponents.FOOD);
        // Items without the FOOD component, such as potions, are skipped.
        if (food == null) return;

        // Golden foods — enchanted variants included. Checked FIRST so they
        // never fall to the disturbing tier.
        if (stack.is(Items.GOLDEN_APPLE)
            || stack.is(Items.ENCHANTED_GOLDEN_APPLE)
            || stack.is(Items.GOLDEN_CARROT)) {
            trigger(TYPE_GOLDEN);
            return;
        }

        // Disturbing: rotten flesh, spider eye, poisonous potato, pufferfish,
        // suspicious stew, raw chicken, chorus fruit.
        if (stack.is(Items.ROTTEN_FLESH)
            || stack.is(Items.SPIDER_EYE)
            || stack.is(Items.POISONOUS_POTATO)
            || stack.is(Items.PUFFERFISH)
            || stack.is(Items.SUSPICIOUS_STEW)
            || stack.is(Items.CHICKEN)
            || stack.is(Items.CHORUS_FRUIT)) {
            trigger(TYPE_DISTURBING);
            return;
        }

        // Normal foods — everything else.
        trigger(TYPE_NORMAL);
    }

    private static void trigger(int type) {
        flashStartMs = System.currentTimeMillis();
        flashType    = type;
        // Using the start time as seed gives each flash a new drip layout that stays fixed for its
        // full 1.2 seconds.
        flashSeed    = flashStartMs;
    }

    // ------------------------------------------------------------------
    //  Rendering loop
    // ------------------------------------------------------------------

    private static void render(GuiGraphics g, DeltaTracker dt) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;
        if (mc.options.hideGui) return;
        // The chat screen is let through so the flash stays visible while typing; any other open
        // screen hides it.
        if (mc.screen != null && !(mc.screen instanceof ChatScreen)) return;
        if (flashStartMs <= 0) return;

        long now     = System.currentTimeMillis();
        long elapsed = now - flashStartMs;
        // Resetting here ends the flash for good; it shows again only after the next eat.
        if (elapsed > EFFECT_DURATION_MS) {
            flashStartMs = -1;
            return;
        }

        // Sine envelope — rises then falls.
        float t = elapsed / (float) EFFECT_DURATION_MS;
        float intensity = (float) Math.sin(t * Math.PI);
        // sin is 0 at the start and the end, so the first and last frames draw nothing.
        if (intensity <= 0) return;

        int w = g.guiWidth();
        int h = g.guiHeight();

        renderEffect(g, w, h, intensity, t);
    }

    private static void renderEffect(GuiGraphics g, int w, int h, float intensity, float t) {
        // Vignette colour scheme per type.
        int vignetteRgb;
        int dripRgb;
        switch (flashType) {
            case TYPE_DISTURBING -> {
                vignetteRgb = 0x4A0010; // deep crimson
                dripRgb     = 0x8B0000; // dark blood
            }
            case TYPE_GOLDEN -> {
                vignetteRgb = 0x6E5A00; // warm amber
                dripRgb     = 0xFFD700; // gold
            }
            default -> { // TYPE_NORMAL — subtle
                vignetteRgb = 0x3A2810;
                dripRgb     = 0xCC9966;
            }
        }

        // ---- Vignette (edge tint) ----
        // Disturbing: max 130 alpha. Others: max 90.
        int vignetteMaxA = (flashType == TYPE_DISTURBING) ? 130 : 90;
        GuiAssets.drawVignette(g, w, h, vignetteRgb, intensity * vignetteMaxA / 255f);

        // A new Random on the same seed each frame replays the same positions, so drips and splats
        // stay in place while they animate.
        Random rnd = new Random(flashSeed);

        // ---- Drip slivers ----
        // Disturbing: 14 drips. Normal and golden: 8.
        int dripCount = (flashType == TYPE_DISTURBING) ? 14 : 8;

        for (int i = 0; i < dripCount; i++) {
            int x = rnd.nextInt(w);
            int dripLen = 10 + rnd.nextInt(45);
            // Drips grow 80 pixels over the full flash, so each stops at its own length, 10 to 54.
            int progress = (int) Math.min(dripLen, t * 80f);
            int dripA = (int) (200 * intensity);
            int dripW = 1 + rnd.nextInt(2);
            g.fill(x, 0, x + dripW, progress, (dripA << 24) | dripRgb);
            if (progress > 0 && progress < h) {
                g.fill(x - 1, progress, x + dripW + 1, progress + 2, (dripA << 24) | dripRgb);
            }
        }

        // ---- Golden sparkle particles ----
        if (flashType == TYPE_GOLDEN) {
            // The number of sparkles changes each frame, so the later splatter draws would shift;
            // this only works because the golden and disturbing branches never run together.
            int sparkleCount = (int) (28 * intensity);
            for (int i = 0; i < sparkleCount; i++) {
                int x = rnd.nextInt(w);
                int y = rnd.nextInt(h);
                int sa = (int) (220 * intensity);
                int sz = 1 + rnd.nextInt(2);
                g.fill(x, y, x + sz, y + sz, (sa << 24) | 0xFFEE88);
            }
            // Warm golden wash for golden type (on top of base tint).
            int gtA = (int) (28 * intensity);
            g.fill(0, 0, w, h, (gtA << 24) | 0xCCAA44);
        }

        // ---- Disturbing splatter chunks ----
        if (flashType == TYPE_DISTURBING) {
            int splatCount = 6;
            for (int i = 0; i < splatCount; i++) {
                boolean leftSide = rnd.nextBoolean();
                // Splats land within the left or right fifth of the screen; max(1, …) avoids a
                // zero bound on very narrow screens.
                int x = leftSide
                    ? rnd.nextInt(Math.max(1, w / 5))
                    : w - rnd.nextInt(Math.max(1, w / 5));
                int y = rnd.nextInt(h);
                int sz = 3 + rnd.nextInt(5);
                int sa = (int) (180 * intensity);
                // Simple round-ish blob.
                for (int dy = -sz; dy <= sz; dy++) {
                    int span = (int) Math.sqrt(Math.max(0, sz * sz - dy * dy));
                    if (span > 0) {
                        g.fill(x - span, y + dy, x + span + 1, y + dy + 1,
                            (sa << 24) | 0x6E0000);
                    }
                }
            }
            // Screen shudder — a brief horizontal chromatic-aberration shift.
            if (intensity > 0.4f) {
                int caA = (int) (35 * intensity);
                // The red layer is shifted 3 pixels left of the frame.
                g.fill(-3, 0, w - 3, h, (caA << 24) | 0xFF0000);
            }
        }
    }
}
