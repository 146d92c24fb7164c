/*
 * From time to time builds one random eerie structure near each living, non-spectator player. Each
 * player has a tick countdown in COOLDOWN; when it reaches zero, tryPlace picks a ground spot 24
 * to 45 blocks away and one of seven builders, and tries up to six spots until a builder reports
 * success. The builders share findGround, areaClear, placeIfSolidBelow and writeSign for placement
 * checks and sign text, and several write the nickname from CharacterLore. Every setBlock uses
 * flag 3, which updates neighbours and sends the change to clients.
 */
package ralratra;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class CursedBuilds {

    private CursedBuilds() {}

    /**
     * Maps a player UUID to the ticks left before the next build; entries stay after a player
     * leaves, so the countdown resumes when that player returns.
     */
    private static final Map<UUID, Integer> COOLDOWN = new HashMap<>();
    /**
     * 3 and 8 minutes at 20 ticks per second, that is 3600 and 9600 ticks.
     */
    private static final int MIN_COOLDOWN = 20 * 60 * 3;
    private static final int MAX_COOLDOWN = 20 * 60 * 8;
    private static final double MIN_DIST = 24.0;
    private static final double MAX_DIST = 45.0;

    public static void register() {
        NeoForge.EVENT_BUS.addListener(CursedBuilds::onTick);
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.isAlive() || player.isSpectator()) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        UUID id = player.getUUID();
        // A missing entry reads as -1, so a player's first tick only starts a countdown; after
        // that it drops by one per tick, and a build is tried on the tick it is found at 0.
        int remaining = COOLDOWN.getOrDefault(id, -1);
        if (remaining < 0) {
            COOLDOWN.put(id, rollCooldown(player.getRandom()));
            return;
        }
        if (remaining > 0) {
            COOLDOWN.put(id, remaining - 1);
            return;
        }
        tryPlace(level, player, player.getRandom());
        // The countdown restarts whether or not tryPlace built anything.
        COOLDOWN.put(id, rollCooldown(player.getRandom()));
    }

    private static void tryPlace(ServerLevel level, ServerPlayer player, RandomSource rnd) {
        // Up to six random spots; the first builder that returns true ends the search, and if all
        // six fail this cycle builds nothing.
        for (int attempt = 0; attempt < 6; attempt++) {
            double angle = rnd.nextDouble() * Math.PI * 2;
            double dist = MIN_DIST + rnd.nextDouble() * (MAX_DIST - MIN_DIST);
            // The int cast truncates toward zero, so -30.7 becomes -30, not -31.
            int cx = (int) (player.getX() + Math.cos(angle) * dist);
            int cz = (int) (player.getZ() + Math.sin(angle) * dist);

            // Searches around the player's own height, so the structure lands on terrain near that
            // level or not at all.
            BlockPos ground = findGround(level, cx, cz, (int) player.getY());
            if (ground == null) continue;

            // Seven equally likely outcomes: 0 to 5 pick their case and 6 falls to the default
            // sign patch.
            int choice = rnd.nextInt(7);
            boolean ok = switch (choice) {
                case 0 -> placeShack(level, ground, CharacterLore.getMarcusName(), rnd);
                case 1 -> placeTorchSquare(level, ground, CharacterLore.getMarcusName(), rnd);
                case 2 -> FakeAetherPortal.place(level, ground);
                case 3 -> placeRitualCircle(level, ground, rnd);
                case 4 -> placeHangingEffigy(level, ground, CharacterLore.getMarcusName(), rnd);
                case 5 -> placeBoneCairn(level, ground, rnd);
                default -> placeSignPatch(level, ground, CharacterLore.getMarcusName(), rnd);
            };
            if (ok) return;
        }
    }

    private static BlockPos findGround(ServerLevel level, int x, int z, int startY) {
        // Scans 17 heights from startY+6 down to startY-10 and returns the highest one with a
        // solid block below and two air blocks, a gap the size of a player standing on ground.
        for (int dy = 6; dy >= -10; dy--) {
            BlockPos p = new BlockPos(x, startY + dy, z);
            if (level.getBlockState(p.below()).isSolid()
                && level.getBlockState(p).isAir()
                && level.getBlockState(p.above()).isAir()) {
                return p;
            }
        }
        return null;
    }

    /**
     * Checks the w by h by d box that extends from base in +x, +y and +z; a block passes if it is
     * air or replaceable, and the builders then write over it.
     */
    private static boolean areaClear(ServerLevel level, BlockPos base, int w, int h, int d) {
        for (int dx = 0; dx < w; dx++)
            for (int dy = 0; dy < h; dy++)
                for (int dz = 0; dz < d; dz++) {
                    BlockState s = level.getBlockState(base.offset(dx, dy, dz));
                    if (!s.isAir() && !s.canBeReplaced()) return false;
                }
        return true;
    }

    private static boolean placeShack(ServerLevel level, BlockPos floor, String nick, RandomSource rnd) {
        // Shifting by -1 on x and z centres the 3 by 3 footprint on the found spot; the box covers
        // the three layers from floor height up.
        BlockPos base = floor.offset(-1, 0, -1);
        if (!areaClear(level, base, 3, 3, 3)) return false;

        BlockState planks = Blocks.OAK_PLANKS.defaultBlockState();
        BlockState logV = Blocks.OAK_LOG.defaultBlockState();

        for (int dx = 0; dx < 3; dx++) for (int dz = 0; dz < 3; dz++) {
            // Fills holes in the row beneath the footprint with planks, so the bed and walls do
            // not hang over air; existing ground is left as it is.
            if (level.getBlockState(base.offset(dx, -1, dz)).isAir()) {
                level.setBlock(base.offset(dx, -1, dz), planks, 3);
            }
        }
        // Logs fill the four corners for two layers and planks fill the middle of the north, west
        // and east walls; the middle of the south side holds the bed foot, with open space above
        // it.
        level.setBlock(base.offset(0, 0, 0), logV, 3);
        level.setBlock(base.offset(2, 0, 0), logV, 3);
        level.setBlock(base.offset(0, 0, 2), logV, 3);
        level.setBlock(base.offset(2, 0, 2), logV, 3);
        level.setBlock(base.offset(0, 1, 0), logV, 3);
        level.setBlock(base.offset(2, 1, 0), logV, 3);
        level.setBlock(base.offset(0, 1, 2), logV, 3);
        level.setBlock(base.offset(2, 1, 2), logV, 3);
        level.setBlock(base.offset(1, 0, 0), planks, 3);
        level.setBlock(base.offset(1, 1, 0), planks, 3);
        level.setBlock(base.offset(0, 0, 1), planks, 3);
        level.setBlock(base.offset(0, 1, 1), planks, 3);
        level.setBlock(base.offset(2, 0, 1), planks, 3);
        level.setBlock(base.offset(2, 1, 1), planks, 3);

        for (int dx = 0; dx < 3; dx++) for (int dz = 0; dz < 3; dz++) {
            level.setBlock(base.offset(dx, 2, dz), planks, 3);
        }

        // FACING NORTH puts the head at the north end, so the foot at z=2 and the head at z=1 make
        // one bed; both halves are set one by one.
        BlockPos bedFoot = base.offset(1, 0, 2);
        BlockPos bedHead = base.offset(1, 0, 1);
        BlockState foot = Blocks.RED_BED.defaultBlockState()
            .setValue(BedBlock.FACING, Direction.NORTH)
            .setValue(BedBlock.PART, BedPart.FOOT);
        BlockState head = Blocks.RED_BED.defaultBlockState()
            .setValue(BedBlock.FACING, Direction.NORTH)
            .setValue(BedBlock.PART, BedPart.HEAD);
        level.setBlock(bedFoot, foot, 3);
        level.setBlock(bedHead, head, 3);

        BlockPos signPos = base.offset(1, 1, 1);
        BlockState signState = Blocks.OAK_SIGN.defaultBlockState()
            .setValue(BlockStateProperties.ROTATION_16, rnd.nextInt(16));
        level.setBlock(signPos, signState, 3);
        writeSign(level, signPos, "Help us", nick, "it sees", "you too");

        BlockState torch = Blocks.REDSTONE_TORCH.defaultBlockState();
        // One block outside the west wall at the second layer, beyond the cleared box, so it is
        // placed only if the block below is solid and the spot is air.
        placeIfSolidBelow(level, base.offset(-1, 1, 1), torch);

        return true;
    }

    private static boolean placeTorchSquare(ServerLevel level, BlockPos center, String nick, RandomSource rnd) {
        int half = 2;
        BlockPos base = center.offset(-half, 0, -half);
        // half 2 gives a 5 by 5 ring; only one layer is checked, because every piece is a single
        // block at floor height.
        int size = half * 2 + 1;
        if (!areaClear(level, base, size, 1, size)) return false;

        BlockState torch = Blocks.REDSTONE_TORCH.defaultBlockState();

        // Walks all four edges in one loop; corners come up twice, but the second try is skipped
        // because the spot is no longer air, and uneven ground leaves gaps.
        for (int i = 0; i < size; i++) {
            placeIfSolidBelow(level, base.offset(i, 0, 0), torch);
            placeIfSolidBelow(level, base.offset(i, 0, size - 1), torch);
            placeIfSolidBelow(level, base.offset(0, 0, i), torch);
            placeIfSolidBelow(level, base.offset(size - 1, 0, i), torch);
        }

        BlockPos signPos = center;
        if (level.getBlockState(signPos.below()).isSolid()
            && level.getBlockState(signPos).isAir()) {
            BlockState signState = Blocks.OAK_SIGN.defaultBlockState()
                .setValue(BlockStateProperties.ROTATION_16, rnd.nextInt(16));
            level.setBlock(signPos, signState, 3);
            writeSign(level, signPos, nick, "", "don't", "sleep");
        }
        // Reports success once the area is clear, even if no torch or sign fit.
        return true;
    }

    private static boolean placeSignPatch(ServerLevel level, BlockPos center, String nick, RandomSource rnd) {
        String[][] messages = {
            {"Help us", "",    nick, ""},
            {"get out", "",    "NOW", ""},
            {"he knows", "your name", "", nick},
            {"don't log", "off", "", ""},
            {"we are", "still here", "", ""},
            {"turn", "around", "", ""},
            {"here i am", "", "", ""},
            {"Null was", "here", "", ""},
            {"01001000", "01000101", "", ""},
            {"the world", "is not", "yours", ""},
            {"you can't", "leave", "", ""},
            {"day B", "", "", ""},
            {"stop", "mining", "", ""},
            {"he is", "not gone", "if we", "keep the world loaded"},
            {"stay", "", "a little", "longer"},
            {"the dead", "learned", "how to", "be kind"}
        };
        int placed = 0;
        // Five random offsets of -2..2 on each axis; a repeated offset fails the air check, so
        // fewer than five signs may appear.
        for (int i = 0; i < 5; i++) {
            int ox = rnd.nextInt(5) - 2;
            int oz = rnd.nextInt(5) - 2;
            BlockPos p = center.offset(ox, 0, oz);
            if (level.getBlockState(p.below()).isSolid()
                && level.getBlockState(p).isAir()) {
                BlockState signState = Blocks.OAK_SIGN.defaultBlockState()
                    .setValue(BlockStateProperties.ROTATION_16, rnd.nextInt(16));
                level.setBlock(p, signState, 3);
                String[] lines = messages[rnd.nextInt(messages.length)];
                writeSign(level, p, lines[0], lines[1], lines[2], lines[3]);
                placed++;
            }
        }
        // Success means at least one sign was placed; no area check is made first.
        return placed > 0;
    }

    private static boolean placeRitualCircle(ServerLevel level, BlockPos center, RandomSource rnd) {
        int radius = 3;
        BlockPos base = center.offset(-radius, 0, -radius);
        int size = radius * 2 + 1;
        if (!areaClear(level, base, size, 1, size)) return false;

        BlockState soulFire = Blocks.SOUL_FIRE.defaultBlockState();
        BlockState redstoneTorch = Blocks.REDSTONE_TORCH.defaultBlockState();
        BlockState skull = Blocks.SKELETON_SKULL.defaultBlockState();
        BlockState wither = Blocks.WITHER_SKELETON_SKULL.defaultBlockState();

        // Eight points at 45 degree steps on radius 3, rounded to whole blocks: i=0 gives (3,0),
        // i=1 gives (2,2) from 2.12, i=2 gives (0,3). Even indices fall on the axes and get
        // redstone torches; odd ones fall on the diagonals and get skulls.
        for (int i = 0; i < 8; i++) {
            double a = (i / 8.0) * Math.PI * 2;
            int dx = (int) Math.round(Math.cos(a) * radius);
            int dz = (int) Math.round(Math.sin(a) * radius);
            BlockPos p = center.offset(dx, 0, dz);
            if (level.getBlockState(p.below()).isSolid()
                && level.getBlockState(p).isAir()) {
                BlockState pick = (i % 2 == 0) ? redstoneTorch : skull;
                level.setBlock(p, pick, 3);
            }
        }

        if (level.getBlockState(center.below()).isSolid()
            && level.getBlockState(center).isAir()) {
            // The ground under the centre becomes soul soil before the fire goes in, since soul
            // fire stays only on soul blocks.
            level.setBlock(center.below(), Blocks.SOUL_SOIL.defaultBlockState(), 3);
            level.setBlock(center, soulFire, 3);
        }
        if (level.getBlockState(center.above()).isAir()) {
            level.setBlock(center.above(), wither, 3);
        }

        // Signs stand two blocks out along +x, -x, +z and -z, between the centre and the ring.
        for (int i = 0; i < 4; i++) {
            int dx = (i == 0) ? 1 : (i == 1) ? -1 : 0;
            int dz = (i == 2) ? 1 : (i == 3) ? -1 : 0;
            BlockPos p = center.offset(dx * 2, 0, dz * 2);
            if (level.getBlockState(p.below()).isSolid()
                && level.getBlockState(p).isAir()) {
                BlockState signState = Blocks.OAK_SIGN.defaultBlockState()
                    .setValue(BlockStateProperties.ROTATION_16, rnd.nextInt(16));
                level.setBlock(p, signState, 3);
                String[][] m = {
                    {"do not", "step in", "the ring", ""},
                    {"the four", "of us", "wait", ""},
                    {"feed it", "your name", "", ""},
                    {"6 6 6", "", "", ""}
                };
                String[] lines = m[rnd.nextInt(m.length)];
                writeSign(level, p, lines[0], lines[1], lines[2], lines[3]);
            }
        }
        return true;
    }

    private static boolean placeHangingEffigy(ServerLevel level, BlockPos floor, String nick, RandomSource rnd) {
        BlockPos base = floor.offset(-1, 0, -1);
        // Five layers fit the build: the fence pole takes heights 0 to 3 at the centre, logs flank
        // it at height 3, and the player head tops it at height 4.
        if (!areaClear(level, base, 3, 5, 3)) return false;

        BlockState fence = Blocks.OAK_FENCE.defaultBlockState();
        BlockState log = Blocks.STRIPPED_OAK_LOG.defaultBlockState();
        BlockState skull = Blocks.PLAYER_HEAD.defaultBlockState();

        BlockPos pole = base.offset(1, 0, 1);
        for (int i = 0; i < 4; i++) level.setBlock(pole.above(i), fence, 3);

        BlockPos cross = pole.above(3);
        level.setBlock(cross.offset(-1, 0, 0), log, 3);
        level.setBlock(cross.offset(1, 0, 0), log, 3);

        BlockPos bodyTop = cross.below();
        level.setBlock(bodyTop, fence, 3);
        level.setBlock(bodyTop.below(), fence, 3);

        BlockPos headPos = cross.above();
        level.setBlock(headPos, skull, 3);

        // One block north of the pole at floor height.
        BlockPos signPos = base.offset(1, 0, 0);
        if (level.getBlockState(signPos.below()).isSolid()
            && level.getBlockState(signPos).isAir()) {
            BlockState signState = Blocks.OAK_SIGN.defaultBlockState()
                .setValue(BlockStateProperties.ROTATION_16, rnd.nextInt(16));
            level.setBlock(signPos, signState, 3);
            writeSign(level, signPos, "this is", nick, "tomorrow", "");
        }

        BlockState torch = Blocks.SOUL_TORCH.defaultBlockState();
        // Soul torches two blocks out on each axis lie outside the cleared box, so each one has
        // its own ground check.
        for (int i = 0; i < 4; i++) {
            int dx = (i == 0) ? 2 : (i == 1) ? -2 : 0;
            int dz = (i == 2) ? 2 : (i == 3) ? -2 : 0;
            BlockPos p = pole.offset(dx, 0, dz);
            if (level.getBlockState(p.below()).isSolid()
                && level.getBlockState(p).isAir()) {
                level.setBlock(p, torch, 3);
            }
        }
        return true;
    }

    private static boolean placeBoneCairn(ServerLevel level, BlockPos floor, RandomSource rnd) {
        BlockPos base = floor.offset(-1, 0, -1);
        if (!areaClear(level, base, 3, 3, 3)) return false;

        BlockState bone = Blocks.BONE_BLOCK.defaultBlockState();
        BlockState skull = Blocks.SKELETON_SKULL.defaultBlockState();
        BlockState wskull = Blocks.WITHER_SKELETON_SKULL.defaultBlockState();

        for (int dx = 0; dx < 3; dx++)
            for (int dz = 0; dz < 3; dz++) {
                // An even dx + dz picks the four corners and the centre, an X of five bone blocks;
                // the centre column then gets a second bone and a skull on top.
                if ((dx + dz) % 2 == 0) {
                    level.setBlock(base.offset(dx, 0, dz), bone, 3);
                }
            }
        level.setBlock(base.offset(1, 1, 1), bone, 3);
        BlockPos top = base.offset(1, 2, 1);
        BlockState topSkull = (rnd.nextInt(3) == 0) ? wskull : skull;
        level.setBlock(top, topSkull, 3);

        // Three random cells on the second layer; the centre is already bone and a cell hit twice
        // is skipped, so at most three extra skulls appear.
        for (int i = 0; i < 3; i++) {
            int dx = rnd.nextInt(3);
            int dz = rnd.nextInt(3);
            BlockPos p = base.offset(dx, 1, dz);
            if (level.getBlockState(p).isAir()) {
                level.setBlock(p, skull, 3);
            }
        }
        return true;
    }

    private static void placeIfSolidBelow(ServerLevel level, BlockPos p, BlockState state) {
        if (level.getBlockState(p.below()).isSolid() && level.getBlockState(p).isAir()) {
            level.setBlock(p, state, 3);
        }
    }

    private static void writeSign(ServerLevel level, BlockPos pos, String l1, String l2, String l3, String l4) {
        BlockEntity be = level.getBlockEntity(pos);
        // Does nothing if no sign block entity is at the position.
        if (be instanceof SignBlockEntity sign) {
            // SignText is immutable, so each setMessage returns a new copy; the end of the chain
            // is what setText stores as the front face.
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
    }

    private static int rollCooldown(RandomSource rnd) {
        // The nextInt bound is exclusive, so the +1 lets MAX_COOLDOWN come up: results run from
        // 3600 to 9600 ticks.
        return MIN_COOLDOWN + rnd.nextInt(MAX_COOLDOWN - MIN_COOLDOWN + 1);
    }
}
