package ralratra;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Rare event where every living mob within 32 blocks turns to "watch" the player.
 * Implemented by pointing each mob's look control at the player every tick for ~7s.
 */
public final class MobStareConvergence {
    private MobStareConvergence() {}

    private static final Random RNG = new Random();
    /**
     * Wall-clock times in milliseconds, so time keeps passing while the game is paused or lagging,
     * unlike tick counts.
     */
    private static final Map<UUID, Long> NEXT_TRIGGER = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> END_TIME = new ConcurrentHashMap<>();

    public static void register() {
        NeoForge.EVENT_BUS.addListener(MobStareConvergence::onTick);
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Runs once a second per player, and every tick while a stare lasts. The offset 17 spreads
        // the work away from other once-a-second handlers.
        if (player.tickCount % 20 != 17 && !END_TIME.containsKey(player.getUUID())) return;
        if (!(player.level() instanceof ServerLevel sl)) return;

        UUID id = player.getUUID();
        long now = System.currentTimeMillis();

        Long endTime = END_TIME.get(id);
        if (endTime != null) {
            if (now < endTime) {
                applyStare(player, sl);
                return;
            } else {
                END_TIME.remove(id);
            }
        }

        long next = NEXT_TRIGGER.getOrDefault(id, -1L);
        if (next < 0) {
            // The first trigger comes 5 to 15 minutes after the player is first seen.
            NEXT_TRIGGER.put(id, now + 300_000L + (long) (RNG.nextDouble() * 600_000L));
            return;
        }
        if (now < next) return;

        // Later triggers come 10 to 25 minutes apart. Each stare lasts 7 seconds, refreshed every
        // tick.
        NEXT_TRIGGER.put(id, now + 600_000L + (long) (RNG.nextDouble() * 900_000L));
        END_TIME.put(id, now + 7000L);
        applyStare(player, sl);
    }

    private static void applyStare(ServerPlayer player, ServerLevel sl) {
        AABB box = player.getBoundingBox().inflate(32.0);
        List<Mob> nearby = sl.getEntitiesOfClass(
                Mob.class, box, m -> m.isAlive());
        for (Mob m : nearby) {
            // Look control holds only briefly, which is why applyStare is repeated every tick
            // while the stare lasts.
            m.getLookControl().setLookAt(player, 60f, 60f);
        }
    }
}
