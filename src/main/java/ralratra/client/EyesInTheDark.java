package ralratra.client;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Vector3f;

/**
 * "Eyes in the dark". Spawns up to 3 pairs of red glowing eyes in dark air
 * blocks 7-16 blocks from the player. They linger for a few seconds, then
 * despawn — looking directly at them shortens their lifetime. Pure particle
 * render (CLIENT-side).
 */
public final class EyesInTheDark {
    private EyesInTheDark() {}

    private static final int MAX_PAIRS = 3;

    /** Ticks between spawn attempts (randomised below). */
    private static final int SPAWN_TRY_INTERVAL = 40;

    /** Base lifetime of a pair, in ticks. */
    private static final int PAIR_TTL = 80;

    /** Remaining lifetime is capped to this many ticks while a pair is looked at. */
    private static final int LOOK_DESPAWN_TTL = 4;

    private static final double MIN_DIST = 7.0;
    private static final double MAX_DIST = 16.0;

    /** Light level must be <= this for an eye pair to be allowed. */
    private static final int MAX_LIGHT = 4;

    /** Look dot product above this counts as "looking at" a pair. */
    private static final double LOOK_DOT = 0.985;

    /**
     * Touched only from the client tick handler.
     */
    private static final List<EyePair> EYES = new ArrayList<>();
    private static int spawnCooldown = 0;
    private static final Random RND = new Random();

    private static final class EyePair {
        Vec3 leftEye;
        Vec3 rightEye;
        int ttl;
        EyePair(Vec3 left, Vec3 right, int ttl) {
            this.leftEye = left;
            this.rightEye = right;
            this.ttl = ttl;
        }
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(EyesInTheDark::onClientTick);
    }

    private static void onClientTick(ClientTickEvent.Post ev) {
        Minecraft mc = Minecraft.getInstance();
        // While paused, lifetimes do not count down and no new pairs spawn.
        if (mc == null || mc.level == null || mc.player == null || mc.isPaused()) return;
        ClientLevel level = mc.level;
        LocalPlayer player = mc.player;

        if (spawnCooldown > 0) spawnCooldown--;
        if (spawnCooldown <= 0 && EYES.size() < MAX_PAIRS) {
            trySpawn(level, player);
            // The next attempt comes in 40 to 79 ticks, whether or not this one placed a pair.
            spawnCooldown = SPAWN_TRY_INTERVAL + RND.nextInt(SPAWN_TRY_INTERVAL);
        }

        // Tick life + render
        DustParticleOptions dust = new DustParticleOptions(new Vector3f(1.0f, 0.0f, 0.0f), 0.9f);
        Iterator<EyePair> it = EYES.iterator();
        while (it.hasNext()) {
            EyePair p = it.next();
            // Counts down before the look check, so a pair being looked at lasts at most 4 more
            // ticks.
            p.ttl--;
            // If the player looks directly at the pair, both eyes
            // snap closed (despawn fast).
            if (isLookingAt(player, p)) {
                // Uses min so that looking never extends a pair's life.
                p.ttl = Math.min(p.ttl, LOOK_DESPAWN_TTL);
            }
            // Removed before drawing, so an expired pair never emits a final particle.
            if (p.ttl <= 0) { it.remove(); continue; }

            // Particles are emitted again every tick while the pair is alive.
            level.addParticle(dust, p.leftEye.x, p.leftEye.y, p.leftEye.z, 0, 0, 0);
            level.addParticle(dust, p.rightEye.x, p.rightEye.y, p.rightEye.z, 0, 0, 0);
        }
    }

    private static void trySpawn(Level level, LocalPlayer player) {
        Vec3 eye = player.getEyePosition();
        // Try a few angles before giving up.
        for (int attempt = 0; attempt < 8; attempt++) {
            double yaw = RND.nextDouble() * Math.PI * 2.0;
            // Horizontal distance only. The vertical offset dy lies in [-0.8, 1.2).
            double dist = MIN_DIST + RND.nextDouble() * (MAX_DIST - MIN_DIST);
            double dx = Math.cos(yaw) * dist;
            double dz = Math.sin(yaw) * dist;
            // Small vertical offset around the player's eye level.
            double dy = (RND.nextDouble() - 0.4) * 2.0;
            Vec3 center = eye.add(dx, dy, dz);
            BlockPos bp = BlockPos.containing(center);

            if (!level.isLoaded(bp)) continue;
            BlockState state = level.getBlockState(bp);
            // The spot must be empty air and have raw brightness of 4 or less.
            if (!state.isAir()) continue;
            int light = level.getMaxLocalRawBrightness(bp);
            if (light > MAX_LIGHT) continue;

            // Eye pair: small horizontal offset (~0.18 blocks from centre each).
            Vec3 toPlayer = eye.subtract(center).normalize();
            // Perpendicular to the player-facing direction in the XZ plane.
            Vec3 right = new Vec3(-toPlayer.z, 0, toPlayer.x).normalize().scale(0.18);
            Vec3 leftEye = center.subtract(right);
            Vec3 rightEye = center.add(right);
            // Lifetime is 80 to 159 ticks.
            EYES.add(new EyePair(leftEye, rightEye, PAIR_TTL + RND.nextInt(PAIR_TTL)));
            return;
        }
    }

    private static boolean isLookingAt(LocalPlayer player, EyePair pair) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        Vec3 mid = pair.leftEye.add(pair.rightEye).scale(0.5);
        Vec3 dir = mid.subtract(eye).normalize();
        // 0.985 is roughly within 10 degrees of the view direction.
        return look.dot(dir) > LOOK_DOT;
    }
}
