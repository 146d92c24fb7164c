/*
 * Mod entry point: it declares the deferred registries and their entries, and wires every
 * subsystem up at construction. The constructor first attaches the four deferred registers to the
 * mod bus, then the loot injector and the mod-bus lifecycle listeners, then every subsystem's
 * register(). Client-only setup follows only when the physical side is the client. Later mod-bus
 * events fill in entity attributes, spawn placements and creative-tab contents from the same
 * static holders. commonSetup starts speech recognition only when the voicechat mod is present.
 */
package ralratra;

import com.mojang.logging.LogUtils;

import ralratra.client.AmbientLoopController;
import ralratra.client.CameraSnapEffect;
import ralratra.client.EatingOverlay;
import ralratra.client.EscapeOverlay;
import ralratra.client.EyesInTheDark;
import ralratra.client.F3DebugCorruption;
import ralratra.client.FakeScreenshot;
import ralratra.client.HorrorWitnessEffect;
import ralratra.client.MarcusNameOverride;
import ralratra.client.MenuHorrorOverlay;
import ralratra.client.MicrophoneButton;
import ralratra.client.RespawnOverlay;
import ralratra.client.ScaryLoadingScreen;
import ralratra.client.ScaryPauseScreen;
import ralratra.client.ScaryTitleScreen;
import ralratra.client.ScaryWorldCreationScreen;
import ralratra.client.UnknownEntityWarningScreen;
import ralratra.client.VolumeLock;
import ralratra.client.WindowRattle;
import ralratra.client.WorldWakeUpOverlay;
import ralratra.voice.VoiceListener;
import ralratra.voice.VoskSpeech;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

/**
 * FML constructs this class once and passes the mod event bus to the constructor.
 */
@Mod(RalraTra.MODID)
public final class RalraTra {

    /**
     * Used as the namespace for every registry entry and resource id built in this class.
     */
    public static final String MODID = "ralratra";
    private static final Logger LOGGER = LogUtils.getLogger();

    // ---- Registries ----
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, MODID);

    /**
     * The static DeferredItem holders declared below are read by HorrorLootInjector; their get()
     * is only valid after this register has run on the mod bus.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MODID);
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, MODID);

    // ---- Blocks / Items ----

    /** A light-emitting ward totem block. */
    public static final DeferredBlock<Block> WARD_TOTEM = BLOCKS.registerSimpleBlock(
            "ward_totem",
            BlockBehaviour.Properties.of()
                    .strength(1.5f)
                    .lightLevel(s -> 13)
                    .sound(SoundType.LANTERN)
                    .noOcclusion()
    );
    /**
     * The item uses the same name as the block, so both share the id ralratra:ward_totem.
     */
    public static final DeferredItem<BlockItem> WARD_TOTEM_ITEM =
            ITEMS.registerSimpleBlockItem("ward_totem", WARD_TOTEM);

    // ---- Sounds ----
    public static final DeferredHolder<SoundEvent, SoundEvent> PHANTOM_FOOTSTEPS =
            SOUNDS.register("phantom_footsteps",
                    () -> SoundEvent.createVariableRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "phantom_footsteps")));

    /**
     * The sound's id equals its registry name; a variable-range event has no fixed audible
     * distance.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> PHANTOM_CHEST =
            SOUNDS.register("phantom_chest",
                    () -> SoundEvent.createVariableRangeEvent(
                            ResourceLocation.fromNamespaceAndPath(MODID, "phantom_chest")));

    // ---- Proszki ----
    public static final DeferredItem<Item> PROSZKI =
            ITEMS.register("proszki",
                    () -> new ProszkiItem(new Item.Properties().stacksTo(16).rarity(Rarity.UNCOMMON)));

    // ---- Bone Whistle ----
    public static final DeferredItem<Item> BONE_WHISTLE =
            ITEMS.register("bone_whistle",
                    () -> new BoneWhistleItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));

    // ---- Salt ----
    public static final DeferredItem<Item> SALT =
            ITEMS.register("salt",
                    () -> new SaltItem(new Item.Properties().stacksTo(16).rarity(Rarity.UNCOMMON)));

    // ---- Tape Recorder ----
    public static final DeferredItem<Item> TAPE_RECORDER =
            ITEMS.register("tape_recorder",
                    () -> new TapeRecorderItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));

    // ---- Cursed Locket ----
    public static final DeferredItem<Item> CURSED_LOCKET =
            ITEMS.register("cursed_locket",
                    () -> new CursedLocketItem(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC)));

    // ---- Exit Ritual ----
    /** Fire-resistant item. */
    public static final DeferredItem<Item> EXIT_RITUAL =
            ITEMS.register("exit_ritual",
                    () -> new ExitRitualItem(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC).fireResistant()));

    // ---- Entities ----

    public static final DeferredHolder<EntityType<?>, EntityType<ShadowEntity>> SHADOW =
            ENTITIES.register("shadow", () -> EntityType.Builder
                    .of(ShadowEntity::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.95F)
                    .build("shadow"));

    /** The Null Entity. Five blocks tall. */
    public static final DeferredHolder<EntityType<?>, EntityType<NullEntity>> NULL =
            ENTITIES.register("null", () -> EntityType.Builder
                    .of(NullEntity::new, MobCategory.MONSTER)
                    .sized(1.2F, 5.0F)
                    .eyeHeight(4.5f)
                    .build("null"));

    /**
     * Hitbox is 0.8 wide by 2.3 tall; no eyeHeight is set, so the builder's default applies.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ShamblerEntity>> SHAMBLER =
            ENTITIES.register("shambler", () -> EntityType.Builder
                    .of(ShamblerEntity::new, MobCategory.MONSTER)
                    .sized(0.8F, 2.3F)
                    .build("shambler"));

    /**
     * Same hitbox size as SHADOW.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MimicEntity>> MIMIC =
            ENTITIES.register("mimic", () -> EntityType.Builder
                    .of(MimicEntity::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.95F)
                    .build("mimic"));

    /**
     * The eye sits at 2.6 of the 2.9 block height, near the top of the hitbox.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ScreamerEntity>> SCREAMER =
            ENTITIES.register("screamer", () -> EntityType.Builder
                    .of(ScreamerEntity::new, MobCategory.MONSTER)
                    .sized(0.9F, 2.9F)
                    .eyeHeight(2.6f)
                    .build("screamer"));

    /**
     * The deferred registers are attached first, so their entries are created during the registry
     * events that follow construction and exist before any setup or content event reads them.
     */
    public RalraTra(IEventBus modBus) {
        ENTITIES.register(modBus);
        ITEMS.register(modBus);
        BLOCKS.register(modBus);
        SOUNDS.register(modBus);

        // This listener goes on the game bus, unlike the mod-bus listeners added next.
        HorrorLootInjector.register();

        // These four handlers receive mod-bus lifecycle and registration events.
        modBus.addListener(this::commonSetup);
        modBus.addListener(this::registerAttributes);
        modBus.addListener(this::registerSpawnPlacements);
        modBus.addListener(this::addToCreativeTabs);

        // The calls from here to PGMSDCheat run on both physical sides, since they sit outside the
        // client check below.
        HorrorAchievements.register();
        HorrorEvents.register();
        WhisperChatter.register();
        WhisperTabPresence.register();
        BloodMoon.register();
        SanitySystem.register();
        CorruptionState.register();
        DeadDrop.register();
        SelfWhisper.register();
        ChatEcho.register();
        FogEvent.register();
        PhantomSteps.register();
        EerieSounds.register();
        FakeSystemMessages.register();
        SleepDenial.register();
        ScreenGlitch.register();
        FakeCrashTrigger.register();
        PhantomShadowFlash.register();
        BinaryNametag.register();
        KillMeTag.register();
        NullStalker.register();
        PlayerMimic.register();
        HorrorAmbient.register();
        RandomEvents.register();
        ProszkiKeeper.register();
        StalkerPursuit.register();
        BaseSigns.register();
        CursedBuilds.register();
        FakeAetherPortal.register();
        FakeDeathScreen.register();
        NullApparition.register();
        WorldChaos.register();
        ItemNameCorruption.register();
        ChatReplay.register();
        CreepyDeathMessage.register();
        MemoryLeakWarnings.register();
        WatcherAtTheWindow.register();
        CursedCompass.register();
        SaltItem.register();
        MimicSpawner.register();
        WhisperHorrorAccelerator.register();
        WhisperQuestionCommand.register();
        QuitCommand.register();
        QWConfigCommand.register();
        TimeChaos.register();
        EventThrottle.register();
        RandomJumpscare.register();
        VxnshVisit.register();
        BloodStains.register();
        SessionFear.register();
        CaveCrying.register();
        CameraSnapTrigger.register();
        SessionMemory.register();
        WallKnocking.register();
        WallMessage.register();
        LoreBooks.register();
        MobStareConvergence.register();
        PhantomBlockPlacer.register();
        NameTagHaunting.register();
        DeathSignTombstone.register();
        FakeM4rcusJoin.register();
        ChatGlitch.register();
        WhisperPassive.register();
        HostileSpawnEvents.register();
        LoreShrineBuilds.register();
        AbandonedBaseBuilds.register();
        StaticZone.register();
        StaticCommand.register();
        DynamicHorrorEvents.register();
        ProximityWhispers.register();
        DayProgression.register();
        EscapeProgress.register();
        NoiseSystem.register();
        SanctuarySystem.register();
        ObjectivesCommand.register();
        MonsterTeleport.register();
        PGMSDCheat.register();

        // On a dedicated server this block never runs, so none of the client-package classes
        // imported above are reached through these calls.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // clientSetup is added only here, so it never runs on a server.
            modBus.addListener(this::clientSetup);
            HorrorAtmosphere.registerClientListeners();
            QuitBlocker.register();
            VolumeLock.register();
            MicrophoneButton.register();
            EscapeOverlay.register();
            ScaryLoadingScreen.register();
            ScaryTitleScreen.register();
            MenuHorrorOverlay.register();
            ScaryPauseScreen.register();
            EyesInTheDark.register();
            F3DebugCorruption.register();
            AmbientLoopController.register();
            HorrorWitnessEffect.register();
            FakeScreenshot.register();
            CameraSnapEffect.register();
            WindowRattle.register();
            UnknownEntityWarningScreen.register();
            RespawnOverlay.register();
            EatingOverlay.register();
            WorldWakeUpOverlay.register();
            MarcusNameOverride.register();
            ScaryWorldCreationScreen.register();
            VoiceListener.register();
        }

        // Logged once, after all registration above has finished.
        LOGGER.info("QuickWhispers.exe loaded.");
    }

    /**
     * enqueueWork defers the body to the main thread after parallel setup, which is where the
     * window and client state can be touched.
     */
    private void clientSetup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            // Hacker-style window title
            Minecraft.getInstance().getWindow().setTitle("QuickWhispers.exe");
            // Registered inside the queued work, so it runs after the window title is set.
            ClientBookOpener.register();
        });
    }

    /**
     * Runs on both sides during common setup.
     */
    private void commonSetup(FMLCommonSetupEvent event) {
        LOGGER.info("QuickWhispers.exe - common setup");

        // Speech setup is attempted only when the voicechat mod is loaded. Any Throwable,
        // including Errors, is logged as a warning and loading continues without voice.
        if (ModList.get().isLoaded("voicechat")) {
            try {
                Path gameDir = FMLPaths.GAMEDIR.get();
                // Receives the game directory from FMLPaths.
                VoskSpeech.init(gameDir);
                LOGGER.info("QuickWhispers.exe - Simple Voice Chat detected, voice listening enabling.");
            } catch (Throwable t) {
                LOGGER.warn("QuickWhispers.exe - voice init failed: {}", t.toString());
            }
        }
    }

    /**
     * The event fires once per tab, and each check below is independent. For example, the
     * TOOLS_AND_UTILITIES pass appends the whistle, recorder, locket and exit ritual in that
     * order.
     */
    private void addToCreativeTabs(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.FOOD_AND_DRINKS) {
            event.accept(PROSZKI.get());
        }
        if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
            event.accept(BONE_WHISTLE.get());
            event.accept(TAPE_RECORDER.get());
            event.accept(CURSED_LOCKET.get());
            event.accept(EXIT_RITUAL.get());
        }
        if (event.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) {
            event.accept(WARD_TOTEM_ITEM.get());
        }
        if (event.getTabKey() == CreativeModeTabs.INGREDIENTS) {
            event.accept(SALT.get());
        }
    }

    /**
     * Only these four entity types get a placement. Each uses ground spawning on the
     * motion-blocking-no-leaves heightmap with the vanilla monster rules, and REPLACE overrides
     * any placement already registered for that type.
     */
    private void registerSpawnPlacements(RegisterSpawnPlacementsEvent event) {
        event.register(SHADOW.get(), SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Monster::checkMonsterSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(SHAMBLER.get(), SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Monster::checkMonsterSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(MIMIC.get(), SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Monster::checkMonsterSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(SCREAMER.get(), SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Monster::checkMonsterSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    /**
     * All five entity types registered above get their attribute map here; a living entity type
     * left without one cannot be spawned.
     */
    private void registerAttributes(EntityAttributeCreationEvent event) {
        event.put(SHADOW.get(), ShadowEntity.createAttributes().build());
        event.put(NULL.get(), NullEntity.createAttributes().build());
        event.put(SHAMBLER.get(), ShamblerEntity.createAttributes().build());
        event.put(MIMIC.get(), MimicEntity.createAttributes().build());
        event.put(SCREAMER.get(), ScreamerEntity.createAttributes().build());
    }
}
