// Stand-in for the host (NeoForge's loader and Minecraft's client main): a console launcher that loads the mod as FML would and plays a single-player game from standard input.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.advancements.AdvancementsScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.options.SoundOptionsScreen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.model.geom.LayerDefinitions;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSetChunkCacheRadiusPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.LootTableLoadEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Settings (system properties): {@code host.seed} seeds the host's random source (default 1),
 * {@code host.playerName} / {@code host.playerUuid} name the single player, {@code ralratra.gameDir}
 * the game directory, {@code ralratra.extraMods} more mod ids for ModList.
 */
public final class Main {
    /** The vanilla chest loot tables that pass through LootTableLoadEvent at start. */
    private static final String[] CHEST_TABLES = {"abandoned_mineshaft", "simple_dungeon", "desert_pyramid",
            "jungle_temple", "jungle_temple_dispenser", "igloo_chest", "stronghold_corridor", "stronghold_crossing",
            "stronghold_library", "woodland_mansion", "buried_treasure", "shipwreck_supply", "shipwreck_treasure",
            "pillager_outpost", "ancient_city", "ruined_portal", "bastion_treasure", "nether_bridge",
            "trial_chambers/reward_common", "trial_chambers/reward_rare", "end_city_treasure"};

    private static Main instance;

    public final String modId;
    public final IEventBus modBus = BusBuilder.builder().build();
    public final Map<ResourceLocation, Object> registered = new LinkedHashMap<>();
    public final Map<ResourceLocation, LootTable> lootTables = new LinkedHashMap<>();
    public final Map<EntityType<?>, net.minecraft.client.renderer.entity.EntityRenderer<?>> renderers = new LinkedHashMap<>();
    public final Minecraft mc;
    public final MinecraftServer server;
    public final Commands commands = new Commands();
    public ServerPlayer player;
    private final List<String> out = new ArrayList<>();
    private final String playerName;
    private final UUID playerUuid;
    private int deadTicks;
    private Screen shownScreen;
    private Overlay shownOverlay;
    private Component shownActionBar;
    private int chatSeen;
    private Set<net.minecraft.world.effect.MobEffect> shownEffects = Set.of();
    private String shownWeather = "clear";
    private int shownViewDistance;

    /** Loads the mod once per JVM and starts the integrated server; the title screen opens. */
    public static synchronized Main boot() {
        if (instance == null) instance = new Main();
        return instance;
    }

    private Main() {
        RandomSource.seedAll(Long.getLong("host.seed", 1L));
        // Vanilla's client main takes the player's name, UUID and game directory from command-line
        // arguments; here they come from system properties with fixed defaults, and the arguments
        // of main are ignored.
        playerName = System.getProperty("host.playerName", "Dev");
        playerUuid = UUID.fromString(System.getProperty("host.playerUuid", "380df991-f603-344c-a090-369bad2a924a"));
        try {
            URL toml = Objects.requireNonNull(Main.class.getClassLoader().getResource("META-INF/neoforge.mods.toml"),
                    "META-INF/neoforge.mods.toml not found");
            // The regex reads only the first modId line, so one mod is loaded, where FML reads
            // every mods entry of the TOML.
            Matcher m = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(readUrl(toml));
            if (!m.find()) throw new IllegalStateException("no modId in neoforge.mods.toml");
            modId = m.group(1);
            ModList.get().add(modId);
            for (String id : System.getProperty("ralratra.extraMods", "").split(",")) if (!id.isBlank()) ModList.get().add(id.trim());
            Path root = rootOf(toml);
            mc = new Minecraft(new java.io.File(System.getProperty("ralratra.gameDir", "run")));
            NetworkRegistry.setClientArrivalListener(p -> out.add("[packet] " + p.type().id()));
            loadMod(root);
            server = new MinecraftServer();
            startServer(root);
        } catch (Exception e) {
            throw new IllegalStateException("the mod failed to load: " + e, e);
        }
        mc.setSingleplayer(this::join, this::logOut);
        mc.setScreen(new TitleScreen());
        collect();
    }

    // ---------------------------------------------------------------- loading (FML's part)

    private void loadMod(Path root) throws Exception {
        Class<?> modClass = null;
        List<Class<?>> subscribers = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                String rel = root.relativize(f).toString().replace('\\', '/');
                // Nested classes (names with $) are skipped, so an @EventBusSubscriber on a nested
                // class is never registered; FML's annotation scan covers nested classes too.
                if (!rel.endsWith(".class") || rel.contains("$") || rel.startsWith("net/minecraft/")
                        || rel.startsWith("net/neoforged/") || rel.startsWith("com/mojang/") || rel.equals("module-info.class")) continue;
                Class<?> c = Class.forName(rel.substring(0, rel.length() - 6).replace('/', '.'), false, Main.class.getClassLoader());
                Mod mod = c.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) modClass = c;
                EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
                if (sub != null && (sub.modid().isEmpty() || sub.modid().equals(modId))) subscribers.add(c);
            }
        }
        if (modClass == null) throw new IllegalStateException("no @Mod(\"" + modId + "\") class");
        for (Class<?> c : subscribers) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub.value().length > 0 && !List.of(sub.value()).contains(FMLEnvironment.dist)) continue;
            (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
        }
        // Only a constructor taking exactly an IEventBus is used; NeoForge also accepts
        // constructors taking the mod container or the dist.
        modClass.getConstructor(IEventBus.class).newInstance(modBus);

        // Bind the deferred registers and enter their values into the registries.
        modBus.post(new RegisterEvent());
        // Only static DeferredRegister fields declared on the @Mod class are read, and only
        // blocks, items and entity types reach the built-in registries; NeoForge fires
        // RegisterEvent once per registry and fills it from every register attached to the mod
        // bus.
        for (Field f : modClass.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && DeferredRegister.class.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                for (DeferredHolder<?, ?> h : ((DeferredRegister<?>) f.get(null)).getEntries()) {
                    Object value = h.get();
                    registered.put(h.getId(), value);
                    if (value instanceof Block b) BuiltInRegistries.BLOCK.register(h.getId(), b);
                    else if (value instanceof Item i) BuiltInRegistries.ITEM.register(h.getId(), i);
                    else if (value instanceof EntityType<?> t) BuiltInRegistries.ENTITY_TYPE.register(h.getId(), t);
                }
            }
        }
        modBus.post(new EntityAttributeCreationEvent()).getAttributes().forEach(DefaultAttributes::put);
        modBus.post(new RegisterSpawnPlacementsEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLCommonSetupEvent());
        if (FMLEnvironment.dist == Dist.CLIENT) {
            var layers = new HashMap<>(LayerDefinitions.createRoots());
            modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(layers));
            Map<EntityType<?>, EntityRendererProvider<?>> providers = new LinkedHashMap<>();
            modBus.post(new EntityRenderersEvent.RegisterRenderers(providers));
            EntityRendererProvider.Context context = new EntityRendererProvider.Context(layers);
            providers.forEach((type, provider) -> renderers.put(type, provider.create(context)));
            mc.gameRenderer.setEntityRenderers(renderers);
            modBus.post(new RegisterGuiLayersEvent(mc.gui.getLayerManager()));
            modBus.post(new FMLClientSetupEvent());
        }
        for (Field f : CreativeModeTabs.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.get(null) instanceof net.minecraft.resources.ResourceKey<?> key) {
                @SuppressWarnings("unchecked")
                var tab = (net.minecraft.resources.ResourceKey<net.minecraft.world.item.CreativeModeTab>) key;
                BuildCreativeModeTabContentsEvent e = modBus.post(new BuildCreativeModeTabContentsEvent(tab));
                for (net.minecraft.world.level.ItemLike s : e.getEntries()) out.add("[creative] " + tab.location().getPath() + ": " + itemId(s.asItem()));
            }
        }
    }

    private void startServer(Path root) throws Exception {
        loadLang(root);
        for (Path f : list(root.resolve("data"), 3, "dimension")) {
            String ns = f.getParent().getParent().getFileName().toString();
            String name = f.getFileName().toString().replace(".json", "");
            JsonObject dim = JsonParser.parseString(Files.readString(f)).getAsJsonObject();
            String typeRef = dim.get("type").getAsString();
            ResourceLocation typeId = ResourceLocation.parse(typeRef);
            Path typeFile = root.resolve("data").resolve(typeId.getNamespace()).resolve("dimension_type").resolve(typeId.getPath() + ".json");
            JsonObject type = Files.exists(typeFile) ? JsonParser.parseString(Files.readString(typeFile)).getAsJsonObject() : new JsonObject();
            server.loadLevel(ResourceLocation.fromNamespaceAndPath(ns, name), dim, type);
        }
        for (Path f : list(root.resolve("data"), 3, "advancement")) {
            String ns = f.getParent().getParent().getFileName().toString();
            server.getAdvancements().load(ResourceLocation.fromNamespaceAndPath(ns, f.getFileName().toString().replace(".json", "")),
                    JsonParser.parseString(Files.readString(f)).getAsJsonObject());
        }
        ServerLifecycleHooks.handleServerAboutToStart(server);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        // Each listed table starts with no pools, so only what handlers add can be rolled; vanilla
        // fires LootTableLoadEvent for every table, with the pools read from its data.
        for (String t : CHEST_TABLES) {
            ResourceLocation id = ResourceLocation.withDefaultNamespace("chests/" + t);
            LootTable table = new LootTable(List.of());
            NeoForge.EVENT_BUS.post(new LootTableLoadEvent(id, table));
            lootTables.put(id, table);
        }
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
    }

    private static void loadLang(Path root) throws Exception {
        for (Path f : list(root.resolve("assets"), 3, "lang")) {
            if (!f.getFileName().toString().equals("en_us.json")) continue;
            JsonParser.parseString(Files.readString(f)).getAsJsonObject().entrySet()
                    .forEach(e -> TranslatableContents.ENGLISH.put(e.getKey(), e.getValue().getAsString()));
        }
    }

    /** The JSON files in {@code <dir>/<ns>/<folder>/}. */
    private static List<Path> list(Path dir, int depth, String folder) throws Exception {
        List<Path> found = new ArrayList<>();
        if (!Files.isDirectory(dir)) return found;
        try (Stream<Path> s = Files.walk(dir, depth)) {
            s.filter(p -> p.toString().endsWith(".json") && p.getParent().getFileName().toString().equals(folder))
                    .sorted().forEach(found::add);
        }
        return found;
    }

    private static Path rootOf(URL toml) throws Exception {
        URI uri = toml.toURI();
        if (uri.getScheme().equals("jar")) {
            FileSystem fs;
            try { fs = FileSystems.newFileSystem(uri, Map.of()); } catch (java.nio.file.FileSystemAlreadyExistsException e) { fs = FileSystems.getFileSystem(uri); }
            return fs.getPath("/");
        }
        return Path.of(uri).getParent().getParent();
    }

    private static String readUrl(URL url) throws Exception {
        try (var in = url.openStream()) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
    }

    // ---------------------------------------------------------------- the game

    public ServerLevel overworld() { return server.overworld(); }

    /** Enters the world: loading screens, the server's login, then the client's. */
    public void join() {
        if (player != null) return;
        mc.setScreen(new LevelLoadingScreen(() -> 100));
        collect();
        ServerLevel level = overworld();
        player = new ServerPlayer(server, level, playerUuid, playerName);
        BlockPos spawn = level.getSharedSpawnPos();
        player.moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0.0F, 0.0F);
        logIn(player);
        mc.setScreen(new ReceivingLevelScreen(() -> true));
        collect();
        ClientLevel clientLevel = new ClientLevel(level);
        LocalPlayer local = new LocalPlayer(clientLevel, playerUuid, playerName);
        clientLevel.addPlayer(local);
        mc.level = clientLevel;
        mc.player = local;
        syncClient();
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        mc.setScreen(null);
        collect();
    }

    /** Leaves to the title screen; the integrated server keeps the world. */
    public void leave() {
        if (player == null) return;
        mc.disconnect(new TitleScreen());
        collect();
    }

    /** The client disconnected: the server lets its player go. */
    private void logOut() {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.getPlayerList().getPlayers().remove(player);
        player.discard();
        player = null;
    }

    /** One game tick: the client's movement reaches the server, the server (its tick events, levels and players) ticks, then the client. */
    public void tick() {
        sendMovement();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(server));
        server.tickServer();
        for (ServerPlayer p : List.copyOf(server.getPlayerList().getPlayers())) {
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(p));
            p.tick();
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p));
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
        // The player respawns by itself 20 ticks after dying; vanilla waits for the Respawn button
        // of the death screen unless immediate respawn is on.
        if (player != null && player.isDeadOrDying() && ++deadTicks >= 20) respawn();
        syncClient();
        NetworkRegistry.runClientWork();
        mc.tick();
        collect();
    }

    /** The dead player comes back at the spawn point with full health. */
    private void respawn() {
        deadTicks = 0;
        ServerPlayer old = player;
        ServerLevel level = overworld();
        player = new ServerPlayer(server, level, playerUuid, playerName);
        // The stored position is used as is; vanilla first checks that a bed or respawn anchor
        // still stands there.
        BlockPos spawn = old.getRespawnPosition() != null ? old.getRespawnPosition() : level.getSharedSpawnPos();
        player.setRespawnPosition(old.getRespawnPosition());
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old));
        player.moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0.0F, 0.0F);
        server.getPlayerList().getPlayers().remove(old);
        old.discard();
        server.getPlayerList().getPlayers().add(player);
        level.addFreshEntity(player);
        out.add("[respawn]");
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        if (mc.player != null) {
            LocalPlayer oldLocal = mc.player;
            LocalPlayer local = new LocalPlayer(mc.level, playerUuid, playerName);
            mc.level.addPlayer(local);
            oldLocal.discard();
            mc.player = local;
            syncClient();
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.Clone(oldLocal));
        }
    }

    /** The client's movement packet: its player's rotation (the view is the client's) reaches the server's player. */
    private void sendMovement() {
        if (mc.player == null || player == null) return;
        player.setYRot(mc.player.getYRot());
        player.setXRot(mc.player.getXRot());
    }

    /** What the server tells the client about its player each tick; the rotation only comes with a teleport's packet. */
    private void syncClient() {
        LocalPlayer local = mc.player;
        if (local == null || player == null) return;
        local.setPos(player.getX(), player.getY(), player.getZ());
        local.setHealth(player.getHealth());
        local.getInventory().selected = player.getInventory().selected;
        local.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND, player.getMainHandItem().copy());
        // The vanilla packets the server sent reach the client's connection.
        for (Object packet : player.connection.getSent()) mc.level.connection.handle(packet);
        player.connection.getSent().clear();
    }

    // ---------------------------------------------------------------- what the player sees and hears

    private void collect() {
        for (Player p : new Player[]{player, mc.player}) {
            if (p == null) continue;
            for (Player.Message m : p.getMessages()) out.add((m.actionBar() ? "[actionbar] " : "[chat] ") + m.text().getString());
            p.getMessages().clear();
        }
        var chat = mc.gui.getChat().getMessages();
        for (int i = chatSeen; i < chat.size(); i++) out.add("[chat] " + chat.get(i).content().getString());
        chatSeen = chat.size();
        Component bar = mc.gui.getOverlayMessage();
        if (bar != null && bar != shownActionBar) out.add("[actionbar] " + bar.getString());
        shownActionBar = bar;
        if (player != null) {
            for (var s : player.getNotifySounds()) out.add("[sound] " + s.getLocation());
            player.getNotifySounds().clear();
            for (var a : player.getAdvancements().flushDirty()) out.add("[advancement] " + a.title().getString());
            Set<net.minecraft.world.effect.MobEffect> effects = new java.util.HashSet<>();
            for (var e : player.getActiveEffects()) {
                if (effects.add(e.getEffect()) && !shownEffects.contains(e.getEffect())) out.add("[effect] minecraft:" + e.getEffect());
            }
            shownEffects = effects;
        }
        List<String> particles = new ArrayList<>();
        for (ServerLevel level : server.getAllLevels()) {
            for (Level.PlayedSound s : level.playedSounds) {
                if (player != null && s.except() != player && player.level() == level
                        && player.distanceToSqr(s.x(), s.y(), s.z()) <= 48 * 48) out.add("[sound] " + s.sound().getLocation());
            }
            level.playedSounds.clear();
            for (Level.EmittedParticles p : level.emittedParticles) if (reaches(p, level, player)) particles.add("[particle] " + p.type().getType());
            level.emittedParticles.clear();
        }
        if (mc.level != null) {
            for (Level.EmittedParticles p : mc.level.emittedParticles) if (reaches(p, mc.level, mc.player)) particles.add("[particle] " + p.type().getType());
            mc.level.emittedParticles.clear();
        }
        particles.sort(null); // alike ones together, so the repeats fold
        out.addAll(particles);
        String weather = overworld().isThundering() ? "thunder" : overworld().isRaining() ? "rain" : "clear";
        if (!weather.equals(shownWeather)) out.add("[weather] " + weather);
        shownWeather = weather;
        if (mc.player != null && mc.options.getEffectiveRenderDistance() != shownViewDistance) {
            shownViewDistance = mc.options.getEffectiveRenderDistance();
            out.add("[view distance] " + shownViewDistance);
        }
        for (SoundInstance s : mc.getSoundManager().drainStarted()) out.add("[sound] " + s.getLocation());
        if (mc.screen != shownScreen) out.add("[screen] " + (mc.screen == null ? "none" : mc.screen.getClass().getSimpleName()));
        shownScreen = mc.screen;
        if (mc.getOverlay() != shownOverlay) out.add("[overlay] " + (mc.getOverlay() == null ? "none" : mc.getOverlay().getClass().getSimpleName()));
        shownOverlay = mc.getOverlay();
        for (String unknown : mc.getSoundManager().getUnknownSounds()) {
            String line = "[missing sound] " + unknown;
            if (!out.contains(line)) out.add(line);
        }
        // Block changes within view distance, grouped by block (at the first position), and signs' text as it is written.
        int range = mc.options.getEffectiveRenderDistance() * 16;
        for (ServerLevel level : server.getAllLevels()) {
            Map<Block, List<BlockPos>> changed = new LinkedHashMap<>();
            Set<BlockPos> signs = new LinkedHashSet<>();
            for (Level.BlockUpdate u : level.blockUpdates) {
                BlockPos q = u.pos();
                if (player == null || player.level() != level || Math.abs(q.getX() - player.getX()) > range || Math.abs(q.getZ() - player.getZ()) > range) continue;
                if (!u.oldState().equals(u.newState())) changed.computeIfAbsent(u.newState().getBlock(), b -> new ArrayList<>()).add(q);
                if (level.getBlockEntity(q) instanceof SignBlockEntity) signs.add(q);
            }
            level.blockUpdates.clear();
            changed.forEach((b, at) -> out.add("[block] " + at.size() + " " + BuiltInRegistries.BLOCK.getKey(b) + " near " + xyz(at.get(0))));
            for (BlockPos q : signs) {
                List<String> lines = new ArrayList<>();
                for (int i = 0; i < 4; i++) lines.add(((SignBlockEntity) level.getBlockEntity(q)).getFrontText().getMessage(i).getString());
                if (!String.join("", lines).isEmpty()) out.add("[sign] " + xyz(q) + " " + String.join("|", lines));
            }
        }
    }

    /** Particles show within 32 blocks of the player, or when sent to the player itself. */
    private static boolean reaches(Level.EmittedParticles p, Level level, Player player) {
        if (player == null || player.level() != level) return false;
        return p.to() != null ? p.to() == player : player.distanceToSqr(p.x(), p.y(), p.z()) < 32 * 32;
    }

    /** Takes what was seen and heard since the last call. */
    public List<String> drain() {
        collect();
        List<String> lines = new ArrayList<>();
        String last = null;
        int repeats = 0;
        for (String raw : out) {
            // Formatting codes colour the text on screen; the console shows the plain words.
            String line = raw.replaceAll("\u00a7.", "");
            if (line.equals(last)) { repeats++; continue; }
            if (repeats > 0) lines.set(lines.size() - 1, last + " (x" + (repeats + 1) + ")");
            lines.add(line);
            last = line;
            repeats = 0;
        }
        if (repeats > 0) lines.set(lines.size() - 1, last + " (x" + (repeats + 1) + ")");
        out.clear();
        return lines;
    }

    // ---------------------------------------------------------------- the verbs

    /** Runs one action of the player; returns what it showed. */
    public List<String> run(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            switch (w[0]) {
                case "" -> { }
                case "join" -> { if (w.length > 1) joinOther(w[1]); else join(); }
                case "leave" -> leave();
                case "tick" -> { int n = w.length > 1 ? Integer.parseInt(w[1]) : 1; for (int i = 0; i < n; i++) tick(); }
                case "say" -> say(line.trim().substring(3).trim());
                case "hold" -> hold(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 1);
                case "use" -> use();
                case "eat" -> eat(w[1]);
                // Sets the block directly, so no BlockEvent.EntityPlaceEvent is posted, unlike a
                // player's placement in NeoForge.
                case "place" -> inWorld().level().setBlock(pos(w, 2), block(w[1]).defaultBlockState(), 3);
                case "break" -> breakBlock(pos(w, 1));
                case "tp" -> inWorld().teleportTo(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
                case "look" -> look(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
                case "time" -> overworld().setDayTime(Long.parseLong(w[1]));
                case "spawn" -> spawn(w);
                case "hurt" -> inWorld().hurt(player.level().damageSources().generic(), Float.parseFloat(w[1]));
                case "sleep" -> sleep();
                case "screen" -> mc.setScreen(screen(w[1]));
                case "click" -> click(line.trim().substring(5).trim());
                case "key" -> mc.keyboardHandler.keyPress(key(w[1]), 0, 0);
                case "frame" -> frame();
                case "f3" -> { mc.keyboardHandler.keyPress(key("f3"), 0, 0); frame(); }
                case "quit" -> quit();
                case "attack" -> attack();
                case "walk" -> walk(Integer.parseInt(w[1]));
                case "tooltip" -> tooltip();
                case "loot" -> loot(w[1]);
                case "open" -> open(pos(w, 1));
                default -> {
                    if (w[0].startsWith("/")) command(line.trim());
                    else out.add("[host] unknown action: " + w[0]);
                }
            }
        } catch (RuntimeException e) {
            out.add("[host] " + line.trim() + ": " + e);
        }
        return drain();
    }

    private ServerPlayer inWorld() {
        if (player == null) throw new IllegalStateException("not in a world (join first)");
        return player;
    }

    private void say(String text) {
        ServerChatEvent e = NeoForge.EVENT_BUS.post(new ServerChatEvent(inWorld(), text, Component.literal(text)));
        if (!e.isCanceled()) {
            // Sent as a system message with a literal <name> prefix; vanilla sends a player chat
            // message formatted by the chat type.
            server.getPlayerList().broadcastSystemMessage(Component.literal("<" + player.getName().getString() + "> ").append(e.getMessage()), false);
        }
    }

    private void command(String line) {
        out.add("[command] " + line);
        commands.performPrefixedCommand(new CommandSourceStack(inWorld(), server, 4), line);
    }

    private void hold(String id, int count) {
        inWorld().setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND, new ItemStack(item(id), count));
    }

    /** The mouse turns the client's player (after the packets already received, such as a teleport's); its movement packet turns the server's. */
    private void look(float yaw, float pitch) {
        inWorld();
        syncClient();
        mc.player.setYRot(yaw);
        mc.player.setXRot(pitch);
        sendMovement();
    }

    /** A right-click: the game ignores it while the held item is on cooldown. */
    private void use() {
        Item item = inWorld().getItemInHand(InteractionHand.MAIN_HAND).getItem();
        if (player.getCooldowns().isOnCooldown(item)) out.add("[host] " + itemId(item) + " is cooling down");
        else item.use(player.level(), player, InteractionHand.MAIN_HAND);
    }

    private void eat(String id) {
        hold(id, 1);
        ItemStack stack = player.getItemInHand(InteractionHand.MAIN_HAND);
        ItemStack copy = stack.copy();
        // The item is finished at once, with no use duration, and the Finish event's result stack
        // is not read back, whereas NeoForge puts that result in the hand.
        ItemStack result = stack.finishUsingItem(player.level(), player);
        NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(player, copy));
        // The client finishes the same use on its own player.
        if (mc.player != null) NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(mc.player, copy));
        player.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND, result);
    }

    private void breakBlock(BlockPos pos) {
        BlockState state = inWorld().level().getBlockState(pos);
        if (!NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(pos, state, player)).isCanceled()) {
            // Air replaces the block at once with no drops, tool check or break time, unlike
            // breaking in survival.
            player.level().setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        }
    }

    private void spawn(String[] w) {
        Object type = registered.get(id(w[1]));
        if (!(type instanceof EntityType<?> et)) type = staticField(EntityType.class, w[1]);
        Entity e = ((EntityType<?>) type).create(inWorld().level());
        e.moveTo(player.getX() + Double.parseDouble(w[2]), player.getY() + Double.parseDouble(w[3]),
                player.getZ() + Double.parseDouble(w[4]), 0.0F, 0.0F);
        player.level().addFreshEntity(e);
        out.add("[spawn] " + w[1] + " at " + e.blockPosition().getX() + " " + e.blockPosition().getY() + " " + e.blockPosition().getZ());
    }

    private void sleep() {
        BlockPos pos = inWorld().blockPosition();
        CanPlayerSleepEvent e = NeoForge.EVENT_BUS.post(new CanPlayerSleepEvent(player, null));
        if (e.getProblem() != null) {
            out.add("[host] cannot sleep: " + e.getProblem());
            return;
        }
        player.setRespawnPosition(pos); // the bed becomes the respawn point
        player.startSleeping(pos);
        long day = overworld().getDayTime();
        // The clock jumps to the next multiple of 24000 at once, e.g. 13000 to 24000, without
        // vanilla's checks for night, nearby monsters or the bed block, or its sleep delay; here
        // only a CanPlayerSleepEvent problem refuses.
        overworld().setDayTime(day - day % 24000L + 24000L);
        player.stopSleeping();
        out.add("[host] slept until morning");
    }

    /** Another player joins beside the player (the server's login); what it is sent is recorded, not drawn here. */
    private void joinOther(String name) {
        ServerLevel level = inWorld().serverLevel();
        ServerPlayer other = new ServerPlayer(server, level, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        other.connection.remote = true;
        other.moveTo(player.getX() + 1, player.getY(), player.getZ(), player.getYRot(), 0.0F);
        logIn(other);
    }

    /** The server's side of a login: the player enters the world, the client learns the view distance, the player infos go out. */
    private void logIn(ServerPlayer joining) {
        server.getPlayerList().getPlayers().add(joining);
        joining.serverLevel().addFreshEntity(joining);
        // The joining player's info goes to all, the others' to it.
        joining.connection.send(new ClientboundSetChunkCacheRadiusPacket(server.getPlayerList().getViewDistance()));
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            for (var action : List.of(ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER, ClientboundPlayerInfoUpdatePacket.Action.UPDATE_LISTED)) {
                p.connection.send(new ClientboundPlayerInfoUpdatePacket(action, joining));
                if (p != joining) joining.connection.send(new ClientboundPlayerInfoUpdatePacket(action, p));
            }
        }
        server.getPlayerList().broadcastSystemMessage(Component.translatable("multiplayer.player.joined", joining.getName()), false);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(joining));
    }

    /** A left-click: the first mob the eyes' look ray meets within reach (3 blocks), else the nearest one within reach. */
    private void attack() {
        Vec3 eye = inWorld().getEyePosition(), look = player.getLookAngle();
        List<LivingEntity> near = player.level().getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(3.0),
                e -> e.isAlive() && !(e instanceof Player));
        near.sort(Comparator.comparingDouble(e -> e.distanceToSqr(player)));
        LivingEntity target = null;
        // The ray steps 0.05 blocks at a time up to 3, and with no hit the nearest mob in the box
        // is attacked anyway; vanilla attacks only the entity under the crosshair.
        for (double t = 0; t <= 3.0 && target == null; t += 0.05) {
            Vec3 q = eye.add(look.scale(t));
            for (LivingEntity e : near) if (target == null && e.getBoundingBox().intersects(new AABB(q.x, q.y, q.z, q.x, q.y, q.z))) target = e;
        }
        if (target == null && !near.isEmpty()) target = near.get(0);
        if (target == null) { out.add("[host] nothing in reach"); return; }
        player.swing(InteractionHand.MAIN_HAND);
        player.attack(target);
        out.add("[attack] " + BuiltInRegistries.ENTITY_TYPE.getKey(target.getType()) + (target.isAlive() ? "" : " (dies)"));
    }

    /** Walks forward: each tick the forward input (0.98) adds the movement speed (0.02 in the air); ground drag keeps the pace near 0.216. */
    private void walk(int ticks) {
        for (int i = 0; i < ticks; i++) {
            double a = 0.98 * (inWorld().onGround() ? player.getAttributeValue(Attributes.MOVEMENT_SPEED) : 0.02);
            double yaw = Math.toRadians(player.getYRot());
            player.setDeltaMovement(player.getDeltaMovement().add(-Math.sin(yaw) * a, 0, Math.cos(yaw) * a));
            tick();
        }
    }

    /** The held item's tooltip as hovering shows it: its name, then the lines the item adds. */
    private void tooltip() {
        ItemStack stack = inWorld().getMainHandItem();
        if (stack.isEmpty()) { out.add("[host] nothing in hand"); return; }
        List<Component> lines = new ArrayList<>(List.of(stack.getHoverName()));
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        for (Component line : lines) out.add("[tooltip] " + line.getString());
    }

    /** Opening a chest of a vanilla loot table (chests/NAME): the table is rolled with the level's random source. */
    private void loot(String name) {
        LootTable table = lootTables.get(id(name.startsWith("chests/") ? name : "chests/" + name));
        if (table == null) throw new IllegalArgumentException("no loot table " + name);
        List<ItemStack> items = table.getRandomItems(inWorld().level().getRandom());
        for (ItemStack s : items) out.add("[loot] " + s.getCount() + " " + itemId(s.getItem()));
        if (items.isEmpty()) out.add("[loot] nothing");
    }

    /** Lists a container's items by slot; a written book shows its title, author and pages. */
    private void open(BlockPos pos) {
        if (!(inWorld().level().getBlockEntity(pos) instanceof ChestBlockEntity chest)) { out.add("[host] no container at " + xyz(pos)); return; }
        int shown = 0;
        for (int i = 0; i < chest.getContainerSize(); i++) {
            ItemStack s = chest.getItem(i);
            if (s.isEmpty()) continue;
            WrittenBookContent book = s.get(DataComponents.WRITTEN_BOOK_CONTENT);
            out.add("[open] " + i + ": " + s.getCount() + " " + itemId(s.getItem()) + (book == null ? "" : " \"" + book.title().raw() + "\" by " + book.author()));
            if (book != null) for (int p = 0; p < book.pages().size(); p++) out.add("[open] page " + (p + 1) + ": " + book.pages().get(p).raw().getString().replace("\n", " / "));
            shown++;
        }
        if (shown == 0) out.add("[open] empty");
    }

    private void quit() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server.stopServer();
        ServerLifecycleHooks.handleServerStopped(server);
        mc.stop();
    }

    private Screen screen(String name) {
        Screen here = mc.screen;
        return switch (name) {
            case "title" -> new TitleScreen();
            case "pause" -> new PauseScreen(true);
            case "options" -> new OptionsScreen(here, mc.options);
            case "sound_options", "sound" -> new SoundOptionsScreen(here, mc.options);
            case "world_select", "singleplayer" -> new SelectWorldScreen(here);
            case "world_create" -> new CreateWorldScreen(here);
            case "loading" -> new LevelLoadingScreen(() -> 0);
            case "advancements" -> new AdvancementsScreen(here);
            case "chat" -> new ChatScreen("");
            case "none" -> null;
            default -> throw new IllegalArgumentException("no screen named " + name);
        };
    }

    private void click(String label) {
        if (mc.screen == null) throw new IllegalStateException("no screen open");
        for (GuiEventListener l : mc.screen.children()) {
            if (l instanceof AbstractWidget w && w.visible && w.getMessage().getString().toLowerCase().contains(label.toLowerCase())) {
                double x = w.getX() + w.getWidth() / 2.0, y = w.getY() + w.getHeight() / 2.0;
                mc.mouseHandler.onPress(x, y, 0);
                mc.mouseHandler.onRelease(x, y, 0);
                out.add("[click] " + w.getMessage().getString() + (w.active ? "" : " (inactive)"));
                return;
            }
        }
        // A row the screen draws itself and handles by position: press the middle of the shortest drawn text holding the label.
        GuiGraphics.Draw hit = null;
        for (GuiGraphics.Draw d : mc.renderFrame().draws()) {
            if (d.text() != null && d.text().toLowerCase().contains(label.toLowerCase()) && (hit == null || d.text().length() < hit.text().length())) hit = d;
        }
        if (hit == null) { out.add("[host] no button labelled " + label); return; }
        double x = (hit.x1() + hit.x2()) / 2.0, y = (hit.y1() + hit.y2()) / 2.0;
        mc.mouseHandler.onPress(x, y, 0);
        mc.mouseHandler.onRelease(x, y, 0);
        out.add("[click] " + hit.text());
    }

    private static int key(String name) {
        return switch (name.toLowerCase()) {
            case "escape", "esc" -> 256;
            case "enter" -> 257;
            case "tab" -> 258;
            case "f1" -> 290;
            case "f2" -> 291;
            case "f3" -> 292;
            case "f5" -> 294;
            case "t" -> 84;
            case "e" -> 69;
            default -> name.length() == 1 ? Character.toUpperCase(name.charAt(0)) : Integer.parseInt(name);
        };
    }

    private void frame() {
        syncClient(); // the server's latest reaches the client before it draws
        boolean fog = mc.level != null && mc.getOverlay() == null; // an overlay covers the world: no fog computed
        GuiGraphics g = mc.renderFrame();
        for (String t : g.texts()) out.add("[frame] " + t);
        int blits = 0;
        for (GuiGraphics.Draw d : g.draws()) if (d.texture() != null) { out.add("[frame] blit " + d.texture()); blits++; }
        out.add("[frame] " + g.draws().size() + " draws, " + blits + " textured");
        for (var d : mc.gameRenderer.drawnEntities()) out.add("[entity] " + drawn(d));
        if (fog) {
            float[] c = mc.gameRenderer.getFogColor();
            out.add("[fog] " + Math.round(c[0] * 255) + " " + Math.round(c[1] * 255) + " " + Math.round(c[2] * 255));
        }
        collect();
    }

    /** Type, block, the textures bound (the model's, then each layer's), the name tag (obfuscated letters as #), the head's yaw within 30 degrees of the player. */
    private String drawn(net.minecraft.client.renderer.GameRenderer.DrawnEntity d) {
        Entity e = d.entity();
        BlockPos b = e.blockPosition();
        String tag = d.tag() == null ? "no tag" : "tag \"" + Pattern.compile("\u00a7k([^\u00a7]*)").matcher(d.tag())
                .replaceAll(m -> "#".repeat(m.group(1).length())) + "\"";
        double toPlayer = Math.toDegrees(Math.atan2(-(mc.player.getX() - e.getX()), mc.player.getZ() - e.getZ()));
        double off = net.minecraft.util.Mth.wrapDegrees(e.getYHeadRot() - toPlayer);
        return BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()) + " at " + b.getX() + " " + b.getY() + " " + b.getZ()
                + " texture " + String.join(" ", d.textures().stream().map(String::valueOf).toList()) + " " + tag
                + (Math.abs(off) <= 30 ? " head toward player" : " head away");
    }

    private static BlockPos pos(String[] w, int from) {
        return new BlockPos(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    private static ResourceLocation id(String name) {
        return name.contains(":") ? ResourceLocation.parse(name) : ResourceLocation.withDefaultNamespace(name);
    }

    private Item item(String name) {
        Object v = registered.get(id(name));
        if (v instanceof Item i) return i;
        if (v instanceof Block b) return b.asItem();
        return (Item) staticField(Items.class, name);
    }

    private Block block(String name) {
        Object v = registered.get(id(name));
        if (v instanceof Block b) return b;
        return (Block) staticField(Blocks.class, name);
    }

    private static Object staticField(Class<?> owner, String name) {
        String field = id(name).getPath().toUpperCase();
        try {
            return owner.getField(field).get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("unknown " + owner.getSimpleName() + " entry: " + name);
        }
    }

    private static String xyz(BlockPos pos) {
        return pos.getX() + " " + pos.getY() + " " + pos.getZ();
    }

    private String itemId(Item item) {
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(item);
        return key != null ? key.toString() : String.valueOf(item);
    }

    // ---------------------------------------------------------------- the console

    public static void main(String[] args) throws Exception {
        PrintStream console = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        Main host = boot();
        host.drain().forEach(console::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // The game advances only on tick, walk and similar actions read from standard input, not
        // on a timed loop as in vanilla.
        while (host.mc.isRunning() && (line = in.readLine()) != null) {
            console.println("> " + line);
            host.run(line).forEach(console::println);
        }
        if (host.mc.isRunning()) host.run("quit").forEach(console::println);
        System.exit(0);
    }
}
