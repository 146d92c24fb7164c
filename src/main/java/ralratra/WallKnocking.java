package ralratra;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Wall Knocking
 *
 * Low sanity + enclosed space: a knocking sound plays from a nearby solid block
 * around or above the player. They are confined — cave, basement, box room.
 *
 * Trigger: sanity < 65, player enclosed (at least 4 of the 4 horizontal directions
 * plus upward have a solid block nearby).
 * Effect: knocking hostile sound + 3% sanity drain from dread.
 * Cooldown: 6000–14400 ticks (5–12 minutes).
 */
public final class WallKnocking {

    private WallKnocking() {}

    private static final Map<UUID, Integer> COOLDOWN = new HashMap<>();
    private static final int MIN_CD = 6_000;
    private static final int MAX_CD = 14_400;

    public static void register() {
        NeoForge.EVENT_BUS.addListener(WallKnocking::onTick);
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.isAlive() || player.isSpectator()) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        UUID id = player.getUUID();
        // Each player's counter starts at -1 on first sight, so the first tick only rolls a full
        // cooldown and never knocks; the feature cannot fire on the tick a player joins.
        int cd = COOLDOWN.getOrDefault(id, -1);
        if (cd < 0) { COOLDOWN.put(id, rollCd(player.getRandom())); return; }
        // The counter drops by one per player tick; with a roll of 6000 the knock becomes possible
        // 6000 ticks later, about five minutes at 20 ticks per second.
        if (cd > 0) { COOLDOWN.put(id, cd - 1); return; }

        // At 65 or above the whole 6000–14400 wait is rolled again rather than a short retry, so a
        // player whose sanity falls waits out that roll first.
        if (SanitySystem.getSanityPercent(player) >= 65) {
            COOLDOWN.put(id, rollCd(player.getRandom()));
            return;
        }

        if (!isEnclosed(level, player)) {
            // Low sanity but open surroundings: retry after 1200 ticks, one minute, instead of a
            // full cooldown.
            COOLDOWN.put(id, 1_200);
            return;
        }

        playKnocking(level, player, player.getRandom());
        SanitySystem.drainSanityPercent(player, 3);
        COOLDOWN.put(id, rollCd(player.getRandom()));
    }

    /**
     * Returns true if at least 4 of 5 checks hit a solid block: the 4 horizontal
     * directions within 8 blocks, and straight up within 5 blocks.
     */
    private static boolean isEnclosed(ServerLevel level, ServerPlayer player) {
        BlockPos pos = player.blockPosition();
        int[][] dirs = {{1,0},{-1,0},{0,1},{0,-1}};
        int enclosed = 0;
        for (int[] d : dirs) {
            // Only the player's own block row is scanned; a wall one block higher at head height
            // is not counted.
            for (int dist = 1; dist <= 8; dist++) {
                if (level.getBlockState(pos.offset(d[0]*dist, 0, d[1]*dist)).isSolid()) {
                    enclosed++;
                    break;
                }
            }
        }
        // Also check directly above
        for (int dy = 1; dy <= 5; dy++) {
            if (level.getBlockState(pos.above(dy)).isSolid()) { enclosed++; break; }
        }
        // Five checks, need four: a room open on one side, or one with no roof within five blocks,
        // still counts.
        return enclosed >= 4;
    }

    private static void playKnocking(ServerLevel level, ServerPlayer player, RandomSource rnd) {
        // Pick the nearest solid block in a random direction for directionality
        BlockPos pos = player.blockPosition();
        // Search nearby in random directions for a solid block to "come from"
        int[][] dirs = new int[][]{{1,0,0},{-1,0,0},{0,0,1},{0,0,-1},{0,1,0}};
        // Ten random picks of the five directions; if none finds a solid block within eight,
        // nothing plays and no sound is heard, though the caller still drains sanity and rolls a
        // cooldown.
        for (int attempt = 0; attempt < 10; attempt++) {
            int[] dir = dirs[rnd.nextInt(dirs.length)];
            for (int dist = 1; dist <= 8; dist++) {
                BlockPos wall = pos.offset(dir[0]*dist, dir[1]*dist, dir[2]*dist);
                if (level.getBlockState(wall).isSolid()) {
                    // Centre of the wall block, so the sound comes from inside the solid block
                    // itself.
                    double wx = wall.getX() + 0.5, wy = wall.getY() + 0.5, wz = wall.getZ() + 0.5;
                    // First knock
                    level.playSound(null, wx, wy, wz,
                            SoundEvents.IRON_GOLEM_STEP, SoundSource.HOSTILE,
                            0.45f, 0.4f + rnd.nextFloat() * 0.2f);
                    // Second knock, quieter
                    level.playSound(null, wx, wy, wz,
                            SoundEvents.IRON_GOLEM_STEP, SoundSource.HOSTILE,
                            0.35f, 0.5f + rnd.nextFloat() * 0.2f);
                    // Faint scratch sound
                    level.playSound(null, wx, wy, wz,
                            SoundEvents.ZOMBIE_STEP, SoundSource.HOSTILE,
                            0.25f, 0.3f + rnd.nextFloat() * 0.2f);
                    return;
                }
            }
        }
    }

    private static int rollCd(RandomSource rnd) {
        // The bound is inclusive: nextInt(8401) gives 0–8400, so results run 6000–14400.
        return MIN_CD + rnd.nextInt(MAX_CD - MIN_CD + 1);
    }
}
