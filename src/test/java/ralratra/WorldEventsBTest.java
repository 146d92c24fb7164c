/*
 * Exercises the mod's world events by driving a scripted game through Game.run commands such as
 * "tp", "time", "look", "tick 1" and "frame". It then reads the tagged output lines ([packet],
 * [sound], [overlay], [chat], [frame]) and the drawn entities. Each test reaches an event's
 * private static per-player maps by reflection through Game.get and sets the player's cooldown to
 * 0, so the event is due on the next tick. It then checks both what appeared and the cooldown the
 * event wrote back. All tests share one player and world, so most move to their own x coordinate
 * and put sanity, time and config flags back when done.
 */
package ralratra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.entity.EquipmentSlot;
import ralratra.client.FakeCrashOverlay;

/** World events driven by ticks, day time, position, deaths, sleep and sanity. */
class WorldEventsBTest {

    private static ServerPlayer p() { return Game.player(); }
    private static UUID id() { return p().getUUID(); }
    private static ServerLevel level() { return (ServerLevel) p().level(); }
    /**
     * Reads a private static per-player map of an event class by field name through Game.get.
     */
    private static Map<UUID, Integer> map(Class<?> c, String f) { return Game.get(c, f); }
    /**
     * Empties the whole EventThrottle QUIET map, so a throttle window left by an earlier event
     * cannot block the one under test.
     */
    private static void quiet() { map(EventThrottle.class, "QUIET").clear(); }

    /** Ticks one at a time (running prep before each) until done; returns all that was shown. */
    private static String until(Predicate<String> done, int max, Runnable prep) {
        StringBuilder sb = new StringBuilder();
        // Stops as soon as done matches everything shown so far, or after max ticks; prep runs
        // before every tick so each try starts from the state the event needs, even after a failed
        // roll has written a new cooldown.
        for (int i = 0; i < max && !done.test(sb.toString()); i++) {
            prep.run();
            sb.append(Game.text(Game.run("tick 1"))).append('\n');
        }
        assertTrue(done.test(sb.toString()), "event did not happen in " + max + " ticks");
        // One more tick is appended after success, so output from the tick after the trigger is
        // also part of the returned text.
        return sb.append(Game.text(Game.run("tick 1"))).toString();
    }

    private static <T extends Entity> List<T> near(Class<T> type, double r) {
        // Living entities of the type whose boxes touch the player's box grown by r blocks on
        // every side.
        return level().getEntitiesOfClass(type, p().getBoundingBox().inflate(r), e -> e.isAlive());
    }

    // ---- SleepDenial

    @Test
    void sleepIsRefusedBelowThirtySanityAndDuringTheBloodMoon() {
        // Remembers the blood moon flag so the finally block can restore it for later tests.
        boolean moon = BloodMoon.isActive();
        try {
            Game.set(BloodMoon.class, "active", false);
            // Twenty is refused while the later 30 is allowed, so the limit is a strict below-30
            // check.
            SanitySystem.setSanityPercent(p(), 20);
            String out = Game.text(Game.run("time 13000", "sleep"));
            assertTrue(out.contains("cannot sleep") && out.contains("You can't close your eyes now."), out);
            SanitySystem.setSanityPercent(p(), 30);
            assertTrue(Game.text(Game.run("time 13000", "sleep")).contains("slept until morning"));
            // With the blood moon on, the refusal comes even at 30 sanity, with its own message in
            // place of the low-sanity one.
            Game.set(BloodMoon.class, "active", true);
            out = Game.text(Game.run("time 13000", "sleep"));
            assertTrue(out.contains("The bed is warm, but something is watching."), out);
            assertFalse(out.contains("close your eyes"));
        } finally {
            Game.set(BloodMoon.class, "active", moon);
            SanitySystem.setSanityPercent(p(), 100);
        }
    }

    // ---- ScreenGlitch

    @Test
    void screenGlitchFlashesTheOverlayOnceTheCooldownRunsOut() {
        Map<UUID, Integer> cd = map(ScreenGlitch.class, "COOLDOWN");
        // The glitch is a chance roll, so every tick is prepared with sanity 30, no throttle and a
        // zero cooldown, for up to 400 ticks.
        String out = until(o -> o.contains("[packet] ralratra:glitch"), 400, () -> {
            SanitySystem.setSanityPercent(p(), 30);
            quiet();
            cd.put(id(), 0);
        });
        assertTrue(out.contains("[packet] ralratra:glitch") && out.contains("[overlay] GlitchFlashOverlay"), out);
        SanitySystem.setSanityPercent(p(), 100);
    }

    @Test
    void screenGlitchBacksOffWhenScreenEffectsAreOffOrTheThrottleRefuses() {
        Map<UUID, Integer> cd = map(ScreenGlitch.class, "COOLDOWN");
        try {
            // With screen effects off, the due glitch does not run and the cooldown is set to 6000
            // ticks, five minutes at 20 ticks a second.
            QWConfig.screenEffects = false;
            cd.put(id(), 0);
            Game.run("tick 1");
            assertEquals(6000, cd.get(id()));
        } finally {
            QWConfig.screenEffects = true;
        }
        // At full sanity a due glitch is skipped and only a 1200-tick, one-minute cooldown is
        // written.
        SanitySystem.setSanityPercent(p(), 100);
        quiet();
        cd.put(id(), 0);
        assertFalse(Game.text(Game.run("tick 1")).contains("ralratra:glitch"));
        assertEquals(1200, cd.get(id()));
    }

    // ---- FakeCrashTrigger -> FakeCrashOverlay

    @Test
    void fakeCrashShowsOncePerRunWithTheTimeItAppeared() throws Exception {
        Map<UUID, Integer> warmup = map(FakeCrashTrigger.class, "WARMUP");
        // FIRED holds the players who have already seen the fake crash; removing this one lets it
        // fire again.
        Game.<Set<UUID>>get(FakeCrashTrigger.class, "FIRED").remove(id());
        // Zero warmup leaves the dice roll as the gate.
        warmup.put(id(), 0);
        String out = "";
        // Each try forces the 1 in 6000 roll; up to 100 tries are made before the assertion fails.
        for (int i = 0; i < 100 && !out.contains("fake_crash"); i++) out = luckyTick();
        assertTrue(out.contains("[packet] ralratra:fake_crash") && out.contains("[overlay] FakeCrashOverlay"), out);
        out = Game.text(Game.run("frame"));
        assertTrue(out.contains("[frame] Minecraft has crashed!"), out);
        String first = timeLine(out);
        // At most one per server run, however the dice fall.
        warmup.put(id(), 0);
        // Even with warmup zeroed and the roll forced 20 times, the player's FIRED entry keeps the
        // crash from showing again.
        for (int i = 0; i < 20; i++) assertFalse(luckyTick().contains("fake_crash"));
        // Each overlay builds its report when it appears, so its "Time:" line is its own.
        Thread.sleep(1100);
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Taken before the trigger; the second report may carry this stamp or the one taken after
        // the frame, if a second boundary passed between them.
        String before = fmt.format(new Date());
        // Triggered on the client overlay directly, since the server side will not fire again for
        // this player.
        FakeCrashOverlay.trigger();
        String second = timeLine(Game.text(Game.run("tick 1", "frame")));
        assertNotEquals(first, second);
        assertTrue(second.equals("Time: " + before) || second.equals("Time: " + fmt.format(new Date())), second);
    }

    /** A tick in which the player's random source first rolls the 1 in 6000 that the trigger waits for. */
    private static String luckyTick() {
        // The casts assume the player's random source is the JavaRandom wrapper, whose underlying
        // java.util.Random is handed to ChatTest.seed; any other source type throws
        // ClassCastException.
        ChatTest.seed(((RandomSource.JavaRandom) p().getRandom()).random(), r -> r.nextInt(6000) == 0);
        return Game.text(Game.run("tick 1"));
    }

    private static String timeLine(String out) {
        // substring(8) drops the 8-character "[frame] " prefix, leaving the line from "Time: " on;
        // with no such line, the AssertionError carries the whole output.
        return Arrays.stream(out.split("\n")).filter(l -> l.startsWith("[frame] Time: ")).findFirst()
                .orElseThrow(() -> new AssertionError(out)).substring(8);
    }

    // ---- PhantomShadowFlash

    @Test
    void phantomShadowStandsAheadForASecondAndDrainsSanity() throws Exception {
        // Yaw 0 faces +Z, so ahead of the player means larger z.
        Game.run("tp 2000 64 0", "look 0 0");
        Map<UUID, Integer> cd = map(PhantomShadowFlash.class, "COOLDOWN");
        // At 80 sanity the due flash is skipped: a 1200-tick cooldown is written and no shadow is
        // drawn.
        SanitySystem.setSanityPercent(p(), 80);
        quiet();
        cd.put(id(), 0);
        Game.run("tick 1");
        assertEquals(1200, cd.get(id()));
        assertEquals("", Game.drawn("ralratra:shadow"));
        SanitySystem.setSanityPercent(p(), 50);
        quiet();
        cd.put(id(), 0);
        String out = Game.text(Game.run("tick 1"));
        assertTrue(out.contains("[sound] minecraft:entity.enderman.stare"), out);
        String seen = Game.drawn("ralratra:shadow");
        // Two blocks ahead of the player at 2000 64 0, at the same height.
        assertTrue(seen.startsWith("[entity] ralratra:shadow at 2000 64 2 texture ralratra:textures/entity/shadow.png"), seen);
        // Starting from 50, the flash takes at least 4 points.
        assertTrue(SanitySystem.getSanityPercent(p()) <= 46);
        // Real time, over a second, is waited out; after it a single tick leaves no shadow drawn.
        Thread.sleep(1100);
        Game.run("tick 1");
        assertEquals("", Game.drawn("ralratra:shadow"));
        SanitySystem.setSanityPercent(p(), 100);
    }

    // ---- BinaryNametag, 51 KillMeTag

    private static ScreamerEntity spawnScreamer() {
        ScreamerEntity e = RalraTra.SCREAMER.get().create(level());
        // Three blocks along +X, which the callers make the player face with look -90.
        e.moveTo(p().getX() + 3, p().getY(), p().getZ(), 0, 0);
        level().addFreshEntity(e);
        return e;
    }

    @Test
    void binaryNametagNamesARareSpawnInBinary() {
        Game.run("tp 0 64 0", "look -90 0");
        ScreamerEntity named = null;
        // The binary name is rare, so up to 6000 screamers are spawned; those without a name, or
        // with the kill-me flag (which also gives a name), are discarded.
        for (int i = 0; i < 6000 && named == null; i++) {
            ScreamerEntity e = spawnScreamer();
            if (e.getCustomName() != null && !e.getPersistentData().getBoolean("ralratra.killme")) named = e;
            else e.discard();
        }
        assertNotNull(named);
        // Keeps only the quoted text after " tag " in the drawn line, which must be groups of 0s
        // and 1s split by spaces; with no match the whole line stays and the parse below throws.
        String name = Game.drawn("ralratra:screamer").replaceAll("(?s).* tag \"([01 ]+)\".*", "$1");
        named.discard();
        StringBuilder word = new StringBuilder();
        // Each group is read as a base-2 character code: "01001000 01101001" gives 72 and 105, so
        // "Hi".
        for (String bits : name.split(" ")) word.append((char) Integer.parseInt(bits, 2));
        assertTrue(List.of("Hi", "run", "end", "die", "303", "me", "null", "help", "void", "now").contains(word.toString()), name);
    }

    @Test
    void killMeTaggedMobKilledByThePlayerJumpscaresThem() {
        Game.run("tp 0 64 0", "look -90 0");
        ScreamerEntity tagged = null;
        // Up to 2000 spawns to find one carrying the kill-me flag in its persistent data.
        for (int i = 0; i < 2000 && tagged == null; i++) {
            ScreamerEntity e = spawnScreamer();
            if (e.getPersistentData().getBoolean("ralratra.killme")) tagged = e;
            else e.discard();
        }
        assertNotNull(tagged);
        String seen = Game.drawn("ralratra:screamer");
        // The drawn name tag must be one of KillMeTag's CURSED_NAMES, read by reflection.
        assertTrue(Arrays.stream((String[]) Game.get(KillMeTag.class, "CURSED_NAMES")).anyMatch(n -> seen.contains(" tag \"" + n + "\"")), seen);
        assertTrue(tagged.isPersistenceRequired());
        // A death with no player behind it does nothing.
        ScreamerEntity other = spawnScreamer();
        other.getPersistentData().putBoolean("ralratra.killme", true);
        other.hurt(level().damageSources().generic(), 1000);
        assertFalse(Game.text(Game.run("tick 1")).contains("ralratra:jumpscare"));
        SanitySystem.setSanityPercent(p(), 100);
        // With one health left, a single player attack kills it.
        tagged.setHealth(1);
        String out = Game.text(Game.run("look -90 0", "attack"));
        assertTrue(out.contains("[attack] ralratra:screamer (dies)") && out.contains("[packet] ralratra:jumpscare"), out);
        // The jumpscare costs at least 12 sanity from 100.
        assertTrue(SanitySystem.getSanityPercent(p()) <= 88);
        SanitySystem.setSanityPercent(p(), 100);
    }

    // ---- MobStareConvergence (registered once by RalraTra)

    @Test
    void mobsWithinRangeTurnToStareAtThePlayer() {
        // Player at block 12000, facing +X toward the pillar.
        Game.run("tp 12000.5 64 0.5", "look -90 0");
        // A six-block stone pillar at x 12004, from y 64 to 69; the shambler stands on top at y
        // 70.
        for (int y = 64; y < 70; y++) level().setBlock(new BlockPos(12004, y, 0), Blocks.STONE.defaultBlockState(), 3);
        ShamblerEntity mob = RalraTra.SHAMBLER.get().create(level());
        mob.moveTo(12004.5, 70, 0.5, 0, 0);
        mob.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0); // it stays on its pillar, out of its own target range
        level().addFreshEntity(mob);
        Map<UUID, Long> next = Game.get(MobStareConvergence.class, "NEXT_TRIGGER");
        Map<UUID, Long> end = Game.get(MobStareConvergence.class, "END_TIME");
        end.remove(id());
        next.remove(id());
        // Wall-clock milliseconds, the unit the schedule maps are compared in.
        long now = System.currentTimeMillis();
        Game.run("tick 20");
        // The first sighting only schedules the stare 5 to 15 minutes ahead.
        assertTrue(next.get(id()) >= now + 300_000L && next.get(id()) <= now + 1_000_000L);
        assertFalse(end.containsKey(id()));
        assertTrue(Game.drawn("ralratra:shambler").endsWith(" head away"));
        // A next time of 0 lies in the past, making the stare due.
        next.put(id(), 0L);
        for (int i = 0; i < 40 && !end.containsKey(id()); i++) Game.run("tick 1"); // the once-a-second check comes round
        // Firing sets an end time and pushes the next stare at least 10 minutes out.
        assertTrue(end.containsKey(id()) && next.get(id()) >= now + 600_000L);
        Game.run("tick 5"); // the heads turn at their look control's pace
        assertTrue(Game.drawn("ralratra:shambler").endsWith(" head toward player"));
        Game.run("tp 12008.5 64 0.5", "look 90 0", "tick 5"); // within the same second, they follow the player
        assertTrue(Game.drawn("ralratra:shambler").endsWith(" head toward player"));
        // Clears END_TIME so the stare does not carry into other tests.
        end.remove(id());
        mob.discard();
    }

    // ---- NullStalker

    @Test
    void nullStalksFromBehindAtNightAndVanishesWhenSeen() {
        // Facing +Z at x 3000, so behind the player is toward negative z.
        Game.run("tp 3000 64 0", "look 0 0");
        Map<UUID, Integer> cd = map(NullStalker.class, "COOLDOWN");
        Map<?, ?> active = Game.get(NullStalker.class, "ACTIVE");
        // By day nothing is rolled.
        cd.put(id(), 0);
        // At day time 6000, five ticks leave the cooldown at 0 and nothing active, so by day not
        // even a cooldown is written.
        Game.run("time 6000", "tick 5");
        assertTrue(active.isEmpty() && cd.get(id()) == 0);
        Game.run("time 14000");
        // Night is time 14000; the cooldown is re-zeroed before every tick until a stalker is
        // active.
        until(o -> !active.isEmpty(), 600, () -> cd.put(id(), 0));
        // The stalking NULL is told apart from other NullEntity instances by being invulnerable.
        NullEntity n = near(NullEntity.class, 36).stream().filter(Entity::isInvulnerable).findFirst().orElseThrow();
        double dx = n.getX() - p().getX(), dz = n.getZ() - p().getZ();
        // It stands with AI off, behind the player (negative dz) and more than 20 blocks away.
        assertTrue(n.isNoAi() && dz < 0 && Math.hypot(dx, dz) > 20, dx + " " + dz);
        // Turns to face it, using yaw in degrees = atan2(-dx, dz); for dx 0 and dz -25 this gives
        // 180, facing -Z. Once seen it is removed within a tick.
        Game.run("look " + Math.toDegrees(Math.atan2(-dx, dz)) + " 0", "tick 1");
        assertTrue(n.isRemoved() && active.isEmpty());
        Game.run("time 6000");
    }

    // ---- PlayerMimic

    @Test
    void armorStandMimicAppearsFarAwayAndVanishesWhenApproached() {
        // Pitch 90 looks straight down.
        Game.run("tp 4000 64 0", "time 6000", "look 0 90");
        Map<UUID, Integer> cd = map(PlayerMimic.class, "COOLDOWN");
        Map<?, ?> active = Game.get(PlayerMimic.class, "ACTIVE");
        active.clear();
        until(o -> !active.isEmpty(), 600, () -> {
            SanitySystem.setSanityPercent(p(), 20);
            cd.put(id(), 0);
        });
        // Below 30 sanity the next one comes within 45 s to 2 min.
        assertTrue(cd.get(id()) >= 880 && cd.get(id()) <= 2400, "" + cd.get(id()));
        // The mimic is an armor stand wearing a player head in its head slot.
        ArmorStand stand = near(ArmorStand.class, 52).stream()
                .filter(s -> s.getItemBySlot(EquipmentSlot.HEAD).is(Items.PLAYER_HEAD)).findFirst().orElseThrow();
        assertTrue(p().distanceTo(stand) >= 29);
        // Standing 5 blocks from it makes it vanish on the next tick.
        Game.run("tp " + (stand.getX() + 5) + " 64 " + stand.getZ(), "tick 1");
        assertTrue(stand.isRemoved());
        SanitySystem.setSanityPercent(p(), 100);
    }

    // ---- HorrorAmbient

    @Test
    void ambientSoundFromThePoolWithACooldownByWhereThePlayerIs() throws Exception {
        Map<UUID, Integer> next = map(HorrorAmbient.class, "NEXT_AMBIENT");
        SoundEvent[] pool = Game.get(HorrorAmbient.class, "CREEPY_POOL");
        // The three ranges below show the cooldown shortening from day on the surface, to night,
        // to underground.
        next.put(id(), 0);
        List<String> out = Game.run("tp 5000 64 0", "time 6000", "tick 1");
        // Some sound line must name a location from CREEPY_POOL.
        assertTrue(out.stream().anyMatch(l -> Arrays.stream(pool).anyMatch(s -> l.startsWith("[sound] " + s.getLocation()))), out.toString());
        assertTrue(next.get(id()) >= 299 && next.get(id()) <= 700);
        next.put(id(), 0);
        Game.run("time 15000", "tick 1");
        assertTrue(next.get(id()) >= 139 && next.get(id()) <= 320);
        next.put(id(), 0);
        // Returns to the surface and to day after the underground tick, so later tests start from
        // there; the assertion only reads the map.
        Game.run("tp 5000 30 0", "tick 1", "tp 5000 64 0", "time 6000");
        assertTrue(next.get(id()) >= 39 && next.get(id()) <= 120);
    }

    // ---- RandomEvents

    @Test
    void randomIncidentStrikesAndWhispers() {
        // A torch two blocks east, for the "lights out" incident to remove.
        Game.run("tp 6000 64 0", "place torch 6002 64 0");
        Map<UUID, Integer> cd = map(RandomEvents.class, "COOLDOWN");
        // The incident is picked by chance, so up to 60 tries are made; the whisper text names
        // which one happened.
        String s = until(o -> o.matches("(?s).*<Whisper> (close one|you're stuck here|lights out|oops|warm up|up)\n.*"), 60, () -> {
            SanitySystem.setSanityPercent(p(), 30);
            quiet();
            cd.put(id(), 0);
        });
        ServerLevel l = level();
        BlockPos c = p().blockPosition();
        // Each checked whisper is matched to its effect: the torch gone, fire next to the player,
        // or levitation; the other whispers are only shown.
        if (s.contains("lights out")) assertTrue(l.getBlockState(new BlockPos(6002, 64, 0)).isAir());
        if (s.contains("warm up")) assertTrue(l.getBlockState(c.offset(2, 0, 0)).is(Blocks.FIRE) || l.getBlockState(c.offset(1, 0, 1)).is(Blocks.FIRE));
        if (s.contains("<Whisper> up\n")) assertTrue(p().hasEffect(MobEffects.LEVITATION));
        // Any incident leaves a positive QUIET throttle entry for the player.
        assertTrue(map(EventThrottle.class, "QUIET").getOrDefault(id(), 0) > 0);
        try {
            // With events off, a due incident is skipped and the cooldown is reset to 6000 ticks.
            QWConfig.events = false;
            cd.put(id(), 0);
            Game.run("tick 1");
            assertEquals(6000, cd.get(id()));
        } finally {
            QWConfig.events = true;
        }
        // At full sanity a due incident writes only the 1200-tick cooldown.
        SanitySystem.setSanityPercent(p(), 100);
        quiet();
        cd.put(id(), 0);
        Game.run("tick 1");
        assertEquals(1200, cd.get(id()));
    }

    // ---- StalkerPursuit

    @Test
    void shamblerStepsCloserAtNightAndVanishesUpClose() throws Exception {
        // Night at x 7000, facing +Z.
        Game.run("tp 7000 64 0", "look 0 0", "time 14000");
        Map<UUID, Integer> cd = map(StalkerPursuit.class, "COOLDOWN");
        Map<?, ?> active = Game.get(StalkerPursuit.class, "ACTIVE");
        active.clear();
        until(o -> !active.isEmpty(), 600, () -> cd.put(id(), 0));
        // The first tracker; its private entity field is read reflectively.
        Object tracker = active.values().iterator().next();
        ShamblerEntity s = (ShamblerEntity) Game.field(tracker, "entity", null);
        double d0 = p().distanceTo(s);
        // The shambler starts at least 45 blocks away, with AI off and no further along +Z than
        // the player.
        assertTrue(s.isNoAi() && d0 >= 45 && s.getZ() <= p().getZ(), "" + d0);
        // A stepCooldown of 1 makes the next tick take a step, which must close more than 2
        // blocks.
        Field step = tracker.getClass().getDeclaredField("stepCooldown");
        step.setAccessible(true);
        step.setInt(tracker, 1);
        Game.run("tick 1");
        assertTrue(p().distanceTo(s) < d0 - 2);
        // Standing 4 blocks from it makes it vanish.
        Game.run("tp " + s.getX() + " 64 " + (s.getZ() + 4), "tick 1");
        assertTrue(s.isRemoved());
        Game.run("time 6000");
    }

    // ---- BaseSigns

    @Test
    void baseSignIsStampedOnlyNearABase() {
        Map<UUID, Integer> cd = map(BaseSigns.class, "COOLDOWN");
        // Bare ground at x 8100 is not a base: the due sign is not stamped, yet a new 4 to 10
        // minute cooldown is written.
        Game.run("tp 8100 64 0");
        cd.put(id(), 0);
        assertFalse(Game.text(Game.run("tick 1")).contains("oak_sign"));
        assertTrue(cd.get(id()) >= 4799 && cd.get(id()) <= 12000);
        Game.run("tp 8000 64 0");
        // A 25 by 25 oak plank floor under the player at y 63 makes the spot count as a base.
        for (int x = -12; x <= 12; x++) for (int z = -12; z <= 12; z++)
            level().setBlock(new BlockPos(8000 + x, 63, z), Blocks.OAK_PLANKS.defaultBlockState(), 3);
        cd.put(id(), 0);
        String out = Game.text(Game.run("tick 1"));
        BlockPos sign = Game.block(out, "minecraft:oak_sign");
        // The sign must be at y 64 and logged as a "[sign]" line with its coordinates and
        // non-empty text before a "|".
        assertTrue(sign != null && out.matches("(?s).*\\[sign\\] " + sign.getX() + " 64 " + sign.getZ() + " [^|\n]+\\|.*"), out);
    }

    // ---- CursedBuilds

    @Test
    void cursedStructureIsBuiltOutOfReach() {
        Game.run("tp 9000 64 0");
        Map<UUID, Integer> cd = map(CursedBuilds.class, "COOLDOWN");
        cd.put(id(), 0);
        String out = Game.text(Game.run("tick 1"));
        // The first block placement of any id in the output marks where the structure went.
        BlockPos b = Game.block(out, "\\S+");
        // At least 20 blocks away horizontally from x 9000, z 0.
        assertTrue(b != null && Math.hypot(b.getX() - 9000, b.getZ()) >= 20, out);
        // The cooldown is rolled between about 3 and 8 minutes.
        assertTrue(cd.get(id()) >= 3599 && cd.get(id()) <= 9600);
    }

    // ---- FakeAetherPortal

    @Test
    void waterInTheGlowstoneFrameLaunchesThePlayer() {
        ServerLevel l = level();
        BlockPos base = new BlockPos(10000, 64, 0);
        // place builds the glowstone frame once; a second call on the same base refuses.
        assertTrue(FakeAetherPortal.place(l, base));
        assertFalse(FakeAetherPortal.place(l, base));
        Map<UUID, Integer> cd = map(FakeAetherPortal.class, "COOLDOWN");
        // No cooldown entry, so the trap is ready.
        cd.remove(id());
        // The middle cell has one glowstone neighbour: nothing happens.
        Game.run("tp 10001.5 66.5 0.5", "tick 1");
        assertTrue(p().getY() < 100);
        // The bottom cell of the frame place() builds has two, and that fires the trap.
        SanitySystem.setSanityPercent(p(), 100);
        // The bottom cell at y 65 is the trigger.
        String out = Game.text(Game.run("tp 10001.5 65.5 0.5", "tick 1"));
        // Thrown above y 120, with slow falling and a jumpscare, at a cost of at least 30 sanity
        // from 100.
        assertTrue(p().getY() > 120, "" + p().getY());
        assertTrue(out.contains("[packet] ralratra:jumpscare"), out);
        assertTrue(p().hasEffect(MobEffects.SLOW_FALLING) && SanitySystem.getSanityPercent(p()) <= 70);
        // Then a 30 s cooldown.
        Game.run("tp 10001.5 65.5 0.5", "tick 1");
        assertTrue(p().getY() < 100);
        // Drops the slow falling so later tests start without it.
        p().getActiveEffects().clear();
        Game.run("tp 0 64 0");
        SanitySystem.setSanityPercent(p(), 100);
    }

    // ---- FakeDeathScreen

    @Test
    void deathPlaysTheDeathAnimationThenRespawns() {
        Game.run("tp 0 64 0");
        ScreamerEntity mob = spawnScreamer();
        // A mob's death does not show the death animation.
        mob.hurt(level().damageSources().generic(), 1000);
        assertFalse(Game.text(Game.run("tick 1")).contains("death_animation"));
        // hurt 100 kills the player; the animation packet, the overlay and the heartbeat sound
        // follow within a tick and a frame.
        String out = Game.text(Game.run("hurt 100", "tick 1", "frame"));
        assertTrue(out.contains("[packet] ralratra:death_animation") && out.contains("[overlay] DeathAnimationOverlay"), out);
        assertTrue(out.contains("[sound] minecraft:entity.warden.heartbeat"), out);
        // The respawn comes within 25 further ticks.
        assertTrue(Game.text(Game.run("tick 25")).contains("[respawn]"));
    }

    // ---- NullApparition

    @Test
    void nullApparitionCreepsUpFreezesMobsAndJumpscares() {
        Map<UUID, Integer> cd = map(NullApparition.class, "COOLDOWN");
        Map<UUID, ?> active = Game.get(NullApparition.class, "ACTIVE");
        // MonsterTeleport would move a far Monster, the apparition's NULL or the shambler, behind the player.
        Map<UUID, Integer> teleport = map(MonsterTeleport.class, "COOLDOWN");
        // Holds MonsterTeleport off with a huge cooldown, keeping its old value to restore at the
        // end.
        Integer held = teleport.put(id(), 1_000_000);
        Game.run("tp 11000 64 0", "look 0 0", "time 6000");
        cd.put(id(), 0);
        // By day a due apparition is skipped and the cooldown is set to 600 ticks.
        Game.run("tick 1");
        assertEquals(600, cd.get(id()));
        SanitySystem.setSanityPercent(p(), 100);
        // Time is set back to night before every try, for up to 4000 ticks.
        String out = until(o -> active.containsKey(id()), 4000, () -> {
            Game.run("time 14000");
            cd.put(id(), 0);
        });
        ShamblerEntity mob = RalraTra.SHAMBLER.get().create(level());
        // Twenty blocks east and ten north of the player, within reach of the apparition's freeze.
        mob.moveTo(p().getX() + 20, 64, p().getZ() - 10, 0, 0);
        level().addFreshEntity(mob);
        assertTrue(out.contains("[chat] ...") && out.contains("[sound] minecraft:entity.warden.emerge"), out);
        NullEntity n = (NullEntity) Game.field(active.get(id()), "nullEntity", null);
        // NULL appears more than 20 blocks ahead along +Z.
        assertTrue(n.getZ() > p().getZ() + 20);
        // By 45 ticks in, the shambler has been frozen.
        Game.run("tick 45");
        assertTrue(mob.isNoAi());
        // 280 more ticks bring the warning chat, the "HE IS HERE" line and the jumpscare; by then
        // NULL is gone, the shambler's AI is back and the apparition is over.
        out = Game.text(Game.run("tick 280"));
        assertTrue(out.contains("something is wrong") && out.contains("HE IS HERE") && out.contains("[packet] ralratra:jumpscare"), out);
        assertTrue(n.isRemoved() && !mob.isNoAi() && !active.containsKey(id()));
        // The next apparition is at least 54000 ticks, 45 minutes, away.
        assertTrue(cd.get(id()) >= 54_000);
        // Leaving during an apparition gives the frozen mobs their AI back and takes NULL away.
        mob.discard();
        until(o -> active.containsKey(id()), 4000, () -> cd.put(id(), 0));
        n = (NullEntity) Game.field(active.get(id()), "nullEntity", null);
        mob = RalraTra.SHAMBLER.get().create(level());
        mob.moveTo(p().getX() + 20, 64, p().getZ() - 10, 0, 0);
        level().addFreshEntity(mob);
        Game.run("tick 45");
        assertTrue(mob.isNoAi());
        // Leaving and rejoining ends the apparition at once.
        Game.run("leave", "join");
        assertTrue(n.isRemoved() && !mob.isNoAi() && !active.containsKey(id()));
        mob.discard();
        // Puts back the MonsterTeleport cooldown as it was, or removes the entry if there was
        // none.
        if (held == null) teleport.remove(id()); else teleport.put(id(), held);
        Game.run("time 6000", "tp 0 64 0");
        SanitySystem.setSanityPercent(p(), 100);
    }
}
