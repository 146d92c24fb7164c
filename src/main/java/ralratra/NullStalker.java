package ralratra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Night stalker. After a per-player cooldown at night, {@code null} may
 * appear 22–34 blocks behind a player, frozen, silent and invulnerable, and
 * is removed when the player looks at it (dot-product of view vec ≥ 0.82),
 * comes within 16 blocks of it, or once its timer runs out.
 */
public final class NullStalker {
    private NullStalker() {}

    /** Per-player cooldown timer (ticks until next spawn attempt). */
    private static final Map<UUID, Integer> COOLDOWN = new HashMap<>();

    /** Per-spawned-stalker active info (discards on look or range). */
    private static final Map<UUID, Stalker> ACTIVE = new HashMap<>();

    /** Between 2 minutes and 5 minutes between attempts. */
    private static final int MIN_COOLDOWN = 2400;
    private static final int MAX_COOLDOWN = 6000;

    /** Chance-per-tick once cooldown elapses at night. Roughly 1 in 40. */
    private static final int SPAWN_CHANCE_DENOM = 40;

    /** Distance range from the player for a spawn. */
    private static final double SPAWN_MIN = 22.0;
    private static final double SPAWN_MAX = 34.0;

    /** Despawn if player walks within this distance². */
    private static final double DESPAWN_RADIUS_SQ = 16.0 * 16.0;

    /** Look threshold — cosθ between player view vec and vector to null. */
    private static final double LOOK_DOT_THRESHOLD = 0.82;

    /** Self-despawn timer in case the player never looks (30 s). */
    private static final int MAX_TTL = 200 * 3;

    private static final class Stalker {
        final NullEntity entity;
        int ttl = MAX_TTL;
        UUID owner;
        long lastTick = -1L;
        Stalker(NullEntity entity) { this.entity = entity; }
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(NullStalker::onTick);
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.isAlive() || player.isSpectator()) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        // ---- Phase 1: tick existing stalkers for this player ----
        tickActive(level, player);

        // ---- Phase 2: roll for a new spawn ----
        if (!isNight(level)) return;

        UUID id = player.getUUID();
        // -1 marks a player who has no cooldown entry yet.
        int cd = COOLDOWN.getOrDefault(id, -1);
        if (cd < 0) {
            // First time this player has reached night — roll a fresh cooldown
            // so they don't get hit the instant night falls.
            COOLDOWN.put(id, rollCooldown(player.getRandom()));
            return;
        }
        if (cd > 0) {
            COOLDOWN.put(id, cd - 1);
            return;
        }

        // Cooldown elapsed — only spawn with a small chance per tick.
        RandomSource rnd = player.getRandom();
        // With a 1 in 40 chance per tick, a spawn follows on average 40 ticks, about 2 seconds,
        // after the cooldown ends.
        if (rnd.nextInt(SPAWN_CHANCE_DENOM) != 0) return;

        spawnStalker(level, player);
        // The cooldown restarts even when spawnStalker returns without spawning, for example when
        // no ground is found.
        COOLDOWN.put(id, rollCooldown(rnd));
    }

    private static void tickActive(ServerLevel level, ServerPlayer player) {
        if (ACTIVE.isEmpty()) return;
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();

        // Removing through the iterator avoids a ConcurrentModificationException. discard() is
        // deferred until after the loop.
        Iterator<Map.Entry<UUID, Stalker>> it = ACTIVE.entrySet().iterator();
        // Entities are discarded after the loop, once iteration is done.
        List<NullEntity> toDiscard = new ArrayList<>();
        while (it.hasNext()) {
            Stalker s = it.next().getValue();
            NullEntity n = s.entity;
            // Entries for entities that were removed or died elsewhere are dropped without a
            // discard.
            if (n.isRemoved() || !n.isAlive()) { it.remove(); continue; }

            long now = n.level().getGameTime();
            if (s.lastTick != now) { s.lastTick = now; s.ttl--; }
            if (s.ttl <= 0) { toDiscard.add(n); it.remove(); continue; }
            if (n.level() != level || !player.getUUID().equals(s.owner)) continue;

            double dx = n.getX() - player.getX();
            double dy = n.getY() - player.getY();
            double dz = n.getZ() - player.getZ();
            double distSq = dx * dx + dy * dy + dz * dz;
            // Comparing squared distances avoids a square root; the radius of 16 is 256 squared.
            if (distSq <= DESPAWN_RADIUS_SQ) {
                toDiscard.add(n);
                it.remove();
                continue;
            }

            // The distSq > 1 check keeps normalize() away from a near-zero vector.
            if (player.level() == level && distSq > 1.0) {
                Vec3 toNull = new Vec3(n.getX() - eye.x,
                        (n.getY() + n.getBbHeight() * 0.5) - eye.y,
                        n.getZ() - eye.z).normalize();
                double dot = look.dot(toNull);
                // A dot product of 0.82 is a cone of about 35° around the view direction. The eye
                // aim point is the middle of the bounding box.
                if (dot >= LOOK_DOT_THRESHOLD) {
                    toDiscard.add(n);
                    it.remove();
                    HorrorAchievements.award(player, "did_you_see");
                }
            }
        }
        for (NullEntity n : toDiscard) {
            if (!n.isRemoved()) n.discard();
        }
    }

    private static void spawnStalker(ServerLevel level, ServerPlayer player) {
        RandomSource rnd = player.getRandom();

        // Spawn behind the player: start from the player's forward direction.
        double yawRad = Math.toRadians(player.getYRot());
        // Yaw 0 faces +Z (south), which gives a forward vector of (0, 1).
        double fx = -Math.sin(yawRad);
        double fz =  Math.cos(yawRad);
        // Up to 60° to either side of straight behind the player.
        double arc = Math.toRadians((rnd.nextDouble() - 0.5) * 120.0);
        double cosA = Math.cos(arc), sinA = Math.sin(arc);
        // Rotate -forward by arc degrees around the vertical axis.
        double bx = -fx * cosA - -fz * sinA;
        double bz = -fx * sinA + -fz * cosA;

        // The distance is uniform in [22, 34).
        double dist = SPAWN_MIN + rnd.nextDouble() * (SPAWN_MAX - SPAWN_MIN);
        double sx = player.getX() + bx * dist;
        double sz = player.getZ() + bz * dist;
        BlockPos column = BlockPos.containing(sx, player.getY(), sz);
        BlockPos ground = findGround(level, column, (int) player.getY());
        if (ground == null) return;

        NullEntity n = RalraTra.NULL.get().create(level);
        if (n == null) return;
        n.setNoAi(true);
        n.setSilent(true);
        n.setInvulnerable(true);
        // Face the player on arrival. Yaw is standard: north = 180, east = -90.
        double dx = player.getX() - (ground.getX() + 0.5);
        double dz = player.getZ() - (ground.getZ() + 0.5);
        // atan2(-dx, dz) uses the same yaw convention as the forward vector above, so the entity
        // faces the player.
        float yawToPlayer = (float) Math.toDegrees(Math.atan2(-dx, dz));
        n.moveTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5,
                yawToPlayer, 0);

        // If the level rejects the entity, it is never tracked and no award is given.
        if (!level.addFreshEntity(n)) return;
        Stalker st = new Stalker(n);
        st.owner = player.getUUID();
        ACTIVE.put(n.getUUID(), st);
        HorrorAchievements.award(player, "behind_you");
    }

    /**
     * Scan the column at {@code near}, first down to 10 blocks below
     * {@code startY}, then up to 6 blocks above, for a standable spot.
     * Returns the feet position, or null if none is found.
     */
    private static BlockPos findGround(ServerLevel level, BlockPos near, int startY) {
        final int maxUp = 6, maxDown = 10;  // range around the player's Y
        // The scan goes downward first, so a spot at or below the player's height wins over one
        // above.
        for (int dy = 0; dy <= maxDown; dy++) {
            BlockPos p = new BlockPos(near.getX(), startY - dy, near.getZ());
            if (isStandable(level, p)) return p;
        }
        // If the column is a cliff, try a few blocks up instead.
        for (int dy = 1; dy <= maxUp; dy++) {
            BlockPos p = new BlockPos(near.getX(), startY + dy, near.getZ());
            if (isStandable(level, p)) return p;
        }
        return null;
    }

    /** Standing spot for an entity: solid below, 3 blocks of passable space. */
    private static boolean isStandable(ServerLevel level, BlockPos feet) {
        BlockState below = level.getBlockState(feet.below());
        BlockState at = level.getBlockState(feet);
        BlockState head = level.getBlockState(feet.above());
        BlockState head2 = level.getBlockState(feet.above(2));
        // The block below must be solid, and the three blocks from the feet up must be air or
        // replaceable.
        if (!below.isSolid()) return false;
        if (!at.isAir() && !at.canBeReplaced()) return false;
        if (!head.isAir() && !head.canBeReplaced()) return false;
        if (!head2.isAir() && !head2.canBeReplaced()) return false;
        return true;
    }

    private static boolean isNight(ServerLevel level) {
        if (level.dimensionType().hasFixedTime()) return false;
        // Night is day time strictly between 13000 and 23000 within the 24000-tick day.
        long t = level.getDayTime() % 24000L;
        return t > 13000L && t < 23000L;
    }

    private static int rollCooldown(RandomSource rnd) {
        // nextInt's bound is exclusive, so the +1 makes 6000 reachable. The result is uniform in
        // [2400, 6000].
        return MIN_COOLDOWN + rnd.nextInt(MAX_COOLDOWN - MIN_COOLDOWN + 1);
    }
}
