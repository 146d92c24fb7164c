package ralratra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Temporary "blood stains" that fade back to normal.
 *
 * Each stained area is a scary particle cluster (crimson spores, falling lava,
 * occasional soul flame) sustained for {@link #STAIN_DURATION} ticks on the ground
 * near the player. The cluster cycles off after the timer expires so the "fade"
 * reads as the blood pool retreating.
 *
 * Frequency: rolls an idle cooldown of 4–12 min between stains. When one fires,
 * the player drains 3% sanity for the proximity. Night-only.
 */
public final class BloodStains {
    /**
     * All state is in memory and keyed by UUID. Entries are never removed when a player leaves.
     */
    private BloodStains() {}

    private static final Map<UUID, List<StainCluster>> ACTIVE = new HashMap<>();
    /**
     * This is shared by both phases. While clusters exist it counts down the particle time left;
     * while idle it counts down the wait until the next stain. A value of -1 or a missing entry
     * means the wait has not been rolled yet.
     */
    private static final Map<UUID, Integer> COOLDOWN = new HashMap<>();

    private static final int STAIN_DURATION = 900;          // 45s of particles per cluster group
    private static final int MIN_COOLDOWN   = 20 * 60 * 4;  // 4 min minimum between stain events
    private static final int MAX_COOLDOWN   = 20 * 60 * 12; // 12 min maximum

    /** A blood-pool particle cluster near the player. */
    private record StainCluster(double x, double y, double z, int radius) {}

    public static void register() {
        NeoForge.EVENT_BUS.addListener(BloodStains::onTick);
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.isAlive() || player.isSpectator()) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        UUID id = player.getUUID();
        List<StainCluster> active = ACTIVE.get(id);

        // currently particle-spewing a stain — keep it alive
        if (active != null && !active.isEmpty()) {
            // spawn particles every 4 ticks for each cluster
            if (player.tickCount % 4 == 0) {
                for (StainCluster c : active) {
                    spawnPoolParticles(level, player, c);
                }
            }
            // The timer counts down even in daytime or in other dimensions. After it expires, a
            // new idle wait is rolled.
            int remaining = COOLDOWN.getOrDefault(id, 0);
            if (remaining <= 0) {
                ACTIVE.remove(id);
                COOLDOWN.put(id, rollIdleCooldown(player.getRandom()));
            } else {
                COOLDOWN.put(id, remaining - 1);
            }
            return;
        }

        // idle — wait for cooldown to elapse
        int cd = COOLDOWN.getOrDefault(id, -1);
        // A player's first tick only rolls the wait, so nothing triggers immediately on join.
        if (cd < 0) { COOLDOWN.put(id, rollIdleCooldown(player.getRandom())); return; }
        if (cd > 0) { COOLDOWN.put(id, cd - 1); return; }

        long dayTime = level.getDayTime() % 24_000L;
        // The night check happens only when the cooldown hits zero. Outside 13_000 to 23_000 it
        // retries every 30s instead of rolling a new wait.
        if (dayTime < 13_000L || dayTime > 23_000L) {
            COOLDOWN.put(id, 20 * 30); // re-check at night in 30s
            return;
        }

        triggerStains(level, player, id);
    }

    /** Build 3–6 stain clusters around the player on solid ground. */
    private static void triggerStains(ServerLevel level, ServerPlayer player, UUID id) {
        RandomSource rnd = player.getRandom();
        List<StainCluster> clusters = new ArrayList<>();
        // nextInt(4) gives 0 to 3, which yields 3 to 6 clusters, each 4 to 16 blocks away.
        int clusterCount = 3 + rnd.nextInt(4); // 3-6 clusters

        for (int i = 0; i < clusterCount; i++) {
            double angle = rnd.nextDouble() * Math.PI * 2;
            double dist  = 4 + rnd.nextDouble() * 12;
            double cx = player.getX() + Math.cos(angle) * dist;
            double cz = player.getZ() + Math.sin(angle) * dist;
            double cy = findGround(level, cx, player.getY(), cz);
            int radius = 1 + rnd.nextInt(3); // 1-3 block radius

            clusters.add(new StainCluster(cx, cy, cz, radius));
        }

        ACTIVE.put(id, clusters);
        COOLDOWN.put(id, STAIN_DURATION); // start particle timer

        // initial burst
        for (StainCluster c : clusters) {
            spawnPoolParticles(level, player, c);
            // Two calls make a denser opening burst.
            spawnPoolParticles(level, player, c);
        }

        level.playSound(null, player.blockPosition(), SoundEvents.AMBIENT_CAVE.value(),
            SoundSource.AMBIENT, 0.4f, 0.5f);

        // small sanity hit for discovering the blood
        SanitySystem.drainSanityPercent(player, 3);

    }

    /** Spawn a cluster of dark-red particles at the stain site. */
    private static void spawnPoolParticles(ServerLevel level, ServerPlayer player, StainCluster c) {
        RandomSource rnd = player.getRandom();
        int r = c.radius();
        int count = 6 + rnd.nextInt(8);
        for (int i = 0; i < count; i++) {
            // Spread covers ±1.1 times the radius. A radius of 3 gives ±3.3 blocks.
            double ox = (rnd.nextDouble() - 0.5) * r * 2.2;
            double oz = (rnd.nextDouble() - 0.5) * r * 2.2;
            // The player argument means each player sees only their own stains.
            level.sendParticles(player, ParticleTypes.CRIMSON_SPORE, true,
                c.x() + ox, c.y() + 0.05, c.z() + oz,
                1, 0, 0, 0, 0);
        }
        if (rnd.nextInt(3) == 0) {
            double ox = (rnd.nextDouble() - 0.5) * r * 1.8;
            double oz = (rnd.nextDouble() - 0.5) * r * 1.8;
            level.sendParticles(player, ParticleTypes.FALLING_LAVA, true,
                c.x() + ox, c.y() + 0.1, c.z() + oz,
                1, 0, 0, 0, 0);
        }
        if (rnd.nextInt(8) == 0) {
            level.sendParticles(player, ParticleTypes.SOUL, true,
                c.x(), c.y() + 0.3, c.z(),
                1, 0.1, 0.1, 0.1, 0.02);
        }
    }

    /** Find the ground level near a horizontal coordinate. Returns the Y just
     *  above the first solid block found, or startY if nothing found. */
    private static double findGround(ServerLevel level, double x, double startY, double z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos((int) x, (int) startY, (int) z);
        for (int dy = 0; dy <= 10; dy++) {
            // The downward pass returns one above the first full solid block within 10 blocks
            // below.
            pos.setY((int) startY - dy);
            BlockState below = level.getBlockState(pos);
            if (!below.isAir() && below.isSolidRender(level, pos)) {
                return pos.getY() + 1.0;
            }
        }
        // The upward pass accepts any non-air floor with air at the feet. If both passes fail, the
        // player's Y is used.
        for (int dy = 1; dy <= 5; dy++) {
            pos.setY((int) startY + dy);
            BlockState below = level.getBlockState(pos.below());
            if (!below.isAir() && level.getBlockState(pos).isAir()) {
                return pos.getY();
            }
        }
        return startY;
    }

    private static int rollIdleCooldown(RandomSource rnd) {
        // This gives 4800 to 14399 ticks. The upper bound is exclusive, so exactly 12 min is never
        // rolled.
        return MIN_COOLDOWN + rnd.nextInt(MAX_COOLDOWN - MIN_COOLDOWN);
    }
}
