/*
 * Runs a per-player countdown on each server player tick and, when it reaches zero, tries to drop
 * a chest holding a signed letter near the player. The tick handler owns the cooldown map.
 * tryPlace picks candidate columns on a ring around the player, and findGround with isPlaceable
 * picks a height for each. place then sets the chest and stores a book that buildBook makes from
 * one of three letter variants. The next wait is rolled whether or not a chest was placed, and its
 * range shrinks as the corruption level rises.
 */
package ralratra;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.Filterable;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * DeadDrop — periodically places a chest holding a signed letter from
 * "Whisper" near the player.
 *
 * Cadence: every 1-2.5 hours of ticks (shortened at higher corruption).
 * Location: a loaded spot ~40-80 blocks from the player, near the
 * player's height. Each drop places one chest block and fills slot 13
 * with a single signed book, picked from three letter variants.
 */
public final class DeadDrop {

    private DeadDrop() {}

    /**
     * Ticks left for each player UUID. A missing entry reads as -1, so the first tick only rolls a
     * wait, and 0 means a drop is due.
     */
    private static final Map<UUID, Integer> COOLDOWN = new HashMap<>();
    /**
     * Cadence bounds in ticks at 20 per second: 72000 is one hour and 180000 is two and a half.
     */
    private static final int MIN_COOLDOWN = 72000; // 1h
    private static final int MAX_COOLDOWN = 180000; // 2.5h
    private static final double MIN_DIST = 40.0;
    private static final double MAX_DIST = 80.0;

    public static void register() {
        NeoForge.EVENT_BUS.addListener(DeadDrop::onTick);
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.isAlive() || player.isSpectator()) return;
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

        // A failed placement still rolls a fresh wait, so there is no retry until the next
        // countdown ends.
        tryPlace(level, player, player.getRandom());
        COOLDOWN.put(id, rollCooldown(player.getRandom()));
    }

    private static void tryPlace(ServerLevel level, ServerPlayer player, RandomSource rnd) {
        // 8 attempts to find a solid, loaded placement.
        for (int attempt = 0; attempt < 8; attempt++) {
            // A uniform angle and a distance between MIN_DIST and MAX_DIST put the candidate on a
            // ring 40 to 80 blocks out; the int cast truncates toward zero.
            double angle = rnd.nextDouble() * Math.PI * 2;
            double dist = MIN_DIST + rnd.nextDouble() * (MAX_DIST - MIN_DIST);
            int cx = (int) (player.getX() + Math.cos(angle) * dist);
            int cz = (int) (player.getZ() + Math.sin(angle) * dist);
            // The search starts at the player's own height, so the chest lands at most ten blocks
            // below or six above it.
            BlockPos ground = findGround(level, cx, cz, (int) player.getY());
            if (ground == null) continue;
            // Only a successful place ends the loop; after eight misses nothing is placed this
            // cycle.
            if (place(level, ground, player, rnd)) return;
        }
    }

    private static boolean place(ServerLevel level, BlockPos pos, ServerPlayer player, RandomSource rnd) {
        BlockState chest = Blocks.CHEST.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.from2DDataValue(rnd.nextInt(4)));
        // Flag 3 updates neighbours and sends the change to clients; the chest faces a random
        // horizontal direction from the 2D index 0 to 3.
        level.setBlock(pos, chest, 3);
        BlockEntity be = level.getBlockEntity(pos);
        // The block entity is read back after setBlock. If it is not a chest, no book is stored
        // and tryPlace goes on to its next attempt if any remain.
        if (!(be instanceof ChestBlockEntity chestBE)) return false;

        ItemStack book = buildBook(CharacterLore.getMarcusName(), rnd);
        // Slot 13 is the centre of a single chest's 3 by 9 grid, so the book sits alone in the
        // middle.
        chestBE.setItem(13, book);
        chestBE.setChanged();
        return true;
    }

    private static ItemStack buildBook(String nick, RandomSource rnd) {
        ItemStack book = new ItemStack(Items.WRITTEN_BOOK);
        List<Filterable<Component>> pages = pickLetter(nick, rnd);
        // The title is "for " plus the nick and the author is Whisper. Generation 0 marks an
        // original copy, and true marks the literal page components as already resolved.
        WrittenBookContent content = new WrittenBookContent(
                Filterable.passThrough("for " + nick),
                "Whisper",
                0,
                pages,
                true
        );
        book.set(DataComponents.WRITTEN_BOOK_CONTENT, content);
        return book;
    }

    private static List<Filterable<Component>> pickLetter(String nick, RandomSource rnd) {
        // Each of the three letters has an equal one-in-three chance.
        int variant = rnd.nextInt(3);
        return switch (variant) {
            case 0 -> letterA(nick);
            case 1 -> letterB(nick);
            default -> letterC(nick);
        };
    }

    /**
     * Four short text-block pages. A NICK placeholder inside a block is swapped for the name, and
     * the third page splices the name in directly between blocks.
     */
    private static List<Filterable<Component>> letterA(String nick) {
        return List.of(
                page("""
                        for NICK
                        
                        you left the
                        chest behind.
                        
                        you forgot
                        about the
                        other one.
                        
                        i didn't.""".replace("NICK", nick)),
                page("""
                        i counted the
                        torches you
                        placed today.
                        
                        three.
                        
                        one was
                        missing when
                        i came back.
                        
                        i took it.""".replace("NICK", nick)),
                page("""
                        the house you
                        built is nice,
                        """ + nick + """
                        .
                        
                        the roof leaks.
                        
                        the door
                        doesn't lock
                        from the
                        inside.""".replace("NICK", nick)),
                page("""
                        don't bring
                        this book
                        home.
                        
                        leave it
                        where you
                        found it.
                        
                        
                             -- Whisper""")
        );
    }

    /**
     * Same four-page layout; only the first page contains NICK, so replace leaves the other pages
     * unchanged.
     */
    private static List<Filterable<Component>> letterB(String nick) {
        return List.of(
                page("""
                        hello NICK.
                        
                        i know the
                        path you
                        take home.
                        
                        it crosses
                        my path.
                        
                        it always did.""".replace("NICK", nick)),
                page("""
                        you dream
                        about things
                        you don't
                        remember
                        seeing.
                        
                        i showed them
                        to you while
                        you slept.""".replace("NICK", nick)),
                page("""
                        the second
                        slot in your
                        chest.
                        
                        i know what
                        you keep
                        there.
                        
                        i know why.""".replace("NICK", nick)),
                page("""
                        burn this
                        book if it
                        helps.
                        
                        it won't
                        help.
                        
                        
                             -- Whisper""")
        );
    }

    /**
     * As on letterA's third page, the last page here splices the name between text blocks rather
     * than through NICK, and it ends with the Whisper signature.
     */
    private static List<Filterable<Component>> letterC(String nick) {
        return List.of(
                page("""
                        to NICK
                        
                        your nick
                        is carved
                        into a
                        block i
                        cannot find.
                        
                        help me
                        find it.""".replace("NICK", nick)),
                page("""
                        there is
                        someone else
                        logged in
                        with your
                        nick.
                        
                        he does not
                        blink.""".replace("NICK", nick)),
                page("""
                        the third
                        night.
                        
                        do not
                        look
                        behind you.
                        
                        i don't
                        mean it as
                        a warning.""".replace("NICK", nick)),
                page("""
                        i wrote
                        this with
                        your hand,
                        """ + nick + """
                        .
                        
                        you just
                        don't
                        remember.
                        
                        
                             -- Whisper""".replace("NICK", nick))
        );
    }

    /** Wrap a string of text as a single-component book page. */
    private static Filterable<Component> page(String text) {
        // Each page is one literal component holding the whole text, line breaks included.
        return Filterable.passThrough(Component.literal(text));
    }

    /** Pick a Y for an XZ position by checking up to 10 blocks down from
     *  startY, then up to 6 blocks up, for solid ground with air or a
     *  replaceable block above. Returns the chest spot, or null if none. */
    private static BlockPos findGround(ServerLevel level, int x, int z, int startY) {
        // dy = 0 tests startY itself, so the downward pass covers 11 heights before any higher one
        // is tried. The first hit wins, which favours spots at or just below the player.
        for (int dy = 0; dy <= 10; dy++) {
            BlockPos p = new BlockPos(x, startY - dy, z);
            if (isPlaceable(level, p)) return p;
        }
        // The upward pass starts at dy = 1 because startY was already tested.
        for (int dy = 1; dy <= 6; dy++) {
            BlockPos p = new BlockPos(x, startY + dy, z);
            if (isPlaceable(level, p)) return p;
        }
        return null;
    }

    private static boolean isPlaceable(ServerLevel level, BlockPos p) {
        // Unloaded positions are rejected before any block state is read.
        if (!level.isLoaded(p)) return false;
        BlockState below = level.getBlockState(p.below());
        BlockState at = level.getBlockState(p);
        // The block below must be solid to hold the chest, and the target cell must be air or a
        // replaceable block.
        if (!below.isSolid()) return false;
        if (!at.isAir() && !at.canBeReplaced()) return false;
        return true;
    }

    /** Roll a random cooldown, shortened by corruption. */
    private static int rollCooldown(RandomSource rnd) {
        // High corruption shrinks the cadence — drops show up sooner.
        float scale = Math.max(0.4f, 1.0f - CorruptionState.level() * 0.06f);
        // Corruption 5 gives a scale of 0.7, so min = max(24000, 50400) = 50400 and max =
        // max(54000, 126000) = 126000. The scale stops at 0.4 from level 10 on, giving 28800 to
        // 72000. Here 20 * 60 * 20 is 20 minutes and 20 * 60 * 45 is 45 minutes.
        int min = Math.max(20 * 60 * 20, Math.round(MIN_COOLDOWN * scale));
        int max = Math.max(20 * 60 * 45, Math.round(MAX_COOLDOWN * scale));
        // This keeps the bound passed to nextInt at 2 or more, so the draw below always has a
        // positive bound and lands in [min, max].
        if (max <= min) max = min + 1;
        return min + rnd.nextInt(max - min + 1);
    }
}
