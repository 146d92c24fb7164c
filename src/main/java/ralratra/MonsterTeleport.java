/*
 * On a per-player tick countdown, picks one hostile mob at random from those farther than 16
 * blocks away, moves it 3 to 6 blocks behind the player and sets the player as its target. onTick
 * seeds and counts down the timer, and at zero calls teleportOne and re-rolls, even when no mob
 * was found.
 */
package ralratra;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Periodically teleports a hostile mob from more than 16 blocks away to 3–6 blocks behind the player,
 * making it instantly relevant.
 */
public final class MonsterTeleport {
    private MonsterTeleport() {}

    private static final Map<UUID, Integer> COOLDOWN = new HashMap<>();
    private static final int MIN_COOLDOWN = 900;    // 45 s
    private static final int MAX_COOLDOWN = 2400;   // 2 min
    private static final double SEARCH_RADIUS = 96;

    public static void register() {
        NeoForge.EVENT_BUS.addListener(MonsterTeleport::onTick);
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Dead or spectating players, and players outside a server level, return before the
        // countdown changes, so it pauses.
        if (!player.isAlive() || player.isSpectator()) return;
        if (!(player.level() instanceof ServerLevel sl)) return;

        UUID id = player.getUUID();
        int remaining = COOLDOWN.getOrDefault(id, -1);
        if (remaining < 0) {
            COOLDOWN.put(id, rollCooldown(player.getRandom()));
            return;
        }
        if (remaining > 0) {
            COOLDOWN.put(id, remaining - 1);
            return;
        }

        teleportOne(sl, player);
        COOLDOWN.put(id, rollCooldown(player.getRandom()));
    }

    private static void teleportOne(ServerLevel sl, ServerPlayer player) {
        // The search area is a box grown 96 blocks on each side, not a sphere, so mobs near its
        // corners can be farther than 96 blocks away.
        AABB search = player.getBoundingBox().inflate(SEARCH_RADIUS);
        // Distances are compared squared, so 16 * 16 = 256 means strictly farther than 16 blocks.
        List<Entity> candidates = sl.getEntities(
                (Entity) null,
                search,
                e -> e instanceof Monster m
                        && m.distanceToSqr(player) > 16 * 16
                        && m.isAlive()
        );
        if (candidates.isEmpty()) return;

        RandomSource rnd = player.getRandom();
        Entity picked = candidates.get(rnd.nextInt(candidates.size()));
        if (!(picked instanceof Mob mob)) return;

        // The vector (-sin, cos) of the yaw points where the player faces, and subtracting it puts
        // the mob behind. At yaw 0 the player faces +Z, so with dist 4 the mob lands 4 blocks
        // toward -Z at the player's own Y.
        double yawRad = Math.toRadians(player.getYRot());
        double fx = -Math.sin(yawRad);
        double fz =  Math.cos(yawRad);
        double dist = 3.0 + rnd.nextDouble() * 3.0;
        double tx = player.getX() - fx * dist;
        double tz = player.getZ() - fz * dist;
        double ty = player.getY();

        // The first sound plays at the mob's old position, and the second, after moveTo, at its
        // new one.
        sl.playSound(null, mob.blockPosition(), SoundEvents.ENDERMAN_TELEPORT,
                SoundSource.HOSTILE, 0.7f, 1.2f);
        // The mob's yaw is the player's plus 180, so it faces the player's back.
        mob.moveTo(tx, ty, tz, (player.getYRot() + 180f) % 360f, 0f);
        sl.playSound(null, mob.blockPosition(), SoundEvents.ENDERMAN_TELEPORT,
                SoundSource.HOSTILE, 1.0f, 0.8f);

        // Aggro instantly so the mob actually closes on the player
        mob.setTarget(player);
    }

    /**
     * Returns 900..2400 ticks inclusive.
     */
    private static int rollCooldown(RandomSource rnd) {
        return MIN_COOLDOWN + rnd.nextInt(MAX_COOLDOWN - MIN_COOLDOWN + 1);
    }
}
