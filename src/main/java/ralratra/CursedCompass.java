package ralratra;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Cursed Compass — periodically hijacks the compass held by the
 * player so its needle jumps between random targets and the
 * player's spawn, respawn point, and nearby coordinates.
 *
 * Mechanic summary:
 *   - Server tick counts down a random ~2-6 minute cooldown.
 *   - When it expires, a compass in the player's main hand (or else
 *     the off hand) has its {@link DataComponents#CUSTOM_NAME} swapped
 *     to a cryptic message and its {@link DataComponents#LODESTONE_TRACKER}
 *     replaced with a tracker pointing at a random position. The target
 *     is re-rolled every {@link #SPIN_INTERVAL} ticks so the needle spins.
 *     If no compass is held, nothing happens and a new cooldown is rolled.
 *   - After {@link #CURSE_DURATION} ticks, or once the stack is no longer
 *     a compass, the original compass name + tracker are restored.
 *
 * Visual-only effect on the player — the items themselves never
 * actually move or get destroyed.
 */
public final class CursedCompass {

    /**
     * Static holder only; all state lives in the static maps below, so instances are never needed.
     */
    private CursedCompass() {}

    // --- config ------------------------------------------------------------
    private static final int MIN_COOLDOWN  = 20 * 120;      // 2 min
    private static final int MAX_COOLDOWN  = 20 * 360;      // 6 min
    private static final int CURSE_DURATION = 120;          // 6 s
    private static final int SPIN_INTERVAL = 8;             // ticks between target swaps
    // -----------------------------------------------------------------------

    /** Per-player state: the cursed stack, original compass name, original
     *  target, ticks remaining, ticks since the last target swap. */
    private static final class Active {
        /**
         * The same stack instance the player held, mutated in place; if the player moves or splits
         * it, the reference may no longer be what they see.
         */
        final ItemStack stack;
        /**
         * Null when the compass had no custom name; revert then removes the component instead of
         * setting it.
         */
        final net.minecraft.network.chat.Component originalName;
        /**
         * Null for a plain compass; revert removes the tracker so it goes back to pointing at
         * spawn.
         */
        final net.minecraft.world.item.component.LodestoneTracker originalTracker;
        int ticksRemaining;
        int spinCounter;
        Active(ItemStack stack, net.minecraft.network.chat.Component originalName,
               net.minecraft.world.item.component.LodestoneTracker originalTracker, int ticks) {
            this.stack = stack;
            this.originalName = originalName;
            this.originalTracker = originalTracker;
            this.ticksRemaining = ticks;
            this.spinCounter = 0;
        }
    }

    /**
     * Keyed by player UUID and cleared on logout after reverting the compass; a player has an
     * entry here only while a curse is running.
     */
    private static final Map<UUID, Active> ACTIVE = new HashMap<>();

    /**
     * A missing entry reads as -1 in onTick, which means "not yet rolled"; 0 means "fire this
     * tick".
     */
    private static final Map<UUID, Integer> COOLDOWN = new HashMap<>();

    public static void register() {
        NeoForge.EVENT_BUS.addListener(CursedCompass::onTick);
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent event) -> {
            Active active = ACTIVE.remove(event.getEntity().getUUID());
            if (active != null) revert(active);
        });
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.isAlive() || player.isSpectator()) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        UUID id = player.getUUID();
        Active active = ACTIVE.get(id);
        if (active != null) {
            // Counting down — keep the compass pointing at fresh
            // random targets so it visibly spins.
            active.ticksRemaining--;
            active.spinCounter++;
            // Checked after decrementing, so a curse of CURSE_DURATION 120 lasts 119 ticks of
            // spinning before reverting on the 120th tick.
            if (active.stack.isEmpty() || !isCompass(active.stack) || active.ticksRemaining <= 0) {
                revert(active);
                ACTIVE.remove(id);
                return;
            }
            // With SPIN_INTERVAL 8 the target changes about 15 times over a 120-tick curse.
            if (active.spinCounter >= SPIN_INTERVAL) {
                active.spinCounter = 0;
                applyRandomTracker(active.stack, level, player);
            }
            // No cooldown ticks while cursed; the next cooldown was already rolled when the curse
            // began.
            return;
        }
        // Cooldown step.
        int remaining = COOLDOWN.getOrDefault(id, -1);
        // First tick seen for this player only rolls a cooldown, so a curse can never fire on
        // join.
        if (remaining < 0) {
            COOLDOWN.put(id, roll(player.getRandom()));
            return;
        }
        if (remaining > 0) {
            COOLDOWN.put(id, remaining - 1);
            return;
        }
        // Cooldown expired; trigger curse if the player has a compass.
        tryCurse(player, level);
        // Rolled whether or not a compass was found, so an empty-handed player waits a full new
        // cooldown.
        COOLDOWN.put(id, roll(player.getRandom()));
    }

    /** Look for a compass in the player's hands and start the curse. */
    private static void tryCurse(ServerPlayer player, ServerLevel level) {
        ItemStack main = player.getMainHandItem();
        ItemStack off  = player.getOffhandItem();
        ItemStack target = ItemStack.EMPTY;
        // The main hand wins when both hands hold compasses.
        if (isCompass(main)) target = main;
        else if (isCompass(off)) target = off;
        if (target.isEmpty()) return;
        var rnd = player.getRandom();

        // Snapshot originals so we can revert.
        net.minecraft.network.chat.Component originalName =
                target.get(net.minecraft.core.component.DataComponents.CUSTOM_NAME);
        // Must be read before set below, otherwise the snapshot would capture the cursed values.
        net.minecraft.world.item.component.LodestoneTracker originalTracker =
                target.get(net.minecraft.core.component.DataComponents.LODESTONE_TRACKER);

        // Cryptic name pulled from a small pool.
        String msg = pickMessage(rnd);
        target.set(net.minecraft.core.component.DataComponents.CUSTOM_NAME,
                Component.literal(msg).withStyle(
                        ChatFormatting.DARK_RED, ChatFormatting.ITALIC));

        // Apply initial random tracker target.
        applyRandomTracker(target, level, player);

        // Stored after mutation; the stack object is shared, so later spins edit the held item
        // directly.
        ACTIVE.put(player.getUUID(), new Active(target, originalName, originalTracker, CURSE_DURATION));

        // Whispered scare.
        player.sendSystemMessage(Component.literal("the compass does not know where you are")
                .withStyle(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
    }

    /** Replace the compass's lodestone tracker with a fresh fake target. */
    private static void applyRandomTracker(ItemStack stack, ServerLevel level, ServerPlayer player) {
        var rnd = player.getRandom();
        // 20% of the time aim at a "significant" target; otherwise at a
        // random surface position within 3000 blocks of the player.
        BlockPos target;
        // nextFloat is in [0,1), so exactly 20% of draws take this branch.
        if (rnd.nextFloat() < 0.2f) {
            // The shared spawn point, the player's respawn point,
            // or a random point near the player.
            target = pickSignificantTarget(level, player, rnd);
        } else {
            target = pickValidRandomTarget(level, player, rnd);
        }
        var tracker = new net.minecraft.world.item.component.LodestoneTracker(
                java.util.Optional.of(net.minecraft.core.GlobalPos.of(level.dimension(), target)),
                /* tracked */ false);
        stack.set(net.minecraft.core.component.DataComponents.LODESTONE_TRACKER, tracker);
    }

    /** Pick one of the "significant" coordinates: shared spawn,
     *  the player's respawn point, or a random point near the player. */
    private static BlockPos pickSignificantTarget(ServerLevel level, ServerPlayer player,
                                                  net.minecraft.util.RandomSource rnd) {
        int choice = rnd.nextInt(3);  // 0=spawn, 1=respawn, 2=nearby point
        switch (choice) {
            case 0 -> {
                // Shared world spawn, slightly offset so it isn't dead-center.
                var spawn = level.getSharedSpawnPos();
                // nextInt(41) - 20 gives an offset in -20..20 on each of X and Z; Y stays at the
                // spawn height.
                return spawn.offset(rnd.nextInt(41) - 20, 0, rnd.nextInt(41) - 20);
            }
            case 1 -> {
                var resp = player.getRespawnPosition();
                // A respawn point at or below the minimum build height is treated as missing and
                // falls back to the unoffset shared spawn.
                if (resp != null && resp.getY() > level.getMinBuildHeight()) {
                    return resp.offset(rnd.nextInt(41) - 20, 0, rnd.nextInt(41) - 20);
                }
                return level.getSharedSpawnPos();
            }
            default -> {
                // Within ±300 around the player.
                int x = (int) player.getX() + rnd.nextInt(600) - 300;
                int z = (int) player.getZ() + rnd.nextInt(600) - 300;
                int y = (int) player.getY();
                // Clamped only at the bottom; the player's Y is kept even if the column there is
                // solid.
                return new BlockPos(x, Math.max(level.getMinBuildHeight(), y), z);
            }
        }
    }

    /** Pick a random surface position within 3000 blocks of the player,
     *  using the MOTION_BLOCKING height map; up to five tries. */
    private static BlockPos pickValidRandomTarget(ServerLevel level, ServerPlayer player,
                                                  net.minecraft.util.RandomSource rnd) {
        int range = 3000;
        int maxAttempts = 5;
        for (int attempt = 0; attempt < maxAttempts; attempt++) {
            // nextInt(6000) - 3000 gives -3000..2999 around the player's truncated X.
            int x = (int) player.getX() + rnd.nextInt(range * 2) - range;
            int z = (int) player.getZ() + rnd.nextInt(range * 2) - range;
            int y = level.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, x, z);
            // A column whose heightmap sits within two blocks of the floor, such as an ungenerated
            // or void column, is rejected.
            if (y > level.getMinBuildHeight() + 2) {
                return new BlockPos(x, y, z);
            }
        }
        // Last resort: a random XZ at roughly the player's height.
        int x = (int) player.getX() + rnd.nextInt(range * 2) - range;
        int z = (int) player.getZ() + rnd.nextInt(range * 2) - range;
        // Reached only after five rejected columns; uses a fresh XZ rather than reusing a failed
        // one.
        int y = Math.max(level.getMinBuildHeight() + 2, (int) player.getY());
        return new BlockPos(x, y, z);
    }

    private static void revert(Active active) {
        // An empty stack has nothing to restore, so the curse simply ends.
        if (active.stack.isEmpty()) return;
        if (active.originalName == null) active.stack.remove(DataComponents.CUSTOM_NAME);
        else active.stack.set(DataComponents.CUSTOM_NAME, active.originalName);
        if (active.originalTracker == null) active.stack.remove(DataComponents.LODESTONE_TRACKER);
        else active.stack.set(DataComponents.LODESTONE_TRACKER, active.originalTracker);
    }

    private static boolean isCompass(ItemStack stack) {
        return !stack.isEmpty() && stack.is(Items.COMPASS);
    }

    /** Curated set of cryptic compass naming messages. */
    private static String pickMessage(net.minecraft.util.RandomSource rnd) {
        String[] messages = {
            "you are lost", "north is gone", "the spawn is gone", "follow it",
            "do not look down", "he is north", "??", "0x0000", "home is corrupted",
            "where you started no longer exists"
        };
        // Uniform pick over the ten entries.
        return messages[rnd.nextInt(messages.length)];
    }

    private static int roll(net.minecraft.util.RandomSource rnd) {
        // Inclusive range: 2400..7200 ticks, that is 2 to 6 minutes at 20 ticks per second.
        return MIN_COOLDOWN + rnd.nextInt(MAX_COOLDOWN - MIN_COOLDOWN + 1);
    }
}
