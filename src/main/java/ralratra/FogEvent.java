/*
 * Runs one server-wide fog event at a time: every player's client chunk radius drops to 3 for 75
 * to 180 seconds, with a warden sound and a whisper at the start and a heartbeat sound every 400
 * server ticks. onServerTick drives all of it from static fields shared by every player and level:
 * cooldown counts down while idle, remaining counts down while active. Players who log in during
 * fog receive the reduced radius too. Gaps between events are 20 to 45 minutes, shortened as
 * CorruptionState.level rises.
 */
package ralratra;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetChunkCacheRadiusPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class FogEvent {

    private static final int FOG_RADIUS = 3;

    private static final int MIN_GAP_TICKS = 20 * 60 * 20;
    private static final int MAX_GAP_TICKS = 20 * 60 * 45;

    private static final int MIN_DURATION_TICKS = 20 * 75;
    private static final int MAX_DURATION_TICKS = 20 * 180;

    private FogEvent() {}

    /**
     * -1 means no gap rolled yet; the first server tick only rolls it.
     */
    private static int cooldown = -1;
    private static int remaining = 0;
    private static boolean active = false;

    public static void register() {
        NeoForge.EVENT_BUS.addListener(FogEvent::onServerTick);
        NeoForge.EVENT_BUS.addListener(FogEvent::onLogin);
    }

    public static boolean isActive() { return active; }

    private static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!active) return;
        if (event.getEntity() instanceof ServerPlayer sp) {
            // Only the client-side chunk radius packet is sent; nothing here changes the server's
            // view distance.
            sp.connection.send(new ClientboundSetChunkCacheRadiusPacket(FOG_RADIUS));
        }
    }

    private static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        if (!server.isRunning()) return;
        // The overworld's random source drives the rolls whichever dimension players are in.
        RandomSource rnd = server.overworld().random;

        if (active) {
            remaining--;
            // The heartbeat keys off the server's global tick count, not the event start, so the
            // first one can come sooner than 400 ticks in.
            if (remaining > 0 && server.getTickCount() % 400 == 0) {
                ambientLoop(server);
            }
            // remaining is decremented before the test, so an event rolled at 1500 ticks ends on
            // its 1500th active tick.
            if (remaining <= 0) end(server);
            return;
        }
        if (cooldown < 0) { cooldown = rollCooldown(rnd); return; }
        if (cooldown > 0) { cooldown--; return; }
        // With nobody online the start is postponed one minute instead of running an event no one
        // sees.
        if (server.getPlayerList().getPlayerCount() == 0) { cooldown = 20 * 60; return; }
        start(server, rnd);
        // The next gap is rolled at start, but cooldown only counts down while inactive because
        // the active branch returns early, so the gap is effectively measured from the event's
        // end.
        cooldown = rollCooldown(rnd);
    }

    private static void start(MinecraftServer server, RandomSource rnd) {
        active = true;
        // Duration is 1500..3600 ticks inclusive.
        remaining = MIN_DURATION_TICKS + rnd.nextInt(MAX_DURATION_TICKS - MIN_DURATION_TICKS + 1);
        for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
            sp.connection.send(new ClientboundSetChunkCacheRadiusPacket(FOG_RADIUS));
            ServerLevel lvl = (ServerLevel) sp.level();
            lvl.playSound(null, sp.getX(), sp.getY(), sp.getZ(),
                SoundEvents.WARDEN_EMERGE,
                SoundSource.AMBIENT, 1.2f, 0.4f);
        }
        Component msg = Component.literal("<Whisper> don't step off the path")
            .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC);
        server.getPlayerList().broadcastSystemMessage(msg, false);
    }

    private static void ambientLoop(MinecraftServer server) {
        for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
            ServerLevel lvl = (ServerLevel) sp.level();
            lvl.playSound(null, sp.getX(), sp.getY(), sp.getZ(),
                SoundEvents.WARDEN_HEARTBEAT,
                SoundSource.AMBIENT, 0.6f, 0.5f);
        }
    }

    private static void end(MinecraftServer server) {
        active = false;
        // Every player is restored to the server's configured view distance, not to any value they
        // had before.
        int restore = server.getPlayerList().getViewDistance();
        for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
            sp.connection.send(new ClientboundSetChunkCacheRadiusPacket(restore));
            ServerLevel lvl = (ServerLevel) sp.level();
            lvl.playSound(null, sp.getX(), sp.getY(), sp.getZ(),
                SoundEvents.ENDERMAN_TELEPORT,
                SoundSource.AMBIENT, 0.6f, 0.8f);
        }
    }

    private static int rollCooldown(RandomSource rnd) {
        // Each corruption level cuts 6% off the gaps, down to a scale floor of 0.4. At level 5,
        // scale 0.7 gives min 16800 and max 37800 ticks; at level 10 or above, 0.4 gives 9600 and
        // 21600. The 6000 and 12000 floors cap how short gaps can get.
        float scale = Math.max(0.4f, 1.0f - 0.06f * CorruptionState.level());
        int min = Math.max(20 * 60 * 5, Math.round(MIN_GAP_TICKS  * scale));
        int max = Math.max(20 * 60 * 10, Math.round(MAX_GAP_TICKS  * scale));
        // Keeps the nextInt bound at least 2 if max ever fails to exceed min.
        if (max <= min) max = min + 1;
        return min + rnd.nextInt(max - min + 1);
    }
}
