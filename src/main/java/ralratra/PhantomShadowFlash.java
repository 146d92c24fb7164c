package ralratra;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Occasionally spawns a SHADOW — a still, silent silhouette — two blocks in
 * front of the player, facing them. It stands there for a second, then
 * vanishes. No other behaviour. Just the presence.
 *
 * Event-pool gated (70), per-player cooldown 3-8 minutes (1-4 minutes at
 * sanity below 30). Each appearance drains a little sanity.
 */
public final class PhantomShadowFlash {
    private PhantomShadowFlash() {}

    /**
     * Remaining ticks per player. A missing entry (-1) means no cooldown has been rolled yet.
     */
    private static final Map<UUID, Integer> COOLDOWN = new HashMap<>();

    /**
     * At 20 ticks per second, the cooldowns are 3600..9600 ticks, or 1200..4800 at low sanity.
     */
    private static final int MIN_COOLDOWN = 20 * 60 * 3;   // 3 minutes
    private static final int MAX_COOLDOWN = 20 * 60 * 8;   // 8 minutes
    private static final int MIN_COOLDOWN_LOW = 20 * 60 * 1; // at sanity <30
    private static final int MAX_COOLDOWN_LOW = 20 * 60 * 4;
    private static final int LIFETIME_TICKS = 20;          // 1 second
    private static final double SPAWN_DISTANCE = 2.0;      // horizontal distance from player

    public static void register() {
        NeoForge.EVENT_BUS.addListener(PhantomShadowFlash::onTick);
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.isAlive() || player.isSpectator()) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        UUID id = player.getUUID();
        int remaining = COOLDOWN.getOrDefault(id, -1);
        // A player's first tick only rolls a cooldown, so a shadow never appears at once.
        if (remaining < 0) {
            COOLDOWN.put(id, rollCooldown(player, player.getRandom()));
            return;
        }
        if (remaining > 0) {
            COOLDOWN.put(id, remaining - 1);
            return;
        }

        if (!EventThrottle.canFire(player, EventThrottle.TIER_2)) {
            // When the throttle refuses, retry after 1200 ticks instead of rolling a full
            // cooldown.
            COOLDOWN.put(id, 20 * 60); // retry in a minute
            return;
        }

        flash(level, player);
        EventThrottle.fired(player);
        COOLDOWN.put(id, rollCooldown(player, player.getRandom()));
    }

    private static void flash(ServerLevel level, ServerPlayer player) {
        MinecraftServer server = level.getServer();
        if (server == null) return;

        // Flat horizontal direction the player is facing; the shadow appears
        // a short distance ahead along it.
        Vec3 look = player.getLookAngle();
        double fx = look.x;
        double fz = look.z;
        double len = Math.sqrt(fx * fx + fz * fz);
        if (len < 1e-4) {
            // Player looking straight up/down — fall back to yaw-based facing.
            double yawRad = Math.toRadians(player.getYRot());
            // Minecraft yaw 0 faces +Z, so forward is (-sin, cos).
            fx = -Math.sin(yawRad);
            fz = Math.cos(yawRad);
            len = 1.0;
        }
        fx /= len; fz /= len;

        double sx = player.getX() + fx * SPAWN_DISTANCE;
        double sy = player.getY();
        double sz = player.getZ() + fz * SPAWN_DISTANCE;

        ShadowEntity shadow = RalraTra.SHADOW.get().create(level);
        if (shadow == null) return;
        shadow.setNoAi(true);
        shadow.setSilent(true);
        shadow.setInvulnerable(true);
        // atan2(-fx, fz) is the player's own yaw; +180 turns the shadow back toward them. A player
        // facing +Z gives 0 + 180 = 180, facing -Z.
        float yawToPlayer = (float) (Math.toDegrees(Math.atan2(-fx, fz)) + 180.0);
        shadow.moveTo(sx, sy, sz, yawToPlayer, 0f);
        // If the spawn is refused there is no sound and no sanity drain.
        if (!level.addFreshEntity(shadow)) return;

        // Quiet cue — the whole point is "you may have seen something".
        level.playSound(null, shadow.blockPosition(), SoundEvents.ENDERMAN_STARE,
                SoundSource.HOSTILE, 0.35f, 0.6f);
        SanitySystem.drainSanityPercent(player, 4);

        // Clean up after 1 second, handed back to the server thread.
        CompletableFuture.delayedExecutor(1000, TimeUnit.MILLISECONDS)
            .execute(() -> server.execute(() -> {
                if (!shadow.isRemoved()) shadow.discard();
            }));
    }

    private static int rollCooldown(ServerPlayer player, RandomSource rnd) {
        int sanity = SanitySystem.getSanityPercent(player);
        int min = sanity < 30 ? MIN_COOLDOWN_LOW : MIN_COOLDOWN;
        int max = sanity < 30 ? MAX_COOLDOWN_LOW : MAX_COOLDOWN;
        // The +1 makes max inclusive. Sanity is read at roll time: sanity 25 gives 1200..4800
        // ticks.
        return min + rnd.nextInt(max - min + 1);
    }
}
