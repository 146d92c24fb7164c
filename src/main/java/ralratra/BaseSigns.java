/*
 * Every few minutes per player, samples blocks around the player and, if enough look like building
 * materials, plants a standing sign with a random unsettling message on top of one. onTick runs a
 * per-UUID countdown. tryStampSign does the sampling and placement, pickMessage supplies four
 * lines (several carry a name from CharacterLore), and writeSign stores them. The countdown is
 * rerolled after every attempt, whether a sign was placed or not.
 */
package ralratra;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class BaseSigns {
    private BaseSigns() {}

    /**
     * Ticks left per player UUID; an absent entry reads as -1.
     */
    private static final Map<UUID, Integer> COOLDOWN = new HashMap<>();
    /**
     * Wait bounds in ticks, both inclusive: 4,800 to 12,000 (4 to 10 minutes).
     */
    private static final int MIN_COOLDOWN = 4_800;
    private static final int MAX_COOLDOWN = 12_000;
    /**
     * Horizontal sampling reach, so x and z offsets range from -12 to 12.
     */
    private static final int RADIUS = 12;
    /**
     * With fewer sampled hits than this, the area is not treated as a base.
     */
    private static final int MIN_BASE_HITS = 4;

    /**
     * Blocks that count as signs of a player base. Only the block type is compared, and state
     * properties are ignored.
     */
    private static final Set<Block> BASE_BLOCKS = Set.of(
            Blocks.OAK_PLANKS, Blocks.SPRUCE_PLANKS, Blocks.BIRCH_PLANKS, Blocks.JUNGLE_PLANKS,
            Blocks.ACACIA_PLANKS, Blocks.DARK_OAK_PLANKS, Blocks.MANGROVE_PLANKS, Blocks.CHERRY_PLANKS,
            Blocks.CRIMSON_PLANKS, Blocks.WARPED_PLANKS, Blocks.BAMBOO_PLANKS,
            Blocks.OAK_LOG, Blocks.SPRUCE_LOG, Blocks.BIRCH_LOG,
            Blocks.OAK_STAIRS, Blocks.SPRUCE_STAIRS, Blocks.STONE_BRICK_STAIRS,
            Blocks.COBBLESTONE, Blocks.STONE_BRICKS, Blocks.SMOOTH_STONE, Blocks.STONE,
            Blocks.MOSSY_COBBLESTONE,
            Blocks.GLASS, Blocks.GLASS_PANE, Blocks.WHITE_WOOL, Blocks.RED_WOOL, Blocks.BLACK_WOOL,
            Blocks.CRAFTING_TABLE, Blocks.FURNACE, Blocks.BLAST_FURNACE, Blocks.SMOKER,
            Blocks.CHEST, Blocks.BARREL, Blocks.ENCHANTING_TABLE, Blocks.ANVIL,
            Blocks.BOOKSHELF, Blocks.LANTERN, Blocks.TORCH, Blocks.SOUL_TORCH,
            Blocks.WHITE_BED, Blocks.RED_BED, Blocks.BLUE_BED, Blocks.BLACK_BED
    );

    public static void register() {
        NeoForge.EVENT_BUS.addListener(BaseSigns::onTick);
    }

    /**
     * Acts only for server-side, living, non-spectating players. The first tick starts a wait,
     * later ticks count down, and one attempt runs at 0.
     */
    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !player.isAlive() || player.isSpectator()) return;
        if (!(player.level() instanceof ServerLevel level)) return;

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

        tryStampSign(level, player, player.getRandom());
        // Rerolled whether or not a sign was placed, so a failed check still waits a full
        // cooldown.
        COOLDOWN.put(id, rollCooldown(player.getRandom()));
    }

    /**
     * Takes 80 random samples in a 25x7x25 box (y -3 to 3). Each base block adds a hit, and a
     * solid one with air above is a candidate whose above position may be kept. Positions can
     * repeat, so one block may count twice.
     */
    private static void tryStampSign(ServerLevel level, ServerPlayer player, RandomSource rnd) {
        BlockPos origin = player.blockPosition();
        int baseHits = 0;
        BlockPos chosen = null;
        int chosenCount = 0;
        for (int attempt = 0; attempt < 80; attempt++) {
            int dx = rnd.nextInt(RADIUS * 2 + 1) - RADIUS;
            int dy = rnd.nextInt(7) - 3;
            int dz = rnd.nextInt(RADIUS * 2 + 1) - RADIUS;
            BlockPos candidate = origin.offset(dx, dy, dz);
            BlockState state = level.getBlockState(candidate);
            if (!BASE_BLOCKS.contains(state.getBlock())) continue;
            baseHits++;
            BlockPos above = candidate.above();
            if (level.getBlockState(above).isAir() && level.getBlockState(candidate).isSolid()) {
                chosenCount++;
                // reservoir sampling: pick this candidate with probability 1/chosenCount
                if (chosen == null || rnd.nextInt(chosenCount) == 0) chosen = above;
            }
        }
        // Needs at least 4 hits and a free spot, or nothing is placed.
        if (baseHits < MIN_BASE_HITS || chosen == null) return;

        // ROTATION_16 takes 0 to 15, so the sign faces one of 16 random directions.
        BlockState signState = Blocks.OAK_SIGN.defaultBlockState()
                .setValue(BlockStateProperties.ROTATION_16, rnd.nextInt(16));
        level.setBlock(chosen, signState, 3);
        // This name fills the nick slot in several messages.
        String nick = CharacterLore.getMarcusName();
        String[] lines = pickMessage(nick, rnd);
        writeSign(level, chosen, lines[0], lines[1], lines[2], lines[3]);
    }

    /**
     * Returns one of 28 rows picked uniformly. Every row has exactly four entries, because
     * tryStampSign reads indexes 0 to 3.
     */
    private static String[] pickMessage(String nick, RandomSource rnd) {
        String[][] messages = {
                {"Help me", "", nick, ""},
                {"here i am", "", "", nick},
                {"get out", nick, "", "NOW"},
                {"01001000", "01000101", "", ""},
                {"don't", "sleep", "", nick},
                {"Null was", "here", "", ""},
                {"i can", "see you", "", nick},
                {"put down", "the pickaxe", "", ""},
                {"the walls", "won't", "help you", ""},
                {"turn", "around", "", ""},
                {"day B", "", "", ""},
                {"we know", "where you", "sleep", ""},
                {"you built", "this for", "nothing", ""},
                {"he is", "inside", "", nick},
                {"stop", "mining", "", ""},
                {"the world", "is not", "yours", ""},
                {"i watched", "you build", "this", ""},
                {"close", "your eyes", "", nick},
                {"he is", "not gone", "if you", "keep answering"},
                {"do not", "turn off", "the game", "yet"},
                {"the light", "is still", "on", "for someone"},
                {"i stayed", "because", "the voice", "knew my name"},
                {"your name", "was always", "in the", "file"},
                {"it only", "hurts", "until", "you stop fighting"},
                {"we are", "what is", "left", "of the missing"},
                {"it says", "your name", "the way", "you miss"},
                {"the torch", "behind you", "was not", "placed by you"},
                {"smile", "when it", "talks", "then log off fast"}
        };
        return messages[rnd.nextInt(messages.length)];
    }

    /**
     * Sets the four front lines, marks the entity changed so it is saved, and resends the block so
     * clients show the text. It does nothing when pos holds no sign.
     */
    static void writeSign(ServerLevel level, BlockPos pos, String l1, String l2, String l3, String l4) {
        var be = level.getBlockEntity(pos);
        if (!(be instanceof SignBlockEntity sign)) return;

        SignText text = sign.getFrontText()
                .setMessage(0, Component.literal(l1))
                .setMessage(1, Component.literal(l2))
                .setMessage(2, Component.literal(l3))
                .setMessage(3, Component.literal(l4));
        sign.setText(text, true);
        sign.setChanged();
        BlockState state = level.getBlockState(pos);
        level.sendBlockUpdated(pos, state, state, 3);
    }

    /**
     * The nextInt bound adds 1 so MAX_COOLDOWN itself can be drawn: 4,800 + 0..7,200.
     */
    private static int rollCooldown(RandomSource rnd) {
        return MIN_COOLDOWN + rnd.nextInt(MAX_COOLDOWN - MIN_COOLDOWN + 1);
    }
}
