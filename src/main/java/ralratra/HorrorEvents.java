/*
 * Watches server chat for fixed trigger phrases and answers them after a delay. The phrase for
 * Whisper's location spawns a short-lived shadow behind the speaker, the insult line starts time
 * chaos and then sends a jumpscare packet, and phrases in the reply table get a broadcast answer.
 * Delayed work waits on CompletableFuture's delayed executor and then hands itself to the server
 * thread with server.execute. register must be called before any of this runs.
 */
package ralratra;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Secret chat lines that make Whisper react.
 *
 *  - "where are you whisper?" → a shadow briefly appears behind the player.
 *  - "fuck you whisper"       → time chaos starts, followed by a jumpscare.
 *  - a few other lines get a chat reply from Whisper.
 */
public final class HorrorEvents {
    private HorrorEvents() {}

    /**
     * Null becomes an empty string, so later equals, contains and map lookups never see null.
     * Locale.ROOT keeps lowercasing the same on every system locale.
     */
    private static String normalize(String s) {
        return s == null ? "" : s.trim().toLowerCase(java.util.Locale.ROOT);
    }

    /** Chat line → Whisper's reply. */
    private static final java.util.Map<String, String> WHISPER_REPLIES = java.util.Map.of(
            "who is morrowick",   "The Creator of this mod",
            "hello whisper",      "Hello",
            "hi whisper",         "Hello",
            "who is shadow",      "Poor soul",
            "who are you whisper","Hello, im Whisper, and I am one of the most powerfull entities on this MOD"
    );

    public static void register() {
        NeoForge.EVENT_BUS.addListener(HorrorEvents::onServerChat);
    }

    /**
     * Both the raw text and the message component's string are matched, so a trigger can be caught
     * in either form.
     */
    private static void onServerChat(ServerChatEvent event) {
        String key = normalize(event.getRawText());
        String keyAlt = normalize(event.getMessage().getString());
        net.minecraft.server.MinecraftServer server = event.getPlayer().getServer();
        if (server == null) return;

        // where are you whisper's chat message trigger
        String cleaned = key.replaceAll("[?.!]+$", "").trim();
        // Only trailing punctuation is removed. "Where are you Whisper?!" becomes "where are you
        // whisper", while punctuation in the middle of a message stays.
        String cleanedAlt = keyAlt.replaceAll("[?.!]+$", "").trim();
        // The raw text must equal the phrase, but the message string only has to contain it
        // anywhere.
        if (cleaned.equals("where are you whisper")
                || cleaned.equals("whisper where are you")
                || cleanedAlt.contains("where are you whisper")
                || cleanedAlt.contains("whisper where are you")) {
            ServerPlayer target = event.getPlayer();
            ralratra.HorrorAchievements.award(target, "talking_void");
            // The delayed executor only waits; server.execute then queues the work onto the server
            // thread, where spawning entities and broadcasting happen. The achievement is awarded
            // immediately, but the shadow and reply come ten seconds later.
            CompletableFuture.delayedExecutor(10, TimeUnit.SECONDS).execute(() -> {
                server.execute(() -> {
                    // The server may have stopped, or the player died, during the delay. Either
                    // case cancels the scare.
                    if (!server.isRunning()) return;
                    if (!target.isAlive()) return;
                    spawnShadowBehind(target, server);
                    Component reply = Component.literal("<Whisper> behind you :)");
                    server.getPlayerList().broadcastSystemMessage(reply, false);
                    ralratra.HorrorAchievements.award(target, "behind_you");
                });
            });
            // Returning stops one message from firing more than one trigger.
            return;
        }

        // fuck you whisper's chat message trigger
        if (key.equals("fuck you whisper") || keyAlt.contains("fuck you whisper")) {
            ServerPlayer target = event.getPlayer();
            ralratra.HorrorAchievements.award(target, "talking_void");
            // Both timers start from the chat message: time chaos begins at 2 s and the jumpscare
            // lands at 10 s. Only the jumpscare requires the player to still be alive.
            CompletableFuture.delayedExecutor(2, TimeUnit.SECONDS).execute(() -> {
                server.execute(() -> {
                    if (!server.isRunning()) return;
                    ralratra.TimeChaos.start(server);
                });
            });
            CompletableFuture.delayedExecutor(10, TimeUnit.SECONDS).execute(() -> {
                server.execute(() -> {
                    if (!server.isRunning()) return;
                    if (!target.isAlive()) return;
                    PacketDistributor.sendToPlayer(target, new JumpscarePacket());
                    ralratra.HorrorAchievements.award(target, "jumpscared");
                });
            });
            return;
        }

        // whisper's named replies
        String answer = WHISPER_REPLIES.getOrDefault(cleaned,
                WHISPER_REPLIES.getOrDefault(cleanedAlt,
                        WHISPER_REPLIES.getOrDefault(key, WHISPER_REPLIES.get(keyAlt))));
        if (answer == null) return;
        HorrorAchievements.award(event.getPlayer(), "talking_void");
        // The reply goes to every connected player, not only the sender.
        CompletableFuture.delayedExecutor(10, TimeUnit.SECONDS).execute(() -> {
            server.execute(() -> {
                if (!server.isRunning()) return;
                Component reply = Component.literal("<Whisper> " + answer);
                server.getPlayerList().broadcastSystemMessage(reply, false);
            });
        });
    }

    /**
     * Places the shadow 2.5 blocks behind the player along the horizontal part of the look
     * direction. If the player looks almost straight up or down, that part is near zero, so the
     * yaw is used instead. At yaw 0, fx=0 and fz=1, so the shadow lands at z-2.5.
     */
    private static void spawnShadowBehind(ServerPlayer player, net.minecraft.server.MinecraftServer server) {
        if (!(player.level() instanceof ServerLevel level)) return;
        Vec3 look = player.getLookAngle();
        double fx = look.x, fz = look.z;
        double len = Math.sqrt(fx * fx + fz * fz);
        if (len < 0.0001) { fx = -Math.sin(Math.toRadians(player.getYRot())); fz = Math.cos(Math.toRadians(player.getYRot())); len = 1; }
        fx /= len; fz /= len;
        double sx = player.getX() - fx * 2.5;
        double sy = player.getY();
        double sz = player.getZ() - fz * 2.5;
        ShadowEntity shadow = RalraTra.SHADOW.get().create(level);
        if (shadow == null) return;
        // With no AI, no sound and no damage, the shadow stays frozen where it was placed until it
        // is discarded.
        shadow.setNoAi(true);
        shadow.setSilent(true);
        shadow.setInvulnerable(true);
        // Adding 180 to the player's yaw turns the shadow toward the player. For example, a player
        // at yaw 90 gets a shadow at 270.
        shadow.moveTo(sx, sy, sz, (player.getYRot() + 180) % 360, 0);
        level.addFreshEntity(shadow);
        level.playSound(null, shadow.blockPosition(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 1.0f, 0.7f);
        // disappear in 1 second
        CompletableFuture.delayedExecutor(1, TimeUnit.SECONDS).execute(() -> {
            server.execute(() -> {
                // The shadow may already have been removed, for example by chunk unloading, so
                // discard only runs if it is still present.
                if (!shadow.isRemoved()) shadow.discard();
            });
        });
    }
}
