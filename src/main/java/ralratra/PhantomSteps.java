package ralratra;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * PHANTOM STEPS — audio-only horror. The player is hearing footfalls that
 * aren't theirs, starting from behind them.
 *
 * Implementation notes:
 * <ul>
 *   <li>We fire a burst of 2-4 "step" sounds from a point 3-5 blocks behind
 *       the player, 6-10 ticks apart. The sound type is sampled from the
 *       block under that point so the step matches the ground.</li>
 *   <li>Bursts fire every 2-6 minutes, and only when the event-pool is
 *       open.</li>
 * </ul>
 */
public final class PhantomSteps {
    private PhantomSteps() {}

    /**
     * Per-player tick countdown; it pauses while a burst plays, because onTick returns before
     * reaching it.
     */
    private static final Map<UUID, Integer> NEXT_BURST = new HashMap<>();
    private static final Map<UUID, Burst> ACTIVE = new HashMap<>();

    /**
     * Mutable per-player state. x and z drift on every step.
     */
    private static final class Burst {
        final int totalSteps;
        int stepsPlayed;
        int ticksUntilNext;
        double x, y, z;
        Burst(int totalSteps, double x, double y, double z) {
            this.totalSteps = totalSteps; this.x = x; this.y = y; this.z = z;
            // 6..10 ticks before the first step.
            this.ticksUntilNext = 6 + (int)(Math.random() * 5); // first step soon-ish
        }
    }

    // Burst cadence: 2-6 min between bursts.
    private static final int MIN_COOLDOWN = 20 * 60 * 2;
    private static final int MAX_COOLDOWN = 20 * 60 * 6;

    public static void register() {
        NeoForge.EVENT_BUS.addListener(PhantomSteps::onTick);
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.isAlive() || player.isSpectator()) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        UUID id = player.getUUID();
        Burst burst = ACTIVE.get(id);
        if (burst != null) {
            // While a burst is playing, the cooldown does not tick and no new burst can start.
            tickBurst(level, player, burst, id);
            return;
        }
        int remaining = NEXT_BURST.getOrDefault(id, -1);
        if (remaining < 0) {
            NEXT_BURST.put(id, rollCooldown(player.getRandom()));
            return;
        }
        if (remaining > 0) {
            NEXT_BURST.put(id, remaining - 1);
            return;
        }

        if (!EventThrottle.canFire(player, EventThrottle.TIER_2)) {
            // When the throttle refuses, retry after 800 ticks instead of rolling a full cooldown.
            NEXT_BURST.put(id, 20 * 40); // retry in 40 seconds
            return;
        }

        startBurst(level, player, id);
    }

    private static void startBurst(ServerLevel level, ServerPlayer player, UUID id) {
        RandomSource rnd = player.getRandom();
        // Origin: 3-5 blocks behind the player's current facing, ±0.75 block lateral variation.
        double yawRad = Math.toRadians(player.getYRot());
        // Forward from yaw (0 faces +Z); the origin subtracts it to land behind the player.
        double fx = -Math.sin(yawRad);
        double fz =  Math.cos(yawRad);
        double dist = 3.0 + rnd.nextDouble() * 2.0;
        double sideOff = (rnd.nextDouble() - 0.5) * 1.5;
        // (fz, -fx) is forward turned 90 degrees, used for the sideways offset.
        double px = fz;  // perpendicular
        double pz = -fx;
        double x = player.getX() - fx * dist + px * sideOff;
        double y = player.getY();
        double z = player.getZ() - fz * dist + pz * sideOff;
        int steps = 2 + rnd.nextInt(3); // 2-4 steps per burst
        ACTIVE.put(id, new Burst(steps, x, y, z));
        // The throttle counts one firing per burst, not per step. The cooldown is rolled now but
        // only starts counting once the burst ends.
        EventThrottle.fired(player);
        NEXT_BURST.put(id, rollCooldown(rnd));
    }

    private static void tickBurst(ServerLevel level, ServerPlayer player, Burst burst, UUID id) {
        if (burst.ticksUntilNext > 0) {
            burst.ticksUntilNext--;
            return;
        }
        // After the last step, one more 6..10 tick gap passes before the burst is removed.
        if (burst.stepsPlayed >= burst.totalSteps) {
            ACTIVE.remove(id);
            return;
        }

        // Drift the origin along the player's current facing each step so it
        // sounds like something closing in from behind.
        double yawRad = Math.toRadians(player.getYRot());
        double fx = -Math.sin(yawRad);
        double fz = Math.cos(yawRad);
        // Each step moves 0.6 blocks along the player's current facing, so if they have not turned
        // it nears them from behind.
        burst.x += fx * 0.6;
        burst.z += fz * 0.6;

        // The sound plays at the block containing the drifted point, not at the exact point.
        BlockPos at = BlockPos.containing(burst.x, burst.y, burst.z);
        BlockPos under = at.below();
        BlockState ground = level.getBlockState(under);
        SoundType soundType = ground.getSoundType();
        SoundEvent step = soundType != null ? soundType.getStepSound() : SoundEvents.STONE_STEP;

        RandomSource rnd = player.getRandom();
        float volume = 0.35f + rnd.nextFloat() * 0.25f;  // 0.35..0.6
        float pitch  = 0.75f + rnd.nextFloat() * 0.2f;   // 0.75..0.95
        level.playSound(null, at, step, SoundSource.AMBIENT, volume, pitch);

        burst.stepsPlayed++;
        // nextInt(5) gives 0..4, so steps are 6..10 ticks apart.
        burst.ticksUntilNext = 6 + rnd.nextInt(5);       // 6..10 ticks between steps
    }

    private static int rollCooldown(RandomSource rnd) {
        return MIN_COOLDOWN + rnd.nextInt(MAX_COOLDOWN - MIN_COOLDOWN + 1);
    }
}
