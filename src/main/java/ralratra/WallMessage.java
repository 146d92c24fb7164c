/*
 * Places a wall sign near a player on a random timer. onTick runs after each server player tick
 * and counts a per-player cooldown down; when it reaches zero, it calls tryWrite and rolls a new
 * cooldown. The cooldown map is static state keyed by player UUID and is touched only from the
 * tick listener.
 */
package ralratra;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * From day 18 it writes on walls: now and then a wall sign spelling names appears on a solid wall
 * near the player.
 */
public final class WallMessage {
    private WallMessage() {}

    /** Per-player countdown in ticks; a missing entry only seeds a new roll. */
    private static final Map<UUID, Integer> COOLDOWN = new HashMap<>();
    private static final int MIN_COOLDOWN = 6_000;
    private static final int MAX_COOLDOWN = 14_000;
    private static final int FIRST_DAY = 18;
    private static final int REACH = 6;
    private static final Direction[] SIDES = {Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST};

    public static void register() {
        NeoForge.EVENT_BUS.addListener(WallMessage::onTick);
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !player.isAlive() || player.isSpectator()) return;
        if (!(player.level() instanceof ServerLevel level)) return;
        // The day number is whole days of world time plus one, so a day time of 408000 gives day
        // 18 and passes. Before that day the cooldown does not advance at all.
        if ((int) (level.getDayTime() / 24000L) + 1 < FIRST_DAY) return;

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
        tryWrite(level, player, player.getRandom());
        // A new cooldown is rolled whether or not tryWrite found a wall.
        COOLDOWN.put(id, rollCooldown(player.getRandom()));
    }

    /** Looks out from the player's eyes in a random direction for the first solid wall in reach. */
    private static void tryWrite(ServerLevel level, ServerPlayer player, RandomSource rnd) {
        Direction dir = SIDES[rnd.nextInt(SIDES.length)];
        // The search starts at the head-height block, so on the first step the sign can land in
        // the player's own head block if a wall is right beside it.
        BlockPos pos = player.blockPosition().above();
        for (int i = 1; i <= REACH; i++) {
            BlockPos next = pos.relative(dir);
            if (level.getBlockState(next).isSolid()) {
                if (!level.getBlockState(pos).isAir()) return;
                BlockState sign = Blocks.OAK_WALL_SIGN.defaultBlockState()
                        .setValue(WallSignBlock.FACING, dir.getOpposite());
                // Flag 3 notifies neighbours and sends the change to clients.
                level.setBlock(pos, sign, 3);
                BaseSigns.writeSign(level, pos, CharacterLore.randomName(rnd), CharacterLore.getMarcusName(),
                        player.getName().getString(), "was here");
                return;
            }
            pos = next;
        }
    }

    private static int rollCooldown(RandomSource rnd) {
        // Gives 6000 to 14000 ticks inclusive, since nextInt(8001) yields 0 to 8000. At 20 ticks a
        // second that is five to about twelve minutes.
        return MIN_COOLDOWN + rnd.nextInt(MAX_COOLDOWN - MIN_COOLDOWN + 1);
    }
}
