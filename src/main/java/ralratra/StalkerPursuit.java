/*
 * Spawns and moves a stalker entity at night for each player. Once a player's random cooldown runs
 * out, each night tick has a 1-in-40 chance to place a ShamblerEntity, with AI, sound and damage
 * turned off, 50–70 blocks behind the player on standable ground. On each tick of its target, a
 * stalker loses one tick of lifetime. Every 60–100 of those ticks it is teleported 4 blocks closer
 * and a block-break sound plays. It is discarded when its lifetime ends, when it comes within 8
 * blocks, or when the target looks straight at it with line of sight. A tick from any other player
 * also discards it once its target has left the server. Cooldowns are shorter when sanity is below
 * 30.
 */
package ralratra;

import java.util.ArrayList;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class StalkerPursuit {

    private StalkerPursuit() {}

    /**
     * Ticks left, per player, until spawn rolls may begin; a missing entry means no cooldown has
     * been rolled yet.
     */
    private static final java.util.Map<UUID, Integer> COOLDOWN = new java.util.HashMap<>();
    /**
     * Shared across all players; each stalker is aged and stepped only from its target player's
     * tick.
     */
    private static final java.util.Map<UUID, Tracker> ACTIVE   = new java.util.HashMap<>();
    /**
     * Normal cooldown is 3600–8400 ticks; below 30 sanity it is 1200–3600 ticks.
     */
    private static final int MIN_COOLDOWN    = 20 * 60 * 3;
    private static final int MAX_COOLDOWN    = 20 * 60 * 7;
    private static final int MIN_COOLDOWN_LOW = 20 * 60 * 1;
    private static final int MAX_COOLDOWN_LOW = 20 * 60 * 3;
    /**
     * Once the cooldown is zero it stays zero until a roll succeeds, so on average the spawn comes
     * about 40 night ticks (two seconds) later.
     */
    private static final int SPAWN_CHANCE_DENOM = 40;
    private static final double SPAWN_MIN    = 50.0;
    private static final double SPAWN_MAX    = 70.0;
    private static final double STEP_SIZE    = 4.0;
    private static final int    STEP_MIN_TICKS = 60;
    private static final int    STEP_MAX_TICKS = 100;
    /**
     * Squared so it can be compared with a squared distance without a square root; 64 means 8
     * blocks.
     */
    private static final double DESPAWN_RADIUS_SQ = 8.0 * 8.0;
    /**
     * The dot product of two unit vectors is the cosine of the angle between them; 0.87 allows
     * about 30° off the look direction.
     */
    private static final double LOOK_DOT_THRESHOLD = 0.87;
    /**
     * 3600 ticks counted only on the target's own ticks, so the lifetime pauses while that player
     * is not ticking.
     */
    private static final int MAX_TTL = 20 * 60 * 3;

    /**
     * Per-stalker state: the entity, the UUID of the player it follows, ticks until its next step,
     * and remaining lifetime.
     */
    private static final class Tracker {
        final ShamblerEntity entity;
        final UUID target;
        int stepCooldown;
        int ttl = MAX_TTL;
        Tracker(ShamblerEntity entity, UUID target, int firstStepDelay) {
            this.entity = entity;
            this.target = target;
            this.stepCooldown = firstStepDelay;
        }
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(StalkerPursuit::onTick);
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.isAlive() || player.isSpectator()) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        // Runs before the night check, so existing stalkers keep aging, stepping and despawning
        // after dawn.
        tickActive(level, player);

        if (!isNight(level)) return;

        UUID id = player.getUUID();
        int remaining = COOLDOWN.getOrDefault(id, -1);
        // The first night tick only rolls a cooldown; no spawn is attempted.
        if (remaining < 0) { COOLDOWN.put(id, rollCooldown(player, player.getRandom())); return; }
        if (remaining > 0) { COOLDOWN.put(id, remaining - 1); return; }

        var rnd = player.getRandom();
        if (rnd.nextInt(SPAWN_CHANCE_DENOM) != 0) return;

        spawnStalker(level, player);
        // The cooldown is re-rolled even when spawnStalker found no ground or could not create the
        // entity, so a failed attempt costs a full cooldown.
        COOLDOWN.put(id, rollCooldown(player, rnd));
    }

    private static void tickActive(ServerLevel level, ServerPlayer player) {
        if (ACTIVE.isEmpty()) return;

        Vec3 eye  = player.getEyePosition();
        Vec3 look = player.getLookAngle();

        // An explicit iterator allows removal while looping; entities are collected and discarded
        // after the loop ends.
        var it = ACTIVE.entrySet().iterator();
        var toDiscard = new ArrayList<ShamblerEntity>();

        while (it.hasNext()) {
            var t = it.next().getValue();
            var s = t.entity;
            // The entity is already gone, so only the tracker entry is dropped.
            if (s.isRemoved() || !s.isAlive()) { it.remove(); continue; }
            if (!t.target.equals(player.getUUID())) {
                // Other players' stalkers are left alone unless their target is no longer on the
                // server; then any online player's tick cleans them up.
                if (level.getServer().getPlayerList().getPlayer(t.target) == null) { toDiscard.add(s); it.remove(); }
                continue;
            }

            t.ttl--;
            if (t.ttl <= 0) { toDiscard.add(s); it.remove(); continue; }

            double dx = s.getX() - player.getX();
            double dy = s.getY() - player.getY();
            double dz = s.getZ() - player.getZ();
            double distSq = dx*dx + dy*dy + dz*dz;

            // Reaching 8 blocks removes the stalker, so it never gets closer than that.
            if (distSq <= DESPAWN_RADIUS_SQ) { toDiscard.add(s); it.remove(); continue; }

            // Vanish when the player looks straight at it
            if (player.level() == level && distSq > 1.0) {
                // Aims at the vertical middle of the stalker's bounding box from the player's eye,
                // normalized so the dot product below is a cosine.
                Vec3 toStalker = new Vec3(
                        s.getX() - eye.x,
                        s.getY() + s.getBbHeight() * 0.5 - eye.y,
                        s.getZ() - eye.z).normalize();
                double dot = look.dot(toStalker);
                // Both the narrow angle and an unobstructed line are required, so looking toward
                // it through a wall does not remove it.
                if (dot >= LOOK_DOT_THRESHOLD && player.hasLineOfSight(s)) {
                    toDiscard.add(s); it.remove(); continue;
                }
            }

            // Pre-decrement: a cooldown of 1 steps on this tick.
            if (--t.stepCooldown > 0) continue;

            stepToward(level, s, player);
            // Next step comes after 60–100 ticks, both ends included.
            t.stepCooldown = STEP_MIN_TICKS + player.getRandom().nextInt(STEP_MAX_TICKS - STEP_MIN_TICKS + 1);
        }

        for (var s : toDiscard) {
            if (!s.isRemoved()) s.discard();
        }
    }

    private static void stepToward(ServerLevel level, ShamblerEntity s, ServerPlayer player) {
        double dx = player.getX() - s.getX();
        double dz = player.getZ() - s.getZ();
        // Horizontal distance only; height is handled by snapping to ground afterwards.
        double h = Math.sqrt(dx*dx + dz*dz);
        // The player is almost straight above or below, so there is no direction to normalize.
        if (h < 0.0001) return;
        // Unit direction, so each step moves exactly STEP_SIZE blocks horizontally before ground
        // snapping.
        dx /= h; dz /= h;

        double nx = s.getX() + dx * STEP_SIZE;
        double nz = s.getZ() + dz * STEP_SIZE;

        BlockPos col = BlockPos.containing(nx, s.getY(), nz);
        BlockPos ground = findGround(level, col, (int) s.getY());
        // No standable spot in the column: the stalker stays put, but the caller still resets its
        // step cooldown.
        if (ground == null) return;

        double ddx = player.getX() - (ground.getX() + 0.5);
        double ddz = player.getZ() - (ground.getZ() + 0.5);
        // Minecraft yaw, where 0 faces +Z and 90 faces -X. A player due +Z gives atan2(0, d) = 0;
        // a player due -X gives atan2(positive, 0) = 90.
        float yawToPlayer = (float) Math.toDegrees(Math.atan2(-ddx, ddz));

        s.moveTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5, yawToPlayer, 0f);

        SoundEvent sound = pickBreakSound(player.getRandom());
        // A null source player excludes no nearby listener; pitch falls between 0.7 and 0.9.
        level.playSound(null, ground, sound, SoundSource.HOSTILE,
                0.9f, 0.7f + player.getRandom().nextFloat() * 0.2f);
    }

    private static SoundEvent pickBreakSound(net.minecraft.util.RandomSource rnd) {
        // Each of the three sounds has equal odds.
        return switch (rnd.nextInt(3)) {
            case 0  -> SoundEvents.STONE_BREAK;
            case 1  -> SoundEvents.WOOD_BREAK;
            default -> SoundEvents.GRAVEL_BREAK;
        };
    }

    private static void spawnStalker(ServerLevel level, ServerPlayer player) {
        var rnd = player.getRandom();
        // Pick a point behind the player, within a 180° arc
        double yawRad = Math.toRadians(player.getYRot());
        // Forward vector for Minecraft yaw: yaw 0 gives (0, 1), meaning facing +Z.
        double fx = -Math.sin(yawRad), fz = Math.cos(yawRad);
        // Arc offset in [-90°, 90°), spread around straight behind.
        double arc = Math.toRadians((rnd.nextDouble() - 0.5) * 180.0);
        double cosA = Math.cos(arc), sinA = Math.sin(arc);
        // Rotates the backward vector (-fx, -fz) by the arc using x' = x·cos − z·sin and z' =
        // x·sin + z·cos. With yaw 0 and arc 0 the result is (0, -1), directly behind.
        double bx = -fx * cosA - -fz * sinA;
        double bz = -fx * sinA + -fz * cosA;
        double dist = SPAWN_MIN + rnd.nextDouble() * (SPAWN_MAX - SPAWN_MIN);
        double sx = player.getX() + bx * dist;
        double sz = player.getZ() + bz * dist;

        BlockPos column = BlockPos.containing(sx, player.getY(), sz);
        BlockPos ground = findGround(level, column, (int) player.getY());
        if (ground == null) return;

        // create may return null, in which case nothing is spawned.
        ShamblerEntity s = RalraTra.SHAMBLER.get().create(level);
        if (s == null) return;
        // With AI off, the stalker moves only through stepToward teleports.
        s.setNoAi(true);
        s.setSilent(true);
        s.setInvulnerable(true);

        double ddx = player.getX() - (ground.getX() + 0.5);
        double ddz = player.getZ() - (ground.getZ() + 0.5);
        float yawToPlayer = (float) Math.toDegrees(Math.atan2(-ddx, ddz));
        s.moveTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5, yawToPlayer, 0f);

        // Tracked only if the level accepted it; otherwise no tracker and no award.
        if (!level.addFreshEntity(s)) return;

        int firstStep = STEP_MIN_TICKS + rnd.nextInt(STEP_MAX_TICKS - STEP_MIN_TICKS + 1);
        // Keyed by entity UUID, so one player can have several stalkers at once.
        ACTIVE.put(s.getUUID(), new Tracker(s, player.getUUID(), firstStep));

        HorrorAchievements.award(player, "footsteps");
    }

    /**
     * Scans from startY down to startY-10 first, then from startY+1 up to startY+6, and returns
     * the first standable feet position, so lower ground within ten blocks wins.
     */
    private static BlockPos findGround(ServerLevel level, BlockPos near, int startY) {
        final int maxUp = 6, maxDown = 10;
        for (int dy = 0; dy <= maxDown; dy++) {
            BlockPos p = new BlockPos(near.getX(), startY - dy, near.getZ());
            if (isStandable(level, p)) return p;
        }
        for (int dy = 1; dy <= maxUp; dy++) {
            BlockPos p = new BlockPos(near.getX(), startY + dy, near.getZ());
            if (isStandable(level, p)) return p;
        }
        return null;
    }

    /**
     * Standable means a solid block below, and air or replaceable blocks such as tall grass at
     * feet and head height.
     */
    private static boolean isStandable(ServerLevel level, BlockPos feet) {
        BlockState below = level.getBlockState(feet.below());
        BlockState at    = level.getBlockState(feet);
        BlockState head  = level.getBlockState(feet.above());
        if (!below.isSolid())                       return false;
        if (!at.isAir() && !at.canBeReplaced())     return false;
        if (!head.isAir() && !head.canBeReplaced()) return false;
        return true;
    }

    private static boolean isNight(ServerLevel level) {
        // Dimensions with fixed time never count as night.
        if (level.dimensionType().hasFixedTime()) return false;
        // Modulo 24000 handles day counts past the first; night is the open range 13000–23000.
        long t = level.getDayTime() % 24000L;
        return t > 13000 && t < 23000;
    }

    private static int rollCooldown(ServerPlayer player, net.minecraft.util.RandomSource rnd) {
        int sanity = SanitySystem.getSanityPercent(player);
        int min = sanity < 30 ? MIN_COOLDOWN_LOW : MIN_COOLDOWN;
        int max = sanity < 30 ? MAX_COOLDOWN_LOW : MAX_COOLDOWN;
        return min + rnd.nextInt(max - min + 1);
    }
}
