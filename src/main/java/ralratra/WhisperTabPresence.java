package ralratra;

import com.mojang.authlib.GameProfile;

import java.lang.reflect.Field;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Whisper joins the tab player list as a fake player once the overworld
 * day time reaches NIGHT_3_TICK.
 *
 * The dramatic fake join:
 *   - Heartbeat sound
 *   - Wait 3 seconds
 *   - Whisper joins the tab with a yellow join message broadcast
 *   - Enderman scream sound (5 seconds after the heartbeat)
 *   - Small sanity drain for everyone
 *
 * After the initial event, every newly-logging-in player gets Whisper in
 * the tab about 2 seconds after login.
 */
public final class WhisperTabPresence {
    private WhisperTabPresence() { }

    /**
     * The UUID is derived from a fixed string, so it is the same on every start and every client
     * always sees the same tab entry. getBytes uses the platform charset.
     */
    private static final UUID           WHISPER_UUID = UUID.nameUUIDFromBytes("ralratra:whisper".getBytes());
    private static final String         WHISPER_NAME = "Whisper";

    /**
     * This is global, not per player. Every hasJoined variant returns this same flag and ignores
     * its argument.
     */
    private static volatile boolean triggered = false;
    public  static boolean hasJoined()                     { return triggered; }
    public  static boolean hasJoined(ServerPlayer ignored) { return triggered; }
    public  static boolean anyoneHasWhisper()              { return triggered; }

    public static void register() {
        /// On server start: if we're resuming mid-chapter, set triggered
        /// so the initial event doesn't re-fire
        NeoForge.EVENT_BUS.addListener(WhisperTabPresence::onServerStarted);
        /// Watch for the moment the world clock crosses NIGHT_3_TICK
        NeoForge.EVENT_BUS.addListener(WhisperTabPresence::onServerTick);
        /// Newly-joining players get a delayed Whisper tab entry
        NeoForge.EVENT_BUS.addListener(WhisperTabPresence::onLogin);
    }

    /// ===== Event 1: server start — resume logic =====

    /// Overworld day time at which Whisper joins
    private static final long             NIGHT_3_TICK = 61000L;
    private static void onServerStarted(ServerStartedEvent event) {
        long dayTime = event.getServer().overworld().getDayTime();
        /// Reset per world, so a previously loaded world doesn't carry over
        triggered = dayTime >= NIGHT_3_TICK;
    }

    /// ===== Event 2: server tick — fire the dramatic join when day-time hits NIGHT_3_TICK =====
    private static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // Checking this flag first makes dramaticJoin run at most once per server start, even
        // while the day time stays past the threshold.
        if (triggered) return;
        long dayTime = server.overworld().getDayTime();
        if (dayTime < NIGHT_3_TICK) return;
        // The flag is set before the sequence is scheduled, so logins during the delays already
        // get their own tab entry 2 seconds later.
        triggered = true;
        dramaticJoin(server);
    }

    /// ===== Event 3: player login — newly-joined player sees Whisper in tab =====
    private static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!triggered) return;
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        /// Delay 2 s so the client has finished joining
        MinecraftServer server = sp.getServer();
        if (server == null) return;
        // The delay runs off the server thread; the packet is sent on the server thread through
        // server.execute.
        CompletableFuture
                .delayedExecutor(2L, TimeUnit.SECONDS)
                .execute(() -> server.execute(() -> {
                    if (!sp.isAlive()) return;
                    sendTabEntry(sp);
                }));
    }

    /// ===== Dramatic fake-join sequence =====

    private static void dramaticJoin(MinecraftServer server) {
        for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
            sp.level().playSound(null, sp.getX(), sp.getY(), sp.getZ(),
                    SoundEvents.WARDEN_HEARTBEAT, SoundSource.AMBIENT, 1.6f, 0.35f);
        }
        // The 3-second and 5-second delays both start at the same moment, so the scream comes 2
        // seconds after the join message.
        CompletableFuture.delayedExecutor(3L, TimeUnit.SECONDS).execute(() -> server.execute(() -> {
            Component displayName = Component.literal("Whisper")
                    .withStyle(s -> s.withColor(0xDDDDDD));
            Component joinMsg = Component.translatable(
                    "multiplayer.player.joined", displayName)
                    .withStyle(ChatFormatting.YELLOW);

            // Players who are online when the delayed task runs get the message, including anyone
            // who logged in during the 3 seconds.
            for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
                sp.sendSystemMessage(joinMsg);
                sendTabEntry(sp);
            }
        }));
        CompletableFuture.delayedExecutor(5L, TimeUnit.SECONDS).execute(() -> server.execute(() -> {
            for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
                sp.level().playSound(null, sp.getX(), sp.getY(), sp.getZ(),
                        SoundEvents.ENDERMAN_SCREAM, SoundSource.AMBIENT, 1.0f, 0.38f);
                SanitySystem.drainSanityPercent(sp, 5);
            }
        }));
    }

    /// Send a player info packet adding Whisper to this client's tab.
    /// Whisper has no real connection, so we craft a fake GameProfile
    /// with our own UUID + name.
    private static void sendTabEntry(ServerPlayer recipient) {
        try {
            GameProfile profile = new GameProfile(WHISPER_UUID, WHISPER_NAME);
            Component displayName = Component.literal("Whisper")
                    .withStyle(s -> s.withColor(0xDDDDDD));

            ClientboundPlayerInfoUpdatePacket.Entry entry =
                    new ClientboundPlayerInfoUpdatePacket.Entry(
                            WHISPER_UUID, profile,
                            /*listed=*/      true,
                            /*latency=*/     9999,
                            /*gameMode=*/    GameType.SURVIVAL,
                            /*displayName=*/ displayName,
                            /*chatSession=*/ null);

            // The actions sent alongside ADD_PLAYER decide which entry fields the client reads;
            // the entry's values are only used for the actions listed here.
            EnumSet<ClientboundPlayerInfoUpdatePacket.Action> actions =
                    EnumSet.of(
                            ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER,
                            ClientboundPlayerInfoUpdatePacket.Action.UPDATE_LISTED,
                            ClientboundPlayerInfoUpdatePacket.Action.UPDATE_LATENCY,
                            ClientboundPlayerInfoUpdatePacket.Action.UPDATE_GAME_MODE,
                            ClientboundPlayerInfoUpdatePacket.Action.UPDATE_DISPLAY_NAME);

            /// Build the packet with the (Action, ServerPlayer) constructor,
            /// then assign `actions` / `entries` directly via reflection.
            ClientboundPlayerInfoUpdatePacket packet =
                    new ClientboundPlayerInfoUpdatePacket(
                            ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER, recipient);

            /// Overwrite the actions + entries fields so only our entry is sent.
            overwriteField(packet, "actions", actions);
            overwriteField(packet, "entries", List.of(entry));

            recipient.connection.send(packet);
        } catch (Throwable t) {
            /// On failure Whisper just won't appear in the tab. Other systems still work.
            System.err.println("[WhisperTabPresence] sendTabEntry failed: " + t);
        }
    }

    private static void overwriteField(Object target, String name, Object value)
            throws ReflectiveOperationException {
        // getDeclaredField looks the field up by its name at runtime, so the names "actions" and
        // "entries" must match the packet class's real field names or a NoSuchFieldException is
        // thrown.
        Field f = ClientboundPlayerInfoUpdatePacket.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
