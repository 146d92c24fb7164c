/*
 * Every second of a server player's ticks, a random group of custom hostile mobs may be spawned
 * around them, aimed at that player. This happens only while QWConfig.spawns is set and the player
 * is alive and in neither spectator nor creative mode. A per-player wall-clock deadline in NEXT
 * paces the events. onTick checks and reschedules that deadline, then trigger plays a sound and
 * chooses the mob type and group size. spawnGroup picks points on a ring around the player, and
 * pickSpawnY finds a height where each mob can stand.
 */
package ralratra;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class HostileSpawnEvents {
    private HostileSpawnEvents() {}

    private static final Random RNG = new Random();
    /**
     * Maps a player's UUID to the epoch-millisecond time of their next event; a missing entry
     * means no event has been scheduled yet.
     */
    private static final Map<UUID, Long> NEXT = new ConcurrentHashMap<>();

    public static void register() {
        NeoForge.EVENT_BUS.addListener(HostileSpawnEvents::onTick);
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!QWConfig.spawns) return;
        // Only check once per second
        if (player.tickCount % 20 != 11) return;
        if (!player.isAlive() || player.isSpectator() || player.isCreative()) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        UUID id = player.getUUID();
        long now = System.currentTimeMillis();

        // The -1 default marks an unscheduled player: the first visit only sets a deadline 240000
        // to 600000 ms away (4 to 10 minutes) and spawns nothing.
        long next = NEXT.getOrDefault(id, -1L);
        if (next < 0) {
            NEXT.put(id, now + 240_000L + (long) (RNG.nextDouble() * 360_000L));
            return;
        }
        if (now < next) return;

        // The deadline is moved forward before trigger runs, placing the next event 6 to 14
        // minutes later (360000 plus up to 480000 ms).
        NEXT.put(id, now + 360_000L + (long) (RNG.nextDouble() * 480_000L));
        trigger(player, level);
    }

    private static void trigger(ServerPlayer player, ServerLevel level) {
        // Values 0 to 7 give NULL alone one time in eight, SHADOW (3 to 5) on 1 or 2, SHAMBLER (2
        // or 3) on 3 or 4, SCREAMER (4 to 6) on 5 or 6, and MIMIC (2 or 3) on 7.
        int roll = RNG.nextInt(8);

        // Passing null as the player lets everyone in range hear the sound, including the target.
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.WARDEN_NEARBY_CLOSE, SoundSource.HOSTILE, 1.0F, 0.6F);

        if (roll == 0) {
            spawnGroup(player, level, RalraTra.NULL.get(), 1, 28, 35);
            player.sendSystemMessage(Component.literal("<Whisper> we sent the tall one."));
            return;
        }
        if (roll <= 2) {
            spawnGroup(player, level, RalraTra.SHADOW.get(), 3 + RNG.nextInt(3), 18, 26);
        } else if (roll <= 4) {
            spawnGroup(player, level, RalraTra.SHAMBLER.get(), 2 + RNG.nextInt(2), 16, 24);
        } else if (roll <= 6) {
            spawnGroup(player, level, RalraTra.SCREAMER.get(), 4 + RNG.nextInt(3), 20, 28);
        } else {
            spawnGroup(player, level, RalraTra.MIMIC.get(), 2 + RNG.nextInt(2), 14, 20);
        }
    }

    private static <T extends Mob> void spawnGroup(ServerPlayer player, ServerLevel level,
                                                   EntityType<T> type, int count,
                                                   int minDist, int maxDist) {
        for (int i = 0; i < count; i++) {
            // Each mob gets up to five random positions; if all five fail, that mob is skipped, so
            // fewer than count may appear.
            for (int attempt = 0; attempt < 5; attempt++) {
                double angle = RNG.nextDouble() * Math.PI * 2.0;
                double dist = minDist + RNG.nextDouble() * (maxDist - minDist);
                int x = (int) (player.getX() + Math.cos(angle) * dist);
                int z = (int) (player.getZ() + Math.sin(angle) * dist);
                // The y of 64 is arbitrary here; this only checks that the chunk column at x, z is
                // loaded.
                if (!level.hasChunkAt(new BlockPos(x, 64, z))) continue;

                int y = pickSpawnY(level, x, z, (int) player.getY());
                // pickSpawnY signals "no standable spot" by returning one below the minimum build
                // height.
                if (y < level.getMinBuildHeight()) continue;

                T mob = type.create(level);
                // A null from create ends the attempts for this mob only; the outer loop still
                // tries the rest.
                if (mob == null) break;
                mob.moveTo(x + 0.5, y, z + 0.5, RNG.nextFloat() * 360f, 0);
                mob.setTarget(player);
                level.addFreshEntity(mob);
                break;
            }
        }
    }

    /**
     * Scans from one block below to four above the player's feet for air at the spot and above it
     * over a solid block, so playerY 70 tries 69 through 74. If none fits, it falls back to the
     * heightmap surface when that surface rests on a solid block.
     */
    private static int pickSpawnY(ServerLevel level, int x, int z, int playerY) {
        for (int dy = -1; dy <= 4; dy++) {
            BlockPos pos = new BlockPos(x, playerY + dy, z);
            if (level.getBlockState(pos).isAir()
                    && level.getBlockState(pos.above()).isAir()
                    && level.getBlockState(pos.below()).isSolid()) {
                return playerY + dy;
            }
        }
        int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        BlockPos surfPos = new BlockPos(x, surfaceY, z);
        if (level.getBlockState(surfPos.below()).isSolid()) return surfaceY;
        return level.getMinBuildHeight() - 1;
    }
}
