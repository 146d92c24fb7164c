/*
 * Periodically moves each server player into a separate dimension for a few minutes and then sends
 * them back. A per-player tick handler first advances a live session and returns; only when there
 * is none does it count down a random cooldown. When the cooldown reaches zero, pullIntoStatic
 * builds random structures and an exit marker around a random spawn point and teleports the player
 * in. tickZone then counts the session down until the player reaches the exit, time runs out, or
 * they leave the dimension. At that point releaseFromStatic teleports them back. Each session is
 * kept both in the ACTIVE map and in the player's persistent data, so a restart can restore it on
 * the player's first tick.
 */
package ralratra;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Strefa static. Gracz jest co jakis czas wciagany do osobnego
 *  niebezpiecznego wymiaru, pozniej teleport wraca. */
public final class StaticZone {
    private StaticZone() {}

    /**
     * Key of the target dimension; pullIntoStatic does nothing when the server has no level
     * registered under it.
     */
    public static final ResourceKey<Level> STATIC_DIM = ResourceKey.create(
            Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("ralratra", "static"));

    /**
     * 20 ticks per second times 60 times 50 gives 60000 ticks, which is 50 minutes and the
     * shortest cooldown.
     */
    private static final int MIN_INTERVAL = 20 * 60 * 50;
    /**
     * 132000 ticks (110 minutes); the cooldown roll uses nextInt(MAX_INTERVAL - MIN_INTERVAL), so
     * this value itself is never reached and the longest cooldown is 131999 ticks.
     */
    private static final int MAX_INTERVAL = 20 * 110 * 60;
    /**
     * tickZone subtracts one per player tick, and reaching zero ends the session without counting
     * it as an escape.
     */
    private static final int ZONE_DURATION = 20 * 60 * 4; // czas trwania strefy [240s]

    /**
     * Ticks left before the next pull, per player; a missing entry reads as -1 in onTick, which
     * means no cooldown has been rolled yet.
     */
    private static final Map<UUID, Integer> COOLDOWN = new HashMap<>();

    /**
     * One player's stay in the zone: where to send them back, the exit block used for the distance
     * check, and how many ticks remain.
     */
    private static final class Session {
        Vec3 returnPos;
        ResourceKey<Level> returnDim;
        BlockPos exitPos;
        int ticks;
    }
    /**
     * A player counts as inside the zone exactly when their UUID is a key here; every change is
     * mirrored to persistent data under SAVE_KEY.
     */
    private static final Map<UUID, Session> ACTIVE = new HashMap<>();
    /** Key in the player's persistent data that keeps a live session across restarts. */
    private static final String SAVE_KEY = "ralratra_static";

    /**
     * Each call adds one more listener, so calling this twice would run onTick twice per player
     * tick.
     */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(StaticZone::onTick);
    }

    /** wrzuć gracza od razu, ignoruje cooldown. */
    public static boolean forceEnter(ServerPlayer player) {
        // A player who is already inside is left untouched.
        if (ACTIVE.containsKey(player.getUUID())) return false;
        pullIntoStatic(player);
        // pullIntoStatic can return early without creating a session (no server, or no such
        // dimension), so success is read back from the map instead of being assumed.
        return ACTIVE.containsKey(player.getUUID());
    }

    /** wyrzuc gracza ze strefy od razu. */
    public static boolean forceExit(ServerPlayer player) {
        Session s = ACTIVE.get(player.getUUID());
        if (s == null) return false;
        // Passing true means a forced exit gets the escape message and the award, not the sanity
        // penalty.
        releaseFromStatic(player, s, true);
        return true;
    }

    public static boolean isInStatic(ServerPlayer player) {
        return ACTIVE.containsKey(player.getUUID());
    }

    private static void onTick(PlayerTickEvent.Post event) {
        // Only server-side players are handled; client-side tick events are ignored.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Dead or spectating players advance neither their session nor their cooldown.
        if (!player.isAlive() || player.isSpectator()) return;

        UUID id = player.getUUID();
        Session sess = ACTIVE.get(id);
        // After a restart ACTIVE is empty, so a session saved in persistent data is restored here
        // on the player's first tick.
        if (sess == null) {
            sess = loadSession(player);
            if (sess != null) ACTIVE.put(id, sess);
        }

        // While a session runs, the cooldown below is frozen and not decremented.
        if (sess != null) {
            tickZone(player, sess);
            return;
        }

        // cooldown do nastepnego wciagniecia (50-110 minut)
        int remaining = COOLDOWN.getOrDefault(id, -1);
        // The first tick for a player, including the first tick after a restart, only rolls a
        // cooldown and never pulls.
        if (remaining < 0) {
            COOLDOWN.put(id, MIN_INTERVAL + player.getRandom().nextInt(MAX_INTERVAL - MIN_INTERVAL));
            return;
        }
        // The cooldown drops by one per qualifying tick; for example, 60000 needs 60000 such ticks
        // before it reaches zero.
        if (remaining > 0) {
            COOLDOWN.put(id, remaining - 1);
            return;
        }

        // The next cooldown is rolled whether or not the pull actually created a session.
        pullIntoStatic(player);
        COOLDOWN.put(id, MIN_INTERVAL + player.getRandom().nextInt(MAX_INTERVAL - MIN_INTERVAL));
    }

    /**
     * The player's current position and dimension are recorded before the teleport, so
     * releaseFromStatic can return them there.
     */
    private static void pullIntoStatic(ServerPlayer player) {
        MinecraftServer server = player.getServer();
        if (server == null) return;
        ServerLevel staticLevel = server.getLevel(STATIC_DIM);
        if (staticLevel == null) return;

        Session sess = new Session();
        sess.returnPos = player.position();
        sess.returnDim = player.level().dimension();
        sess.ticks = ZONE_DURATION;

        RandomSource rnd = player.getRandom();
        // Spawn X and Z are uniform in the range -1000 to 999.
        int spawnX = rnd.nextInt(2000) - 1000;
        int spawnZ = rnd.nextInt(2000) - 1000;
        // Structures are built relative to this floor height, and the player lands two blocks
        // above it at y 6.
        int floorY = 4;
        BlockPos spawn = new BlockPos(spawnX, floorY + 2, spawnZ);

        // random arena: ruiny, kapliczki, bunkry
        prepareArena(staticLevel, new BlockPos(spawnX, floorY, spawnZ), rnd);
        // The returned position is the lodestone in front of the lantern column; tickZone measures
        // the player's distance to it.
        sess.exitPos = buildExitBeacon(staticLevel, new BlockPos(spawnX, floorY, spawnZ), rnd);

        // The half-block offsets put the player in the middle of the block; the empty flag set
        // makes the coordinates absolute.
        player.teleportTo(staticLevel, spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5,
                Set.of(), player.getYRot(), player.getXRot());

        player.sendSystemMessage(Component.literal("<Whisper> welcome to the static. find the light.")
                .withStyle(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
        staticLevel.playSound(null, spawn.getX(), spawn.getY(), spawn.getZ(),
                SoundEvents.WARDEN_SONIC_BOOM, SoundSource.HOSTILE, 1.5f, 0.4f);
        // The session is saved to persistent data and registered in memory, so both the running
        // game and a later restart can see it.
        saveSession(player, sess);
        ACTIVE.put(player.getUUID(), sess);
    }

    // random arena generacja - ruiny, dziwne konstrukcje, swiatla
    private static void prepareArena(ServerLevel level, BlockPos center, RandomSource rnd) {
        // 5-8 struktur rozsianych wkolo
        int builds = 5 + rnd.nextInt(4);
        // Each structure gets a random angle and a distance of 18 to 62 blocks from the center;
        // for example, angle 0 at distance 20 puts its base 20 blocks east.
        for (int i = 0; i < builds; i++) {
            double angle = rnd.nextDouble() * Math.PI * 2;
            int dist = 18 + rnd.nextInt(45);
            int bx = center.getX() + (int) (Math.cos(angle) * dist);
            int bz = center.getZ() + (int) (Math.sin(angle) * dist);
            BlockPos base = new BlockPos(bx, center.getY(), bz);
            // Each of the three kinds has a one-in-three chance; the default branch covers value
            // 2, the bunker.
            int kind = rnd.nextInt(3);
            switch (kind) {
                case 0 -> buildRuin(level, base, rnd);
                case 1 -> buildShrine(level, base, rnd);
                default -> buildBunker(level, base, rnd);
            }
        }
        // dodatkowe soul lanterny porozrzucane wkolo
        for (int i = 0; i < 14; i++) {
            // Lantern posts land within -60 to 59 blocks of the center on each axis, one block
            // above the floor.
            int lx = center.getX() + rnd.nextInt(120) - 60;
            int lz = center.getZ() + rnd.nextInt(120) - 60;
            BlockPos lp = new BlockPos(lx, center.getY() + 1, lz);
            level.setBlock(lp, Blocks.COBBLESTONE_WALL.defaultBlockState(), 3);
            level.setBlock(lp.above(), Blocks.SOUL_LANTERN.defaultBlockState(), 3);
        }
    }

    // ruina - dziurawe sciany z popekanych i omszalych cegiel
    private static void buildRuin(ServerLevel level, BlockPos b, RandomSource rnd) {
        // Walls are 4-6 blocks wide, 3-4 high and 4-6 deep, starting one block above the base.
        // Only perimeter positions are considered, and each one is kept with a 3-in-4 chance,
        // which leaves gaps.
        int w = 4 + rnd.nextInt(3);
        int h = 3 + rnd.nextInt(2);
        int d = 4 + rnd.nextInt(3);
        for (int dx = 0; dx < w; dx++) {
            for (int dy = 0; dy < h; dy++) {
                for (int dz = 0; dz < d; dz++) {
                    boolean shell = dx == 0 || dx == w - 1 || dz == 0 || dz == d - 1;
                    if (shell && rnd.nextInt(4) != 0) {
                        level.setBlock(b.offset(dx, dy + 1, dz),
                                rnd.nextBoolean()
                                        ? Blocks.CRACKED_STONE_BRICKS.defaultBlockState()
                                        : Blocks.MOSSY_STONE_BRICKS.defaultBlockState(), 3);
                    }
                }
            }
        }
        // Soul fire sits at the footprint's middle on the lowest wall layer; integer division puts
        // it at (2, 2) for a 4-by-5 ruin.
        level.setBlock(b.offset(w / 2, 1, d / 2), Blocks.SOUL_FIRE.defaultBlockState(), 3);
    }

    // kapliczka
    private static void buildShrine(ServerLevel level, BlockPos b, RandomSource rnd) {
        // A 5-by-5 pad at base level, centered on b.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                level.setBlock(b.offset(dx, 0, dz), Blocks.MOSSY_COBBLESTONE.defaultBlockState(), 3);
            }
        }
        // A three-block soul sand pillar from y+1 to y+3, topped with a soul lantern at y+4.
        for (int dy = 1; dy <= 3; dy++) {
            level.setBlock(b.offset(0, dy, 0), Blocks.SOUL_SAND.defaultBlockState(), 3);
        }
        level.setBlock(b.offset(0, 4, 0), Blocks.SOUL_LANTERN.defaultBlockState(), 3);
        // tablica z postacia
        BlockPos signPos = b.offset(0, 2, 0).relative(Direction.NORTH);
        // The sign is placed only into air, so it never overwrites a block left there by an
        // earlier structure.
        if (level.getBlockState(signPos).isAir()) {
            level.setBlock(signPos,
                    Blocks.OAK_WALL_SIGN.defaultBlockState()
                            .setValue(WallSignBlock.FACING, Direction.NORTH), 3);
            writeSign(level, signPos,
                    CharacterLore.randomCharacterSign(rnd));
        }
    }

    // bunkier
    private static void buildBunker(ServerLevel level, BlockPos b, RandomSource rnd) {
        // A fixed hollow box centered on b: offsets run from -3 to 2 on X and Z and from y+1 to
        // y+4. Shell positions, including the floor and the roof, become cobblestone, and every
        // interior position is set to air.
        int w = 6, h = 4, d = 6;
        for (int dx = 0; dx < w; dx++) {
            for (int dy = 0; dy < h; dy++) {
                for (int dz = 0; dz < d; dz++) {
                    BlockPos p = b.offset(dx - w / 2, dy + 1, dz - d / 2);
                    boolean shell = dx == 0 || dx == w - 1 || dy == 0 || dy == h - 1 || dz == 0 || dz == d - 1;
                    level.setBlock(p, shell
                            ? Blocks.COBBLESTONE.defaultBlockState()
                            : Blocks.AIR.defaultBlockState(), 3);
                }
            }
        }
        // The lantern stands inside the box at y+3, below the roof layer at y+4.
        level.setBlock(b.offset(0, h - 1, 0), Blocks.SOUL_LANTERN.defaultBlockState(), 3);
        BlockPos chestPos = b.offset(0, 1, 0);
        // The chest replaces the center block of the bunker's floor layer at y+1.
        level.setBlock(chestPos, Blocks.CHEST.defaultBlockState(), 3);
        BlockEntity be = level.getBlockEntity(chestPos);
        // Items are inserted only if the placed block produced a chest block entity.
        if (be instanceof ChestBlockEntity chest) {
            // Fixed slots: 1-3 salt in slot 13, 1-2 of the second item in slot 11, and a
            // one-in-three chance of the whistle in slot 15.
            chest.setItem(13, new ItemStack(RalraTra.SALT.get(), 1 + rnd.nextInt(3)));
            chest.setItem(11, new ItemStack(RalraTra.PROSZKI.get(), 1 + rnd.nextInt(2)));
            if (rnd.nextInt(3) == 0) chest.setItem(15, new ItemStack(RalraTra.BONE_WHISTLE.get()));
            chest.setChanged();
        }
    }

    // wyjscie ze strefy
    private static BlockPos buildExitBeacon(ServerLevel level, BlockPos center, RandomSource rnd) {
        // losowy kierunek i odleglosc od spawn
        double angle = rnd.nextDouble() * Math.PI * 2;
        // A distance of 70 to 109 blocks keeps the exit outside the 18-62 block ring where
        // structures are placed.
        int dist = 70 + rnd.nextInt(40);
        int ex = center.getX() + (int) (Math.cos(angle) * dist);
        int ez = center.getZ() + (int) (Math.sin(angle) * dist);
        BlockPos base = new BlockPos(ex, center.getY(), ez);
        // kolumna latarni
        for (int dy = 1; dy <= 6; dy++) {
            // Six sea lanterns stacked from y+1 to y+6 form the visible column.
            level.setBlock(base.offset(0, dy, 0), Blocks.SEA_LANTERN.defaultBlockState(), 3);
        }
        // lodestone przed kolumna jako punkt wyjscia
        BlockPos exit = base.offset(0, 1, 1);
        // The lodestone is one block south of the column on the +Z side, and it rests on an extra
        // sea lantern at floor height.
        level.setBlock(base.offset(0, 0, 1), Blocks.SEA_LANTERN.defaultBlockState(), 3);
        level.setBlock(exit, Blocks.LODESTONE.defaultBlockState(), 3);
        return exit;
    }

    private static void tickZone(ServerPlayer player, Session sess) {
        // The remaining ticks are also written into the saved tag, so after a restart the session
        // resumes with the time that was left.
        sess.ticks--;
        player.getPersistentData().getCompound(SAVE_KEY).putInt("ticks", sess.ticks);
        // Every 60 ticks the player loses 2 percent sanity; over 4800 ticks this fires 80 times,
        // at remaining values 4740, 4680 and so on down to 0.
        if (sess.ticks % 60 == 0) SanitySystem.drainSanityPercent(player, 2);
        if (sess.ticks % 50 == 0) {
            if (player.level() instanceof ServerLevel sl) {
                sl.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.WARDEN_HEARTBEAT, SoundSource.HOSTILE, 0.7f, 0.35f);
            }
        }
        // Every 200 ticks, that is every 10 seconds, a whisper reminds the player.
        if (sess.ticks % 200 == 0) {
            player.sendSystemMessage(Component.literal("<Whisper> the light is far")
                    .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }

        // Anyone who falls below y -10 is lifted back to y 8, two blocks above the spawn height,
        // keeping the same X and Z.
        if (player.getY() < -10.0) {
            player.teleportTo(player.getX(), 8.0, player.getZ());
        }

        // kiedy player dosiegnie exit beacon / czas ucieka / gracz zejdzie z DIM
        double dx = player.getX() - (sess.exitPos.getX() + 0.5);
        double dz = player.getZ() - (sess.exitPos.getZ() + 0.5);
        // Only horizontal distance counts; a squared value under 6 means within about 2.45 blocks
        // of the lodestone center, at any height.
        boolean reachedExit = (dx * dx + dz * dz) < 6.0; // 2.4 m

        // Of the three exit conditions, only reaching the exit counts as an escape; running out of
        // time or being in another dimension gets the penalty.
        if (reachedExit || sess.ticks <= 0 || player.level().dimension() != STATIC_DIM) {
            releaseFromStatic(player, sess, reachedExit);
        }
    }

    // zwroc playera do zapisanej pozycji
    private static void releaseFromStatic(ServerPlayer player, Session sess, boolean escaped) {
        MinecraftServer server = player.getServer();
        // If the saved dimension no longer exists, the overworld is used. Without a server there
        // is no teleport, but the session is still cleared below.
        ServerLevel back = server != null ? server.getLevel(sess.returnDim) : null;
        if (back == null) back = server != null ? server.overworld() : null;
        if (back != null) {
            player.teleportTo(back, sess.returnPos.x, sess.returnPos.y, sess.returnPos.z,
                    Set.of(), player.getYRot(), player.getXRot());
        }
        // Forced exits from forceExit also arrive here with escaped set to true.
        if (escaped) {
            player.sendSystemMessage(Component.literal("<Whisper> you found your way back. this time.")
                    .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
            HorrorAchievements.award(player, "static_zone");
        } else {
            player.sendSystemMessage(Component.literal("<Whisper> it let you go. it always does.")
                    .withStyle(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
            // kara za nieescape'owanie
            SanitySystem.drainSanityPercent(player, 20);
        }
        // The sound plays wherever the player ended up after the teleport.
        if (player.level() instanceof ServerLevel sl) {
            sl.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.WARDEN_SONIC_BOOM, SoundSource.HOSTILE, 1.2f, 0.7f);
        }
        // Both records are removed, so the next onTick neither reloads nor continues this session.
        player.getPersistentData().remove(SAVE_KEY);
        ACTIVE.remove(player.getUUID());
    }

    private static void saveSession(ServerPlayer player, Session sess) {
        // The exit position is packed into one long with BlockPos.asLong, and loadSession unpacks
        // it with BlockPos.of.
        CompoundTag tag = new CompoundTag();
        tag.putString("dim", sess.returnDim.location().toString());
        tag.putDouble("x", sess.returnPos.x);
        tag.putDouble("y", sess.returnPos.y);
        tag.putDouble("z", sess.returnPos.z);
        tag.putLong("exit", sess.exitPos.asLong());
        tag.putInt("ticks", sess.ticks);
        player.getPersistentData().put(SAVE_KEY, tag);
    }

    private static Session loadSession(ServerPlayer player) {
        // With no saved tag, the result is null, which onTick reads as "no session".
        if (!player.getPersistentData().contains(SAVE_KEY)) return null;
        CompoundTag tag = player.getPersistentData().getCompound(SAVE_KEY);
        Session s = new Session();
        // The saved dimension name is parsed back into a dimension key, which releaseFromStatic
        // looks up later.
        s.returnDim = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(tag.getString("dim")));
        s.returnPos = new Vec3(tag.getDouble("x"), tag.getDouble("y"), tag.getDouble("z"));
        s.exitPos = BlockPos.of(tag.getLong("exit"));
        s.ticks = tag.getInt("ticks");
        return s;
    }

    /**
     * The sign has four lines: missing lines become empty text, and entries after the fourth are
     * ignored.
     */
    private static void writeSign(ServerLevel level, BlockPos pos, String[] lines) {
        BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof SignBlockEntity sign) {
            SignText text = sign.getFrontText()
                    .setMessage(0, Component.literal(lines.length > 0 ? lines[0] : ""))
                    .setMessage(1, Component.literal(lines.length > 1 ? lines[1] : ""))
                    .setMessage(2, Component.literal(lines.length > 2 ? lines[2] : ""))
                    .setMessage(3, Component.literal(lines.length > 3 ? lines[3] : ""));
            // The true flag writes the front face; sendBlockUpdated then pushes the new text to
            // clients.
            sign.setText(text, true);
            sign.setChanged();
            BlockState state = level.getBlockState(pos);
            level.sendBlockUpdated(pos, state, state, 3);
        }
    }
}
