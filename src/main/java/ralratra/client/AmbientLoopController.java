/*
 * Plays looping horror drones and random one-shot stings on the client, picked by which screen or
 * game state is showing. Each client tick, onClientTick classifies the state into a context
 * string. A context change, or the expiry of a random rotation timer, stops every tracked sound
 * and starts a fresh drone set for that context. A separate cooldown fires a sting at an interval
 * that depends on the context. ACTIVE holds every sound this class started so stopAll can halt
 * them, and it is pruned each tick of sounds the sound manager no longer reports as active.
 */
package ralratra.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.options.SoundOptionsScreen;
import net.minecraft.client.gui.screens.options.VideoSettingsScreen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.EditWorldScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class AmbientLoopController {

    // Contexts: "TITLE", "PAUSE", "WORLDS" (world list/create/edit), "OPTIONS",
    // "MENU" (any other screen), "INGAME" (level + player present, no screen),
    // "LOADING" (connect / level loading / progress screens), "NONE" (no screen
    // and no world).
    private static final SoundEvent[] MENU_DRONES = {
        SoundEvents.AMBIENT_SOUL_SAND_VALLEY_LOOP.value(),
        SoundEvents.AMBIENT_BASALT_DELTAS_LOOP.value(),
        SoundEvents.AMBIENT_NETHER_WASTES_LOOP.value(),
        SoundEvents.AMBIENT_WARPED_FOREST_LOOP.value(),
        SoundEvents.AMBIENT_CRIMSON_FOREST_LOOP.value(),
        SoundEvents.AMBIENT_UNDERWATER_LOOP
    };

    /**
     * Smaller in-game set: it leaves out the nether wastes and crimson forest loops that the menu
     * set has.
     */
    private static final SoundEvent[] INGAME_DRONES = {
        SoundEvents.AMBIENT_SOUL_SAND_VALLEY_LOOP.value(),
        SoundEvents.AMBIENT_BASALT_DELTAS_LOOP.value(),
        SoundEvents.AMBIENT_WARPED_FOREST_LOOP.value(),
        SoundEvents.AMBIENT_UNDERWATER_LOOP
    };

    // Nether ambience plus the warden heartbeat.
    private static final SoundEvent[] LOADING_DRONES = {
        SoundEvents.AMBIENT_SOUL_SAND_VALLEY_LOOP.value(),
        SoundEvents.AMBIENT_BASALT_DELTAS_LOOP.value(),
        SoundEvents.AMBIENT_NETHER_WASTES_LOOP.value(),
        SoundEvents.WARDEN_HEARTBEAT
    };

    /**
     * One-shot stings, drawn uniformly by playSting with a random low pitch.
     */
    private static final SoundEvent[] STING_POOL = {
        SoundEvents.GHAST_SCREAM,
        SoundEvents.WARDEN_NEARBY_CLOSEST,
        SoundEvents.WARDEN_ROAR,
        SoundEvents.WARDEN_ANGRY,
        SoundEvents.WITHER_SPAWN,
        SoundEvents.SCULK_SHRIEKER_SHRIEK,
        SoundEvents.ELDER_GUARDIAN_AMBIENT,
        SoundEvents.ENDER_DRAGON_GROWL,
        SoundEvents.SOUL_ESCAPE.value(),
        SoundEvents.PORTAL_AMBIENT,
        SoundEvents.ENDERMAN_SCREAM,
        SoundEvents.WITHER_AMBIENT,
        SoundEvents.WITHER_DEATH,
        SoundEvents.PIGLIN_BRUTE_DEATH,
        SoundEvents.GOAT_SCREAMING_AMBIENT
    };

    /**
     * Holds both drones and stings, so a rotation or context change also cuts off a sting that is
     * still playing.
     */
    private static final List<ScaryDroneSound> ACTIVE = new ArrayList<>();
    /**
     * The first sting comes about 200 ticks after load, roughly ten seconds at the usual 20 client
     * ticks per second.
     */
    private static int stingCooldown = 200;
    private static int rotateCooldown = 0;
    /**
     * Matches no context at start, so the first tick is treated as a change and starts drones.
     */
    private static String lastContext = "";
    private static final Random RND = new Random();

    private AmbientLoopController() {}

    public static void register() {
        NeoForge.EVENT_BUS.addListener(AmbientLoopController::onClientTick);
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return;

        String context = currentContext(mc);

        if (!context.equals(lastContext)) {
            lastContext = context;
            stopAll(mc);
            startDrones(mc, context);
            // nextInt(1200) yields 0 to 1199, so the next rotation comes 600 to 1799 ticks after a
            // context change.
            rotateCooldown = 600 + RND.nextInt(1200);
        }

        // The timer was just reset on a change, so rotation cannot fire on the same tick as a
        // context switch; later rotations wait 500 to 1699 ticks.
        if (rotateCooldown > 0) rotateCooldown--;
        if (rotateCooldown <= 0) {
            rotateCooldown = 500 + RND.nextInt(1200);
            stopAll(mc);
            startDrones(mc, context);
        }

        // This cooldown is not reset on a context change, so a new context may get a sting soon
        // after it begins.
        if (stingCooldown > 0) stingCooldown--;
        if (stingCooldown <= 0) {
            playSting(mc, context);
            stingCooldown = stingInterval(context);
        }

        // Runs after the plays above, so sounds the manager no longer reports as active are
        // dropped from ACTIVE.
        ACTIVE.removeIf(d -> !mc.getSoundManager().isActive(d));
    }

    /**
     * Order matters: loading screens are checked first, named menus next, and any other open
     * screen falls to MENU. INGAME is returned only when no screen is open and both level and
     * player exist.
     */
    private static String currentContext(Minecraft mc) {
        Screen screen = mc.screen;
        if (isLoadingScreen(screen)) return "LOADING";
        if (screen instanceof TitleScreen) return "TITLE";
        if (screen instanceof PauseScreen) return "PAUSE";
        if (screen instanceof CreateWorldScreen
                || screen instanceof EditWorldScreen
                || screen instanceof SelectWorldScreen) return "WORLDS";
        if (screen instanceof OptionsScreen
                || screen instanceof SoundOptionsScreen
                || screen instanceof VideoSettingsScreen) return "OPTIONS";
        if (screen != null) return "MENU";
        // No screen — gameplay only when both level and player exist
        if (mc.level != null && mc.player != null) return "INGAME";
        return "NONE";
    }

    private static boolean isLoadingScreen(Screen screen) {
        return screen instanceof LevelLoadingScreen
                || screen instanceof ReceivingLevelScreen
                || screen instanceof ProgressScreen
                || screen instanceof GenericMessageScreen
                || screen instanceof ConnectScreen;
    }

    /**
     * Ranges: INGAME 500 to 1499 ticks, LOADING and every menu context 360 to 1059, NONE a fixed
     * 1200.
     */
    private static int stingInterval(String context) {
        return switch (context) {
            case "INGAME" -> 500  + RND.nextInt(1000);
            case "LOADING" -> 360 + RND.nextInt(700);
            case "TITLE", "PAUSE", "WORLDS", "OPTIONS", "MENU" ->
                              360 + RND.nextInt(700);
            default       -> 1200; // NONE — sparse
        };
    }

    /**
     * INGAME, LOADING and TITLE each start two layered loops, the plain menu contexts start one,
     * and NONE starts none. In LOADING the random pick can be the same basalt deltas loop as the
     * second layer.
     */
    private static void startDrones(Minecraft mc, String context) {
        switch (context) {
            case "INGAME" -> {
                // One random drone plus a heartbeat.
                playDrone(mc, INGAME_DRONES[RND.nextInt(INGAME_DRONES.length)], 0.55f, 0.45f);
                playDrone(mc, SoundEvents.WARDEN_HEARTBEAT, 0.30f, 0.55f);
            }
            case "LOADING" -> {
                playDrone(mc, LOADING_DRONES[RND.nextInt(LOADING_DRONES.length)], 0.70f, 0.40f);
                playDrone(mc, SoundEvents.AMBIENT_BASALT_DELTAS_LOOP.value(), 0.45f, 0.30f);
            }
            case "TITLE" -> {
                playDrone(mc, MENU_DRONES[RND.nextInt(MENU_DRONES.length)], 0.60f, 0.42f);
                playDrone(mc, SoundEvents.AMBIENT_SOUL_SAND_VALLEY_LOOP.value(), 0.40f, 0.32f);
            }
            case "PAUSE", "WORLDS", "OPTIONS", "MENU" -> {
                playDrone(mc, MENU_DRONES[RND.nextInt(MENU_DRONES.length)], 0.55f, 0.40f);
            }
            default -> { /* "NONE" — silence */ }
        }
    }

    /**
     * Tracking each drone in ACTIVE is what lets stopAll reach it later.
     */
    private static void playDrone(Minecraft mc, SoundEvent event, float vol, float pitch) {
        ScaryDroneSound drone = new ScaryDroneSound(event, vol, pitch);
        mc.getSoundManager().play(drone);
        ACTIVE.add(drone);
    }

    /**
     * Each sound gets requestStop and is also stopped through the sound manager. The list is
     * cleared only after the loop, since removing entries while iterating would throw.
     */
    private static void stopAll(Minecraft mc) {
        SoundManager sm = mc.getSoundManager();
        for (ScaryDroneSound d : ACTIVE) {
            d.requestStop();
            sm.stop(d);
        }
        ACTIVE.clear();
    }

    /**
     * For NONE nothing plays, but the caller still resets the cooldown to 1200. Pitch lies in 0.35
     * to 0.70; volume is 0.6 to 1.0 in game and 0.45 to 0.80 elsewhere.
     */
    private static void playSting(Minecraft mc, String context) {
        if (context.equals("NONE")) return;
        SoundEvent sting = STING_POOL[RND.nextInt(STING_POOL.length)];
        float pitch = 0.35f + RND.nextFloat() * 0.35f;
        float volume = context.equals("INGAME")
                ? 0.6f + RND.nextFloat() * 0.4f
                : 0.45f + RND.nextFloat() * 0.35f;
        ScaryDroneSound stinger = new ScaryDroneSound(sting, volume, pitch, false);
        mc.getSoundManager().play(stinger);
        ACTIVE.add(stinger);
    }
}
