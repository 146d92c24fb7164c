/*
 * Ticks a per-player countdown on the server and, when it reaches zero, tries up to 30 random
 * spots 25 to 44 blocks away for a buried 7x5x7 room. A successful build awards an achievement and
 * restarts the countdown at 30,000 to 65,999 ticks, while a failed search retries after 600 ticks.
 * buildBunker carves the shell, places the furniture, then fills the chest through fillChest and
 * writes the two signs through writeSign. Every step draws from the player's random source.
 */
package ralratra;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Abandoned base builds: occasionally generates a small cobblestone bunker underground near the player
 *  (with a bed, a crafting table, a furnace, a chest, a lantern and signs). The chest holds a few random
 *  supplies; the signs name a former owner and their last words. */
public final class AbandonedBaseBuilds {
    private AbandonedBaseBuilds() {}

    /**
     * Ticks left per player UUID. The key is the UUID alone, so changing dimension keeps the
     * countdown. A missing entry reads as -1 and starts a new wait.
     */
    private static final Map<UUID, Integer> COOLDOWN = new HashMap<>();
    /**
     * Bounds in ticks for the wait after a successful build, MIN inclusive and MAX exclusive, so
     * 30,000 to 65,999 (25 to about 55 minutes at 20 ticks per second).
     */
    private static final int MIN_COOLDOWN = 30_000;
    private static final int MAX_COOLDOWN = 66_000;

    /**
     * One is picked uniformly for the first sign's top line and wrapped as "- name -".
     */
    private static final String[] OWNERS = {"m4rcus", "vethlyy", "vxnsh", "k.", "[redacted]", "the one who stayed",
            "player_6", "the seventh"};
    /**
     * Each row has four entries, one per sign line, and fills the second sign in order; writeSign
     * blanks any line a shorter row lacks.
     */
    private static final String[][] LAST_WORDS = {
            {"day 30.", "i can hear", "breathing", "behind me"},
            {"it was here", "before me", "it built", "the code"},
            {"do not", "dig down", "it lives", "in the dark"},
            {"i sealed", "the door", "it opened", "anyway"},
            {"the eight", "are not", "all gone", "not yet"},
            {"if you", "read this", "you are", "next"},
            {"i tried", "to log out", "it would", "not let me"},
            {"this base", "did not", "save me", "run"},
            {"the voice", "was almost", "right", "i stayed anyway"},
            {"do not", "turn it off", "the light", "is for someone"},
            {"i know", "it is not", "him", "but it is close"},
            {"every time", "i leave", "he stops", "existing again"},
            {"the mod", "did not", "lie to me", "it just never stopped"},
            {"if you", "hear your", "name", "do not answer"},
            {"we are", "still here", "we just", "forgot how to leave"},
            {"the lighthouse", "is still", "on", "something is using it"}
    };

    /**
     * Must run once at setup, or onTick is never called.
     */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(AbandonedBaseBuilds::onTick);
    }

    /**
     * Runs after every player tick. Client-side, dead and spectating players are skipped, and
     * their countdown does not move.
     */
    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !player.isAlive() || player.isSpectator()) return;
        if (!(player.level() instanceof ServerLevel level)) return;
        UUID id = player.getUUID();
        int remaining = COOLDOWN.getOrDefault(id, -1);
        // On the first sighting this starts a 21,600 to 35,999 tick wait (18 to 30 minutes)
        // instead of building right away.
        if (remaining < 0) {
            COOLDOWN.put(id, 21_600 + player.getRandom().nextInt(14_400));
            return;
        }
        // The countdown drops by one each tick, and a build is tried only on the tick where the
        // value is exactly 0.
        if (remaining > 0) {
            COOLDOWN.put(id, remaining - 1);
            return;
        }
        RandomSource rnd = player.getRandom();
        // Only a real build earns the achievement and the long wait.
        if (tryBuild(level, player, rnd)) {
            HorrorAchievements.award(player, "marcus_grave");
            COOLDOWN.put(id, MIN_COOLDOWN + rnd.nextInt(MAX_COOLDOWN - MIN_COOLDOWN));
        } else {
            // When no spot is found, it tries again in 600 ticks (30 seconds).
            COOLDOWN.put(id, 600);
        }
    }

    /**
     * Returns whether it built. Example: angle 0 and dist 30 give bx = x + 30 and bz = z; with
     * surfaceY 70 and nextInt(12) = 3, the floor sits at y 59.
     */
    private static boolean tryBuild(ServerLevel level, ServerPlayer player, RandomSource rnd) {
        BlockPos origin = player.blockPosition();
        for (int attempt = 0; attempt < 30; attempt++) {
            double angle = rnd.nextDouble() * Math.PI * 2.0;
            int dist = 25 + rnd.nextInt(20);
            // dist is 25 to 44, and the (int) casts truncate toward zero, so offsets round toward
            // the player.
            int bx = origin.getX() + (int) (Math.cos(angle) * dist);
            int bz = origin.getZ() + (int) (Math.sin(angle) * dist);
            // Uses the top motion-blocking block while ignoring leaves, so tree canopies do not
            // raise the reference height.
            int surfaceY = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(bx, 0, bz)).getY();
            // Puts the floor 8 to 19 blocks below that surface, which keeps the room buried.
            int by = surfaceY - 8 - rnd.nextInt(12);
            // Rejects floors within 6 blocks of the world bottom; the room is built upward from
            // the floor, so it stays above this height.
            if (by < level.getMinBuildHeight() + 6) continue;
            BlockPos floor = new BlockPos(bx, by, bz);
            // Requires solid ground at the floor spot, so an open cave, air or fluid is skipped.
            if (!level.getBlockState(floor).isSolid()) continue;
            buildBunker(level, floor, rnd);
            return true;
        }
        return false;
    }

    /**
     * Centres the room on floor in x and z with its bottom layer at floor's y, so offsets run -3
     * to 3 sideways and 0 to 4 up. The owner and last-words rows are drawn first, then the shell,
     * furniture, chest, signs and clutter each use further random values.
     */
    private static void buildBunker(ServerLevel level, BlockPos floor, RandomSource rnd) {
        int ownerIdx = rnd.nextInt(OWNERS.length);
        String owner = OWNERS[ownerIdx];
        int wordIdx = rnd.nextInt(LAST_WORDS.length);

        int width = 7, height = 5, depth = 7;
        for (int dx = 0; dx < width; dx++) {
            for (int dy = 0; dy < height; dy++) {
                for (int dz = 0; dz < depth; dz++) {
                    // width / 2 is 3, so dx 0..6 maps to -3..3 around the centre.
                    BlockPos pos = floor.offset(dx - width / 2, dy, dz - depth / 2);
                    // A block on any of the six faces becomes wall, and the 5x3x5 inside is
                    // cleared to air, replacing whatever stone or ore was there.
                    boolean shell = dx == 0 || dx == width - 1 || dy == 0 || dy == height - 1
                            || dz == 0 || dz == depth - 1;
                    if (shell) {
                        // One wall block in four is mossy. Otherwise existing deepslate becomes
                        // cobbled deepslate and everything else becomes cobblestone, so the walls
                        // match the layer they cut through.
                        BlockState wall = rnd.nextInt(4) == 0 ? Blocks.MOSSY_COBBLESTONE.defaultBlockState()
                                : level.getBlockState(pos).is(net.minecraft.world.level.block.Blocks.DEEPSLATE)
                                ? Blocks.COBBLED_DEEPSLATE.defaultBlockState() : Blocks.COBBLESTONE.defaultBlockState();
                        // Flag 3 updates neighbours and sends the change to clients.
                        level.setBlock(pos, wall, 3);
                    } else {
                        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
                    }
                }
            }
        }
        floor.offset(0, 1, 0);
        // The lantern goes in the top interior layer (y+3) at the room centre, just under the
        // ceiling at y+4.
        level.setBlock(floor.offset(0, height - 2, 0), Blocks.SOUL_LANTERN.defaultBlockState(), 3);
        // The furniture sits on the first layer above the floor: the bed at (-2,-2), the crafting
        // table at (2,-2), the furnace beside it at (2,-1), and the chest against the far wall at
        // (0,2).
        BlockPos bed = floor.offset(-width / 2 + 1, 1, -depth / 2 + 1);
        level.setBlock(bed, Blocks.RED_BED.defaultBlockState(), 3);
        level.setBlock(floor.offset(width / 2 - 1, 1, -depth / 2 + 1), Blocks.CRAFTING_TABLE.defaultBlockState(), 3);
        level.setBlock(floor.offset(width / 2 - 1, 1, -depth / 2 + 2), Blocks.FURNACE.defaultBlockState(), 3);
        BlockPos chestPos = floor.offset(0, 1, depth / 2 - 1);
        level.setBlock(chestPos, Blocks.CHEST.defaultBlockState(), 3);
        // Must come after setBlock, because fillChest reads the chest block entity that placing
        // the chest creates.
        fillChest(level, chestPos, rnd);

        // The first sign sits directly above the chest, on the south wall, facing north toward the
        // room centre.
        BlockPos signPos = floor.offset(0, 2, depth / 2 - 1);
        // Placed only if the spot is still air, so nothing already there is replaced.
        if (level.getBlockState(signPos).isAir()) {
            var signState = net.minecraft.world.level.block.Blocks.OAK_WALL_SIGN.defaultBlockState()
                    .setValue(net.minecraft.world.level.block.WallSignBlock.FACING,
                            net.minecraft.core.Direction.NORTH);
            level.setBlock(signPos, signState, 3);
            writeSign(level, signPos, new String[]{"- " + owner + " -", "lived here", "did not", "leave"});
        }
        // The second sign is at x -2 against the west wall, faces east, and carries the drawn
        // last-words row.
        BlockPos signPos2 = floor.offset(-width / 2 + 1, 2, 1);
        if (level.getBlockState(signPos2).isAir()) {
            var signState2 = net.minecraft.world.level.block.Blocks.OAK_WALL_SIGN.defaultBlockState()
                    .setValue(net.minecraft.world.level.block.WallSignBlock.FACING,
                            net.minecraft.core.Direction.EAST);
            level.setBlock(signPos2, signState2, 3);
            writeSign(level, signPos2, LAST_WORDS[wordIdx]);
        }
        // Places four clutter blocks on the first interior layer, with sx and sz each spanning -2
        // to 2; each is soul sand or cobweb with even odds.
        for (int i = 0; i < 4; i++) {
            int sx = rnd.nextInt(width - 2) - (width / 2 - 1);
            int sz = rnd.nextInt(depth - 2) - (depth / 2 - 1);
            level.setBlock(floor.offset(sx, 1, sz),
                    rnd.nextBoolean() ? Blocks.SOUL_SAND.defaultBlockState()
                            : Blocks.COBWEB.defaultBlockState(), 3);
        }
    }

    /**
     * Does nothing unless a chest block entity is at pos. Each of the five stacks is kept with
     * chance 2/3 and put in a random slot from 0 to 26; a later stack drawn for the same slot
     * replaces the earlier one.
     */
    private static void fillChest(ServerLevel level, BlockPos pos, RandomSource rnd) {
        var be = level.getBlockEntity(pos);
        if (!(be instanceof ChestBlockEntity chest)) return;
        ItemStack[] loot = {
                new ItemStack(RalraTra.SALT.get(), 1 + rnd.nextInt(3)),
                new ItemStack(RalraTra.PROSZKI.get(), 1 + rnd.nextInt(3)),
                new ItemStack(Items.TORCH, 4 + rnd.nextInt(8)),
                new ItemStack(Items.ROTTEN_FLESH, 1 + rnd.nextInt(4)),
                new ItemStack(Items.BONE, 1 + rnd.nextInt(3))
        };
        for (ItemStack stack : loot) {
            if (rnd.nextInt(3) != 0) chest.setItem(rnd.nextInt(27), stack);
        }
        // One chest in four gets a bone whistle in slot 13, the middle of the 27 slots, replacing
        // anything already there.
        if (rnd.nextInt(4) == 0) chest.setItem(13, new ItemStack(RalraTra.BONE_WHISTLE.get()));
        // Marks the block entity changed so the new contents are saved.
        chest.setChanged();
    }

    /**
     * Writes up to four lines to the sign's front, and missing entries become empty lines. It
     * skips silently if pos holds no sign block entity.
     */
    private static void writeSign(ServerLevel level, BlockPos pos, String[] lines) {
        var be = level.getBlockEntity(pos);
        if (!(be instanceof net.minecraft.world.level.block.entity.SignBlockEntity sign)) return;
        var text = sign.getFrontText()
                .setMessage(0, net.minecraft.network.chat.Component.literal(lines.length > 0 ? lines[0] : ""))
                .setMessage(1, net.minecraft.network.chat.Component.literal(lines.length > 1 ? lines[1] : ""))
                .setMessage(2, net.minecraft.network.chat.Component.literal(lines.length > 2 ? lines[2] : ""))
                .setMessage(3, net.minecraft.network.chat.Component.literal(lines.length > 3 ? lines[3] : ""));
        // true selects the front side.
        sign.setText(text, true);
        sign.setChanged();
        BlockState state = level.getBlockState(pos);
        // Resends the unchanged state so clients receive the new sign text.
        level.sendBlockUpdated(pos, state, state, 3);
    }
}
