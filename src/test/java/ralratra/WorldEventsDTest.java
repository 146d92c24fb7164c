/*
 * Exercises a second group of world events against a running game: each test moves the player to
 * its own patch of grass, forces one event by resetting the per-player countdown or trigger entry
 * that event reads, runs a few ticks through Game.run and checks the printed output lines
 * ("[sound]", "[sign]", "[block]", "<Whisper>") together with world and player state. Private
 * static maps and records of the event classes are reached by field name through Game.get and
 * rebuilt with record(), so a pending effect can be made due at once. Sanity, persistent data,
 * time of day and config flags are shared across tests, so several tests put them back afterwards,
 * in a finally block or with a closing time command.
 */
package ralratra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** World events, second part (WallKnocking .. MonsterTeleport). */
class WorldEventsDTest {

    static ServerPlayer p() { return Game.player(); }
    static UUID id() { return p().getUUID(); }
    static ServerLevel lvl() { return (ServerLevel) p().level(); }

    /** Moves the player to an empty spot of its own, far from the other tests, standing on the grass. */
    static BlockPos at(int slot) {
        // The death tests leave the player dead, so 25 ticks are run first to let it come back
        // before it is moved.
        if (!p().isAlive()) Game.run("tick 25");
        // The player is taken out of the static zone first so the teleport below is made from the
        // overworld.
        if (StaticZone.isInStatic(p())) StaticZone.forceExit(p());
        // Spots lie 300 blocks apart on x, e.g. slot 3 gives x = 10900, so blocks, signs and mobs
        // left by one test sit far outside the 40-block searches of another.
        int x = 10_000 + 300 * slot;
        // The .5 centres the player on the block, and look 0 0 sets yaw 0, which faces +z, so
        // "behind" in the phantom block and monster teleport tests means lower z.
        Game.run("tp " + x + ".5 64 10000.5", "look 0 0");
        // The returned position is the block the feet stand in, at y 64; callers take .above() or
        // offsets from it.
        return new BlockPos(x, 64, 10_000);
    }

    /**
     * The key and value types are only what the caller declares; the cast is unchecked.
     */
    static <K, V> Map<K, V> map(Class<?> c, String field) { return Game.get(c, field); }

    /**
     * Matches a substring of the joined output, so part of a line, such as a sound id, is enough.
     */
    static boolean has(List<String> out, String s) { return Game.text(out).contains(s); }

    /** Rebuilds a private record with new component values (its canonical constructor). */
    static Object record(Object r, Object... values) throws Exception {
        // A record with no extra constructors declares only its canonical one, so index 0 is it;
        // the values must follow the component order and count, or newInstance throws.
        var ctor = r.getClass().getDeclaredConstructors()[0];
        ctor.setAccessible(true);
        return ctor.newInstance(values);
    }

    static <T extends Mob> T spawn(String type, int dx, int dz, Class<T> cls) {
        Game.run("spawn " + type + " " + dx + " 0 " + dz);
        BlockPos q = p().blockPosition().offset(dx, 0, dz);
        // The mob is looked up within one block of where the offset puts it relative to the
        // player's block, and the first match is taken; if none is found, get(0) throws.
        T m = lvl().getEntitiesOfClass(cls, new net.minecraft.world.phys.AABB(q).inflate(1), e -> true).get(0);
        // With no AI the mob stays where it was put, so positions and targets checked later come
        // from the event and not from its own moves.
        m.setNoAi(true);
        EntitiesTest.unKillMe(m);
        return m;
    }

    // ---- WallKnocking

    @Test
    void wallKnockingKnocksFromTheWallOfAnEnclosedSpaceAtLowSanity() {
        BlockPos c = at(0);
        // Stones two blocks away on each of the four sides, at foot level, make the enclosed
        // space.
        for (int[] d : new int[][]{{2, 0}, {-2, 0}, {0, 2}, {0, -2}}) Game.run("place stone " + (c.getX() + d[0]) + " 64 " + (c.getZ() + d[1]));
        // Sanity 40 with a zero countdown makes the knock due on the very next tick.
        SanitySystem.setSanityPercent(p(), 40);
        Map<UUID, Integer> cd = map(WallKnocking.class, "COOLDOWN");
        cd.put(id(), 0);
        List<String> out = Game.run("tick 1");
        assertTrue(has(out, "[sound] minecraft:entity.iron_golem.step"), Game.text(out));
        // Starting from 40, the knock must have taken at least 3 percent of sanity.
        assertTrue(SanitySystem.getSanityPercent(p()) <= 37);
        assertTrue(cd.get(id()) >= 6_000);
    }

    @Test
    void wallKnockingRetriesInAMinuteInTheOpenAndRerollsWhenSane() {
        at(1);
        Map<UUID, Integer> cd = map(WallKnocking.class, "COOLDOWN");
        SanitySystem.setSanityPercent(p(), 40);
        cd.put(id(), 0);
        // With no walls near, nothing is heard and the countdown is set to exactly 1200 ticks, a
        // minute at 20 ticks a second, for a retry.
        assertFalse(has(Game.run("tick 1"), "iron_golem.step"));
        assertEquals(1_200, cd.get(id()));
        // At sanity 90 a zero countdown is redrawn to 6000 or more.
        SanitySystem.setSanityPercent(p(), 90);
        cd.put(id(), 0);
        Game.run("tick 1");
        assertTrue(cd.get(id()) >= 6_000);
    }

    // ---- WallMessage

    @Test
    void wallMessageWritesTheNamesOnANearWallFromDayEighteen() {
        BlockPos c = at(2).above();
        // Walls three blocks out sit at y 65, one above foot level.
        for (int[] d : new int[][]{{3, 0}, {-3, 0}, {0, 3}, {0, -3}}) Game.run("place stone " + (c.getX() + d[0]) + " 65 " + (c.getZ() + d[1]));
        Map<UUID, Integer> cd = map(WallMessage.class, "COOLDOWN");
        // Time 0 falls before the event's start day, so the zeroed countdown must stay at 0.
        Game.run("time 0");
        cd.put(id(), 0);
        Game.run("tick 1");
        assertEquals(0, cd.get(id()), "before day 18 the countdown does not even run");
        // 408000 ticks is 17 days of 24000, the start of day 18 counted from one; time 1000
        // afterwards puts the clock back for later tests.
        List<String> out = Game.run("time 408000", "tick 1", "time 1000");
        // The sign's lines come out joined by |, so its last three lines must read m4rcus, Dev and
        // was here.
        assertTrue(has(out, "minecraft:oak_wall_sign near") && out.stream().anyMatch(l -> l.startsWith("[sign] ") && l.endsWith("|m4rcus|Dev|was here")), Game.text(out));
        assertTrue(cd.get(id()) >= 6_000);
    }

    // ---- LoreBooks

    static WrittenBookContent book(String title) {
        // Returns the first written book in the main inventory whose raw title matches exactly, or
        // null.
        for (ItemStack st : p().getInventory().items) {
            WrittenBookContent b = st.get(DataComponents.WRITTEN_BOOK_CONTENT);
            if (b != null && b.title().raw().equals(title)) return b;
        }
        return null;
    }

    @Test
    void loreBooksGiveTheDayOneBookWithItsHintOnce() {
        at(3);
        // The inventory is emptied so any book found afterwards can only have come from this tick
        // run.
        p().getInventory().items.replaceAll(s -> ItemStack.EMPTY);
        Game.run("time 0");
        p().getPersistentData().putInt("ralratra_books_given", 0);
        List<String> out = Game.run("tick 20");
        assertTrue(has(out, "<Whisper> this is where it started."), Game.text(out));
        assertNotNull(book("the last good day"));
        assertEquals(1, p().getPersistentData().getInt("ralratra_books_given"));
        // The count is now 1, so a second run gives neither book nor hint.
        assertFalse(has(Game.run("tick 20"), "this is where it started"));
        // The count passes to the player after death, so the book is not given again.
        assertFalse(has(Game.run("hurt 1000", "tick 45"), "this is where it started"));
    }

    /** The last hint's {name} and a {name} in a book title are filled as the pages are. */
    @Test
    void loreBooksLastBookFillsTheNameInItsHintAndTitle() {
        at(4);
        p().getInventory().items.replaceAll(s -> ItemStack.EMPTY);
        // ALL_BOOKS is read as an array only for its length n; with n - 1 books given and the
        // clock at day n counted from one, the last book is due, e.g. n = 5 gives count 4 and time
        // 96000.
        int n = ((Object[]) Game.get(LoreBooks.class, "ALL_BOOKS")).length;
        p().getPersistentData().putInt("ralratra_books_given", n - 1);
        Game.run("time " + (n - 1) * 24_000L);
        List<String> out = Game.run("tick 20");
        // The clock goes back to 1000 before any assertion can fail, so later tests do not start
        // on a late day.
        Game.run("time 1000");
        assertTrue(has(out, "<Whisper> this last one is for you, Dev."), Game.text(out));
        WrittenBookContent b = book("for Dev");
        assertNotNull(b, "title with {name} filled");
        assertTrue(b.pages().get(0).raw().getString().startsWith("For you, Dev."));
    }

    // ---- PhantomBlockPlacer

    @Test
    void phantomBlockAppearsBehindThePlayerAndIsRevertedAfterItsMinute() throws Exception {
        BlockPos c = at(5);
        // A zero next-trigger time makes the placement due at once.
        map(PhantomBlockPlacer.class, "NEXT_TRIGGER").put(id(), 0L);
        String out = Game.text(Game.run("tick 20"));
        BlockState[] creepy = Game.get(PhantomBlockPlacer.class, "CREEPY");
        // Game.block picks the placed block's position out of the output, whatever block id \S+
        // matches.
        BlockPos q = Game.block(out, "\\S+");
        // With yaw 0 the player faces +z, so 8 to 16 blocks behind is z - 16 to z - 8; the checked
        // range allows one block more at each end.
        assertTrue(q != null && q.getZ() >= c.getZ() - 17 && q.getZ() <= c.getZ() - 7, "a block 8-16 behind (yaw 0 faces +z): " + out);
        Block placed = lvl().getBlockState(q).getBlock();
        assertTrue(Arrays.stream(creepy).anyMatch(s -> s.getBlock() == placed));
        List<Object> active = Game.get(PhantomBlockPlacer.class, "ACTIVE");
        Object last = active.get(active.size() - 1);
        // The newest active entry is rebuilt with air as its block state and 0 as its long, so the
        // next run finds its minute over and writes air back at q.
        active.set(active.size() - 1, record(last, lvl(), q, Blocks.AIR.defaultBlockState(), 0L));
        assertEquals(q, Game.block(Game.text(Game.run("tick 20")), "minecraft:air"));
    }

    // ---- NameTagHaunting

    @Test
    void nameTagHauntingNamesANearMobThenClearsTheName() throws Exception {
        at(6);
        ShamblerEntity m = spawn("ralratra:shambler", 0, 3, ShamblerEntity.class);
        try {
            map(NameTagHaunting.class, "NEXT_TRIGGER").put(id(), 0L);
            Game.run("tick 20");
            String seen = Game.drawn("ralratra:shambler");
            // The drawn description must show a name tag taken from the NAMES list.
            assertTrue(Arrays.stream((String[]) Game.get(NameTagHaunting.class, "NAMES")).anyMatch(n -> seen.contains(" tag \"" + n + "\"")), seen);
            List<Object> active = Game.get(NameTagHaunting.class, "ACTIVE");
            // Each active haunting is rebuilt with the mob and a 0 time, so the next run treats it
            // as expired and the tag is cleared.
            active.replaceAll(h -> { try { return record(h, m, 0L); } catch (Exception e) { throw new AssertionError(e); } });
            Game.run("tick 20");
            assertTrue(Game.drawn("ralratra:shambler").contains(" no tag "));
        } finally {
            // Discarded in finally so a failed assertion does not leave the mob for later tests.
            m.discard();
        }
    }

    // ---- DeathSignTombstone

    @Test
    void deathLeavesASignNamingTheDeadOnBothFaces() {
        BlockPos c = at(7);
        // hurt 100 kills the player, and 25 ticks let the death handling place the sign.
        String out = Game.text(Game.run("hurt 100", "tick 25"));
        // The sign must sit in the block where the player stood, with m4rcus on the same output
        // line.
        assertTrue(out.matches("(?s).*\\[sign\\] " + c.getX() + " 64 " + c.getZ() + " [^\n]*m4rcus.*"), out);
        SignBlockEntity be = (SignBlockEntity) Game.host().overworld().getBlockEntity(c);
        // getText(true) and getText(false) are the front and back faces, and both must carry the
        // same text.
        assertEquals(be.getText(true), be.getText(false));
    }

    @Test
    void deathInMidAirLeavesNoSign() {
        BlockPos c = at(8);
        // Dying 56 blocks above the grass must print no sign at all.
        assertFalse(has(Game.run("tp " + c.getX() + ".5 120 " + c.getZ() + ".5", "hurt 100", "tick 25"), "[sign]"));
    }

    // ---- FakeM4rcusJoin

    @Test
    void fakeM4rcusJoinsChatsAndLeaves() throws Exception {
        at(9);
        Map<UUID, Object> active = map(FakeM4rcusJoin.class, "ACTIVE");
        // Any visit left over from an earlier run is dropped so the join starts fresh.
        active.remove(id());
        map(FakeM4rcusJoin.class, "NEXT_TRIGGER").put(id(), 0L);
        assertTrue(has(Game.run("tick 20"), "m4rcus joined the game"));
        // With 0, 0L and 1 as the record's components the next run must post a chat line; with 1,
        // 0L and 1 below it must leave and drop the entry.
        active.put(id(), record(active.get(id()), 0, 0L, 1));
        assertTrue(has(Game.run("tick 20"), "<m4rcus> "));
        active.put(id(), record(active.get(id()), 1, 0L, 1));
        String out = Game.text(Game.run("tick 20"));
        // Either a leave message or a slain-by message counts as leaving.
        assertTrue(out.contains("m4rcus left the game") || out.contains("m4rcus was slain by Null"), out);
        assertFalse(active.containsKey(id()));
    }

    // ---- HostileSpawnEvents

    @Test
    void hostileSpawnSendsAGroupAtThePlayer() {
        at(10);
        // NEXT holds a wall-clock time in milliseconds, so 0 makes the group due now.
        Map<UUID, Long> next = map(HostileSpawnEvents.class, "NEXT");
        next.put(id(), 0L);
        ((java.util.Random) Game.get(HostileSpawnEvents.class, "RNG")).setSeed(1234567891L); // roll 1: shadows
        List<String> out = Game.run("tick 20");
        assertTrue(has(out, "[sound] minecraft:entity.warden.nearby_close"), Game.text(out));
        // Only shadows within 40 blocks that target the player count; they are discarded before
        // the size check so a failure does not leave them around.
        List<ShadowEntity> sent = lvl().getEntitiesOfClass(ShadowEntity.class, p().getBoundingBox().inflate(40), m -> m.getTarget() == p());
        sent.forEach(Mob::discard);
        assertTrue(sent.size() >= 3, "3-5 shadows sent: " + sent.size());
        // The next group is then more than 300000 ms, five minutes, away.
        assertTrue(next.get(id()) > System.currentTimeMillis() + 300_000L);
    }

    @Test
    void hostileSpawnIsOffWithTheSpawnsFlag() {
        at(11);
        Map<UUID, Long> next = map(HostileSpawnEvents.class, "NEXT");
        QWConfig.spawns = false;
        try {
            next.put(id(), 0L);
            assertFalse(has(Game.run("tick 20"), "warden.nearby_close"));
            // With spawns off the event does nothing, not even advancing NEXT.
            assertEquals(0L, next.get(id()));
        } finally {
            QWConfig.spawns = true;
            // NEXT is left far in the future so no group appears during later tests.
            next.put(id(), Long.MAX_VALUE / 2);
        }
    }

    // ---- LoreShrineBuilds

    @Test
    void loreShrineIsBuiltNearThePlayerWithRosterSigns() {
        BlockPos c = at(12);
        Map<UUID, Integer> cd = map(LoreShrineBuilds.class, "COOLDOWN");
        cd.put(id(), 0);
        List<String> out = Game.run("tick 1");
        // The lantern's position anchors the rest: soul sand three below it, and a sign two below
        // and one block toward -z.
        BlockPos lantern = Game.block(Game.text(out), "minecraft:soul_lantern");
        assertTrue(lantern != null && has(out, "[block] 3 minecraft:soul_sand near " + lantern.getX() + " " + (lantern.getY() - 3))
                && has(out, "[sign] " + lantern.getX() + " " + (lantern.getY() - 2) + " " + (lantern.getZ() - 1)), Game.text(out));
        assertTrue(EscapeProgress.has(p(), "ralratra_obj_shrine"));
        assertTrue(cd.get(id()) >= 48_000);
    }

    // ---- AbandonedBaseBuilds

    @Test
    void abandonedBaseIsCarvedUndergroundWithItsOwnersSign() {
        at(13);
        Map<UUID, Integer> cd = map(AbandonedBaseBuilds.class, "COOLDOWN");
        cd.put(id(), 0);
        List<String> out = Game.run("tick 1");
        // The sign line is coordinates (possibly negative), a dash and a name, then lived here,
        // did not and leave, joined by |.
        assertTrue(has(out, "cobblestone near ") && out.stream().anyMatch(l -> l.matches("\\[sign\\] -?\\d+ -?\\d+ -?\\d+ - .+\\|lived here\\|did not\\|leave")), Game.text(out));
        assertTrue(cd.get(id()) >= 30_000);
    }

    // ---- StaticZone

    static Object session() { return map(StaticZone.class, "ACTIVE").get(id()); }

    @Test
    void staticZonePullsThePlayerInAndTheLightLetsThemOut() throws Exception {
        BlockPos c = at(14);
        try {
            map(StaticZone.class, "COOLDOWN").put(id(), 0);
            List<String> out = Game.run("tick 1");
            assertTrue(has(out, "<Whisper> welcome to the static. find the light."), Game.text(out));
            assertEquals(StaticZone.STATIC_DIM, p().level().dimension());
            BlockPos exit = Game.block(Game.text(out), "minecraft:lodestone");
            assertTrue(exit != null && has(out, "minecraft:soul_lantern near"), Game.text(out));
            // Standing on the exit at y 5 for one tick brings the player back.
            out = Game.run("tp " + exit.getX() + ".5 5 " + exit.getZ() + ".5", "tick 1");
            assertTrue(has(out, "<Whisper> you found your way back. this time."), Game.text(out));
            assertEquals(Level.OVERWORLD, p().level().dimension());
            // The player returns within a block of the centre of the spot it left.
            assertTrue(Math.abs(p().getX() - c.getX() - 0.5) < 1 && Math.abs(p().getZ() - c.getZ() - 0.5) < 1);
            assertTrue(Game.done(p(), "static_zone"));
        } finally {
            // Leaving the zone in finally keeps a failed test from stranding the player in the
            // static dimension for the next test.
            if (StaticZone.isInStatic(p())) StaticZone.forceExit(p());
        }
    }

    @Test
    void staticZoneTimesOutWithASanityPenalty() throws Exception {
        at(15);
        try {
            assertTrue(StaticZone.forceEnter(p()));
            SanitySystem.setSanityPercent(p(), 80);
            // Setting the session's ticks to 1 makes it run out on the next tick.
            Game.field(session(), "ticks", 1);
            List<String> out = Game.run("tick 1");
            assertTrue(has(out, "<Whisper> it let you go. it always does."), Game.text(out));
            assertFalse(StaticZone.isInStatic(p()));
            assertEquals(Level.OVERWORLD, p().level().dimension());
            // Starting from 80, the timeout must cost at least 20 percent of sanity.
            assertTrue(SanitySystem.getSanityPercent(p()) <= 60);
        } finally {
            if (StaticZone.isInStatic(p())) StaticZone.forceExit(p());
        }
    }

    // ---- ProximityWhispers

    /** A shambler at 11 blocks gives interval 65, rounded down to 60, so it is heard at tick 600 (600 % 65 != 0). */
    @Test
    void proximityWhisperIsHeardEveryIntervalRoundedToTheTenTickGate() {
        at(17);
        // The shambler stands 11 blocks along +x, the distance the interval is computed from.
        ShamblerEntity m = spawn("ralratra:shambler", 11, 0, ShamblerEntity.class);
        try {
            // With tickCount at 599 the single tick runs at 600, so only the rounded interval can
            // explain a whisper.
            p().tickCount = 599;
            List<String> out = Game.run("tick 1");
            assertTrue(has(out, "[sound] minecraft:entity.zombie.ambient"), Game.text(out));
        } finally {
            m.discard();
        }
    }

    // ---- MonsterTeleport

    @Test
    void monsterTeleportBringsAFarMonsterBehindThePlayer() {
        BlockPos c = at(18);
        // The shambler starts 30 blocks ahead on +z, far from the player.
        ShamblerEntity m = spawn("ralratra:shambler", 0, 30, ShamblerEntity.class);
        try {
            map(MonsterTeleport.class, "COOLDOWN").put(id(), 0);
            List<String> out = Game.run("tick 1");
            assertTrue(has(out, "[sound] minecraft:entity.enderman.teleport"), Game.text(out));
            double dz = m.getZ() - p().getZ();
            // The monster must land 3 to 6 blocks behind, toward -z, on the player's x line; the
            // .01 allows for rounding.
            assertTrue(dz <= -3 && dz >= -6.01 && Math.abs(m.getX() - p().getX()) < 0.01, "behind: " + dz);
            assertEquals(p(), m.getTarget());
        } finally {
            m.discard();
        }
    }
}
