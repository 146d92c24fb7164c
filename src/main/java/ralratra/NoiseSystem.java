package ralratra;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Noise system. Walk-noise meter (accumulates from running, walking, swimming,
 * swinging, plus instant spikes from falling and attacking). When noise is high,
 * horror mobs nearby hear the player and walk toward them, or target them
 * outright at very high noise.
 *
 * The server tracks the number and sends it to the client via NoisePacket
 * every 4 ticks.
 */
public final class NoiseSystem {
    private NoiseSystem() {}

    /** player uuid → current noise (0..100) */
    private static final Map<UUID, Float> NOISE = new ConcurrentHashMap<>();
    /** player uuid → last position */
    private static final Map<UUID, Vec3> LAST_POS = new ConcurrentHashMap<>();

    private static final float MAX_NOISE = 100f;
    /**
     * The meter loses 2.2 per tick, so a full 100 drops to 0 in about 46 ticks.
     */
    private static final float DECAY     = 2.2f;   // per tick

    // ── Sound source contributions ───────────────────────────────────────────
    private static final float SPRINT_GEN = 3.0f;
    /**
     * Walking adds less than the decay removes, so walking alone never builds noise; only
     * sprinting, at 3.0 a tick, does.
     */
    private static final float WALK_GEN   = 1.1f;
    private static final float FALL_GEN   = 28f;
    private static final float ATTACK_GEN = 40f;
    private static final float SWIM_GEN   = 1.8f;

    // ── Drawing mobs ─────────────────────────────────────────────────────────
    private static final float DRAW_THRESHOLD = 35f;
    private static final float AGGRO_THRESHOLD = 65f;
    private static final double HEAR_RADIUS = 40.0;

    public static void register() {
        NeoForge.EVENT_BUS.addListener(NoiseSystem::onTick);
        NeoForge.EVENT_BUS.addListener((AttackEntityEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer sp) onPlayerAttack(sp);
        });
        NeoForge.EVENT_BUS.addListener((LivingFallEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer sp) onPlayerFall(sp);
        });
    }

    /** Public hook so other handlers can register instant noise spikes. */
    public static void addNoise(ServerPlayer player, float amount) {
        if (player == null) return;
        addNoise(player.getUUID(), amount);
    }
    public static void addNoise(UUID id, float amount) {
        if (id == null) return;
        // Spikes add onto the current value, capped at MAX_NOISE; the first spike for a player is
        // stored as given. No lower bound applies here, so a negative amount can go below 0 until
        // the next tick clamps it.
        NOISE.merge(id, amount, (a, b) -> Math.min(MAX_NOISE, a + b));
    }

    public static int getNoisePercent(ServerPlayer player) {
        // Rounded to the nearest whole; an unknown player reads 0.
        return Math.round(NOISE.getOrDefault(player.getUUID(), 0f));
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!sp.isAlive() || sp.isSpectator()) return;
        if (!(sp.level() instanceof ServerLevel sl)) return;
        // Checked after the player checks, so with noise disabled the stored meter and last
        // position freeze at their previous values.
        if (!QWConfig.noise) return;

        UUID id = sp.getUUID();
        float noise = NOISE.getOrDefault(id, 0f);

        Vec3 pos = sp.position();
        Vec3 last = LAST_POS.get(id);
        // On the first tick there is no previous position, so movement counts as zero.
        double moved = last == null ? 0 : pos.distanceTo(last);
        LAST_POS.put(id, pos);

        boolean sneaking = sp.isShiftKeyDown();
        // Sneaking suppresses every movement and swing source; only decay and external spikes
        // apply.
        if (!sneaking) {
            if (sp.isSprinting()) noise += SPRINT_GEN;
            else if (moved > 0.04) noise += sp.isInWater() ? SWIM_GEN : WALK_GEN;
        }
        // Swinging adds a small amount of noise while the arm is in motion
        if (sp.swinging && !sneaking) noise += 1.6f;

        // Decay continuously
        noise -= DECAY;
        if (noise < 0) noise = 0;
        // The clamp applies after decay, so within a tick the sum can pass 100 before it is cut.
        if (noise > MAX_NOISE) noise = MAX_NOISE;
        NOISE.put(id, noise);

        // Draw mobs based on noise level — every 10 ticks
        if (noise >= DRAW_THRESHOLD && sp.tickCount % 10 == 0) {
            drawMobs(sl, sp, noise);
        }

        // Send to client every 4 ticks
        if (sp.tickCount % 4 == 0) {
            // Sent every 4 ticks from the same server value, so the client meter lags by up to 3
            // ticks.
            PacketDistributor.sendToPlayer(sp, new NoisePacket(Math.round(noise)));
        }
    }

    private static void drawMobs(ServerLevel sl, ServerPlayer sp, float noise) {
        // Hearing range scales with noise: 35 gives 14 blocks and 100 gives 40; the floor of 8
        // only matters if this is called below 20 noise.
        double radius = HEAR_RADIUS * (noise / MAX_NOISE);
        if (radius < 8) radius = 8;
        AABB box = sp.getBoundingBox().inflate(radius);
        List<Mob> mobs = sl.getEntitiesOfClass(Mob.class, box,
            m -> isHorrorMob(m));
        for (Mob m : mobs) {
            // At 65 or more every horror mob in range targets the player, even one already
            // targeting someone else.
            if (noise >= AGGRO_THRESHOLD) {
                m.setTarget(sp);
            } else if (m.getTarget() == null) {
                m.getNavigation().moveTo(sp.getX(), sp.getY(), sp.getZ(), 1.0);
                m.getLookControl().setLookAt(sp);
            }
        }
    }

    private static boolean isHorrorMob(Mob m) {
        return m instanceof ShadowEntity
            || m instanceof NullEntity
            || m instanceof ShamblerEntity
            || m instanceof MimicEntity
            || m instanceof ScreamerEntity;
    }

    /** Registers an instant noise spike on player attack. */
    public static void onPlayerAttack(ServerPlayer sp) {
        addNoise(sp, ATTACK_GEN);
    }

    /** Registers noise on landing from a fall. */
    public static void onPlayerFall(ServerPlayer sp) {
        addNoise(sp, FALL_GEN);
    }
}
