// Stand-in for net.minecraft.client.Minecraft: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    public static final String GAME_DIR_PROPERTY = "minecraft.gameDir";
    private static Minecraft instance;

    public final File gameDirectory;
    public final Options options;
    public final Font font = new Font();
    public final Gui gui;
    public final GameRenderer gameRenderer;
    public final MouseHandler mouseHandler;
    public final KeyboardHandler keyboardHandler;
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    private Overlay overlay;
    private final Window window;
    private final ResourceManager resourceManager;
    private final SoundManager soundManager;
    private final MusicManager musicManager;
    private final DeltaTracker.Timer deltaTracker = new DeltaTracker.Timer(20.0F);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private Runnable singleplayerStarter, singleplayerStopper;
    private volatile boolean running = true;
    private boolean pause;

    public Minecraft(File gameDirectory) {
        instance = this;
        this.gameDirectory = gameDirectory;
        this.options = new Options(gameDirectory);
        this.window = new Window("Minecraft* 1.21.1", 854, 480, 2);
        this.resourceManager = new ResourceManager(Minecraft.class.getClassLoader());
        this.soundManager = new SoundManager(resourceManager);
        this.musicManager = new MusicManager(this);
        this.gui = new Gui(this);
        this.gameRenderer = new GameRenderer(this);
        this.mouseHandler = new MouseHandler(this);
        this.keyboardHandler = new KeyboardHandler(this);
    }

    public static Minecraft getInstance() {
        // Builds a client on first call here, unlike Minecraft, which only returns the instance
        // its own startup created.
        if (instance == null) new Minecraft(new File(System.getProperty(GAME_DIR_PROPERTY, "run")));
        return instance;
    }

    public Window getWindow() { return window; }

    public SoundManager getSoundManager() { return soundManager; }

    public MusicManager getMusicManager() { return musicManager; }

    public ResourceManager getResourceManager() { return resourceManager; }

    public Overlay getOverlay() { return overlay; }

    public void setOverlay(Overlay overlay) { this.overlay = overlay; }

    public boolean isPaused() { return pause; }

    public boolean isRunning() { return running; }

    public void setScreen(Screen screen) {
        if (screen == null && level == null) screen = new TitleScreen();
        Screen old = this.screen;
        if (screen != null) {
            ScreenEvent.Opening event = NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(screen));
            if (event.isCanceled()) return;
            screen = event.getNewScreen();
        }
        if (old != null && screen != old) old.removed();
        this.screen = screen;
        if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /**
     * Always queues the task for the next tick or frame, unlike Minecraft, which runs it at once
     * when called on its own thread.
     */
    public void execute(Runnable task) { tasks.add(task); }

    public void runAllTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    /** The host's single-player game: started from the world list, left when the client disconnects. */
    public void setSingleplayer(Runnable starter, Runnable stopper) {
        this.singleplayerStarter = starter;
        this.singleplayerStopper = stopper;
    }

    public void startSingleplayer() {
        if (singleplayerStarter != null) singleplayerStarter.run();
    }

    public void tick() {
        runAllTasks();
        // Pauses whenever a level is loaded, unlike Minecraft, which pauses only in a
        // single-player game that is not opened to the network.
        pause = level != null && (screen != null && screen.isPauseScreen() || overlay != null && overlay.isPauseScreen());
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        gui.tick();
        if (screen != null) screen.tick();
        musicManager.tick();
        soundManager.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public GuiGraphics renderFrame() {
        runAllTasks();
        deltaTracker.advanceTime(System.currentTimeMillis());
        return gameRenderer.render(deltaTracker);
    }

    public void disconnect(Screen nextScreen) {
        if (player != null) NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        if (level != null && singleplayerStopper != null) singleplayerStopper.run();
        soundManager.stop();
        player = null;
        level = null;
        pause = false;
        setScreen(nextScreen);
    }

    public void stop() {
        running = false;
        soundManager.stop();
        window.close();
    }
}
