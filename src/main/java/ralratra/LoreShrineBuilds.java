package ralratra;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * At random intervals, a small shrine is built near the player: a mossy stone
 * floor, a soul sand pillar topped with a soul lantern, corner walls with soul
 * torches, and signs carrying character lore.
 */
public final class LoreShrineBuilds {
    private LoreShrineBuilds() {}

    /**
     * Both maps are static and keyed by UUID, so they are never cleared when a player leaves.
     * Cooldowns live only in memory and start again after a server restart. SPAWNED_ONCE is never
     * read or written in this class.
     */
    private static final Map<UUID, Integer> COOLDOWN = new HashMap<>(); // in ticks
    private static final Map<UUID, Boolean> SPAWNED_ONCE = new HashMap<>();

    private static final int MIN_COOLDOWN = 48_000; // ~40 min real time at 20tps
    private static final int MAX_COOLDOWN = 108_000; // ~90 min

    public static void register() {
        NeoForge.EVENT_BUS.addListener(LoreShrineBuilds::onTick);
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.isAlive() || player.isSpectator()) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        UUID id = player.getUUID();
        // -1 marks a player this run has not seen yet. A value of 0 means the cooldown has run out
        // and a build is due.
        int cd = COOLDOWN.getOrDefault(id, -1);
        if (cd < 0) {
            // first tick: set a short grace period
            COOLDOWN.put(id, 18_000 + player.getRandom().nextInt(12_000)); // ~15-25 min
            return;
        }
        if (cd > 0) {
            // Counts down once per player tick, so this time passes only while the player is
            // online, alive and not spectating.
            COOLDOWN.put(id, cd - 1);
            return;
        }

        // Try to build a shrine
        boolean ok = tryBuildShrine(level, player, player.getRandom());
        if (ok) {
            HorrorAchievements.award(player, "the_eighth");
            // escape config: shrine finder objective
            EscapeProgress.complete(player, "ralratra_obj_shrine", "you found a lore shrine.");
            COOLDOWN.put(id, rollCooldown(player.getRandom()));
        } else {
            // A failed search retries after 600 ticks (30 s) rather than every tick, which keeps
            // the 40-attempt search from repeating on each tick.
            COOLDOWN.put(id, 600); // retry in 30s if no suitable spot
        }
    }

    private static boolean tryBuildShrine(ServerLevel level, ServerPlayer player, RandomSource rnd) {
        // pick a random spot 30-59 blocks from the player
        BlockPos origin = player.blockPosition();
        // Up to 40 random spots on a ring 30 to 59 blocks out. Each spot looks only at the surface
        // column, so caves and roofs below the surface are never used.
        for (int attempt = 0; attempt < 40; attempt++) {
            double angle = rnd.nextDouble() * Math.PI * 2;
            int dist = 30 + rnd.nextInt(30);
            int bx = origin.getX() + (int) (Math.cos(angle) * dist);
            int bz = origin.getZ() + (int) (Math.sin(angle) * dist);
            BlockPos ground = level.getHeightmapPos(
                    net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    new BlockPos(bx, 0, bz)).below();
            // Skips columns at the bottom of the world, for example above the void, where no
            // usable surface was found.
            if (ground.getY() < level.getMinBuildHeight() + 3) continue;
            // need a solid ground block with air right above it
            BlockState groundState = level.getBlockState(ground);
            if (!groundState.isSolid()) continue;
            // Ground block needs air above it, so the shrine is never built on ground covered by
            // water or snow layers. The other 48 floor blocks and any blocks above them are
            // replaced without any check.
            if (!level.getBlockState(ground.above()).isAir()) continue;
            buildShrine(level, ground, rnd);
            return true;
        }
        return false;
    }

    private static void buildShrine(ServerLevel level, BlockPos ground, RandomSource rnd) {
        // 7x7 floor stone pattern
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                BlockPos p = ground.offset(dx, 0, dz);
                boolean edge = Math.abs(dx) == 3 || Math.abs(dz) == 3;
                // Flag 3 updates the neighbours and sends the change to clients. The edge ring is
                // stone bricks and the 5x5 inside is cobblestone.
                level.setBlock(p, edge ? Blocks.MOSSY_STONE_BRICKS.defaultBlockState()
                        : Blocks.MOSSY_COBBLESTONE.defaultBlockState(), 3);
            }
        }
        // Soul sand pillar 3 high at center
        for (int dy = 1; dy <= 3; dy++) {
            level.setBlock(ground.offset(0, dy, 0),
                    Blocks.SOUL_SAND.defaultBlockState(), 3);
        }
        // Soul lantern on top
        level.setBlock(ground.offset(0, 4, 0),
                Blocks.SOUL_LANTERN.defaultBlockState(), 3);
        // Corner cobblestone walls topped with soul torches
        int[][] corners = new int[][]{{-2, -2}, {2, -2}, {-2, 2}, {2, 2}};
        for (int[] c : corners) {
            for (int dy = 1; dy <= 2; dy++) {
                level.setBlock(ground.offset(c[0], dy, c[1]),
                        Blocks.COBBLESTONE_WALL.defaultBlockState(), 3);
            }
            level.setBlock(ground.offset(c[0], 3, c[1]),
                    Blocks.SOUL_TORCH.defaultBlockState(), 3);
        }
        // Place up to 4 wall signs with different narrative lines on N/S/E/W
        net.minecraft.core.Direction[] faces = new net.minecraft.core.Direction[]{
                net.minecraft.core.Direction.NORTH, net.minecraft.core.Direction.SOUTH,
                net.minecraft.core.Direction.EAST, net.minecraft.core.Direction.WEST};
        // Random starting character. The four wall signs then take startIdx to startIdx+3, so
        // rosterSign must accept indexes past rosterSize().
        int startIdx = rnd.nextInt(CharacterLore.rosterSize());
        for (int i = 0; i < faces.length; i++) {
            net.minecraft.core.Direction face = faces[i];
            // Wall signs sit on the four faces of the middle pillar block, facing outward. The air
            // check skips any spot that is already filled.
            BlockPos signPos = ground.offset(0, 2, 0).relative(face);
            if (level.getBlockState(signPos).isAir()) {
                BlockState wallSign = Blocks.OAK_WALL_SIGN.defaultBlockState()
                        .setValue(net.minecraft.world.level.block.WallSignBlock.FACING, face);
                level.setBlock(signPos, wallSign, 3);
                // consecutive roster characters, starting from a random one
                String[] lines = CharacterLore.rosterSign(startIdx + i);
                writeSign(level, signPos, lines);
            }
        }
        // Place randomly rotated standing signs at the middle of each edge
        int[][] signSpots = new int[][]{{-3, 0}, {3, 0}, {0, -3}, {0, 3}};
        for (int[] s : signSpots) {
            BlockPos standPos = ground.offset(s[0], 1, s[1]);
            if (level.getBlockState(standPos).isAir()) {
                BlockState standSign = Blocks.OAK_SIGN.defaultBlockState()
                        .setValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.ROTATION_16, rnd.nextInt(16));
                level.setBlock(standPos, standSign, 3);
                writeSign(level, standPos, CharacterLore.randomCharacterSign(rnd));
            }
        }
    }

    /** Write 4 lines of text onto an existing sign block entity (front-text, both sides so readable either way). */
    private static void writeSign(ServerLevel level, BlockPos pos, String[] lines) {
        net.minecraft.world.level.block.entity.BlockEntity be = level.getBlockEntity(pos);
        if (!(be instanceof net.minecraft.world.level.block.entity.SignBlockEntity sign)) return;
        net.minecraft.world.level.block.entity.SignText text = sign.getFrontText()
                .setMessage(0, net.minecraft.network.chat.Component.literal(lines.length > 0 ? lines[0] : ""))
                .setMessage(1, net.minecraft.network.chat.Component.literal(lines.length > 1 ? lines[1] : ""))
                .setMessage(2, net.minecraft.network.chat.Component.literal(lines.length > 2 ? lines[2] : ""))
                .setMessage(3, net.minecraft.network.chat.Component.literal(lines.length > 3 ? lines[3] : ""));
        // The same text goes on both the front and the back, so the sign reads the same from
        // either side.
        sign.setText(text, true);
        sign.setText(text, false);
        sign.setChanged();
        BlockState state = level.getBlockState(pos);
        // Marks the block entity as changed and pushes it to clients. Without this, clients may
        // show the new sign with no text.
        level.sendBlockUpdated(pos, state, state, 3);
    }

    private static int rollCooldown(RandomSource rnd) {
        // Inclusive range: 48000 to 108000 ticks, that is 40 to 90 minutes at 20 ticks per second.
        return MIN_COOLDOWN + rnd.nextInt(MAX_COOLDOWN - MIN_COOLDOWN + 1);
    }
}
