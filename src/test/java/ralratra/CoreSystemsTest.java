/*
 * Exercises the server-side survival systems (sanity, corruption, achievements, escape objectives
 * with day milestones, the event throttle and noise) and the client HUDs that show them, driving
 * the game with harness commands and then reading persistent data, static fields and rendered
 * frames. ready() puts the player into a known state before each scenario, and most tests hand it
 * back through ready(100) at the end. Static state such as the throttle's QUIET map, intensity,
 * the corruption level and progress, and the noise flag is saved and restored in finally blocks.
 */
package ralratra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import ralratra.client.NoiseHud;
import ralratra.client.SanityHud;

/** Sanity, corruption, achievements, objectives and days, the event throttle, noise. */
class CoreSystemsTest {

    /**
     * Restores full health, sets time 6000 (midday), lastTier 3 and the given sanity; with
     * lastTier at 3, any lower tier found on the next second counts as a drop and whispers.
     */
    static ServerPlayer ready(int sanity) {
        ServerPlayer p = Game.player();
        p.setHealth(p.getMaxHealth());
        Game.run("time 6000");
        p.getPersistentData().putLong("ralratra.sanity.lastTier", 3);
        SanitySystem.setSanityPercent(p, sanity);
        return p;
    }

    /**
     * The raw stored value, in tenths of a percent, so 305 reads as 30%.
     */
    static long raw(ServerPlayer p) {
        return p.getPersistentData().getLong("ralratra.sanity");
    }

    /** A tier drop whispers and awards; the HUD shows the synced percent; eating gives +3%. */
    @Test
    void sanityTierDropWhispersAwardsAndReachesTheHud() {
        ServerPlayer p = ready(30);
        // With lastTier 3 and sanity at 30%, one second (20 ticks) recomputes the tier as 2 and
        // whispers.
        String out = Game.text(Game.run("time 6000", "tp 300 64 300", "tick 20"));
        assertTrue(out.contains("<Whisper> something isn't right"), out);
        assertTrue(Game.done(p, "losing_it"));
        assertEquals(2, p.getPersistentData().getLong("ralratra.sanity.lastTier"));
        // Sanity is set again because the second above may have drained it below 30.
        SanitySystem.setSanityPercent(p, 30);
        Game.run("tick 1");
        // One tick is enough to carry the synced percent to the client HUD.
        assertEquals(30, SanityHud.getCurrentPercent());
        String frame = Game.hud("frame");
        assertTrue(frame.contains("[frame] SANITY") && frame.contains("[frame] 30%"), frame);
        p.getPersistentData().putLong("ralratra.sanity", 305); // still 30%; a tick's -1 (0.1%) drain keeps 33%
        Game.run("eat golden_carrot", "tick 1");
        // 305 raw plus 3% (30 raw) gives 335, and one tick of drain leaves 334, which reads as 33.
        assertEquals(33, SanitySystem.getSanityPercent(p));
        assertEquals(33, SanityHud.getCurrentPercent());
        ready(100);
    }

    /** The per-second delta: dark under a roof drains, sky light and a lamp restore; tiers 1 and 0 whisper once. */
    @Test
    void sanityDeltaFollowsLightAndTiersWhisperOnce() {
        ServerPlayer p = ready(60);
        // The stone at y 67 roofs the player standing at y 64; the first second passes before the
        // baseline is read, so the measured second is spent wholly under the roof.
        Game.run("time 6000", "tp 310 64 310", "place stone 310 67 310", "tick 20");
        long before = raw(p);
        Game.run("tick 20");
        assertTrue(raw(p) < before, "dark under a roof drains");
        // Breaking the roof lets in sky light, and the glowstone beside the player adds block
        // light.
        Game.run("break 310 67 310", "place glowstone 311 64 310", "tick 20");
        before = raw(p);
        Game.run("tick 20");
        assertTrue(raw(p) > before, "sky and a lamp restore");
        Game.run("break 311 64 310", "look 0 0");
        // Three shamblers are placed while the player looks straight ahead (look 0 0), and one
        // second of being watched earns eyes_on_you.
        for (String at : new String[]{"0 0 6", "1 0 7", "-1 0 7"}) Game.run("spawn ralratra:shambler " + at);
        Game.run("tick 20");
        // They are discarded at once so they do not drain sanity later in this test or in the
        // tests after it.
        p.level().getEntitiesOfClass(ShamblerEntity.class, p.getBoundingBox().inflate(10)).forEach(ShamblerEntity::discard);
        assertTrue(Game.done(p, "eyes_on_you"), "three watched horrors");

        // ready sets lastTier back to 3, so a drop to 15 whispers the tier-1 line; the drop to 5
        // then reaches tier 0.
        ready(15);
        assertTrue(Game.text(Game.run("tick 20")).contains("<Whisper> you can't keep running"));
        assertTrue(Game.done(p, "paranoia"));
        SanitySystem.setSanityPercent(p, 5);
        String out = Game.text(Game.run("tick 20"));
        assertTrue(out.contains("<Whisper> you belong to me"), out);
        // One more second at the same tier stays silent.
        assertFalse(Game.text(Game.run("tick 20")).contains("you belong to me"), "no repeat within a tier");
        assertTrue(Game.done(p, "abandoned"));
        SanitySystem.setSanityPercent(p, 80);
        assertTrue(Game.text(Game.run("tick 20")).contains("<Whisper> ..."), "climbing back to tier 3");
        ready(100);
    }

    /** Play time raises the level with its whisper; the file is written and read back. */
    @Test
    void corruptionRisesWithPlayTimeAndIsSavedAndLoaded() throws Exception {
        ready(100);
        // The corruption file sits in the working directory; its prior content is kept so the
        // finally block can write it back.
        Path file = Path.of(System.getProperty("user.dir"), "ralratra_corruption.dat");
        String saved = Files.exists(file) ? Files.readString(file) : null;
        int level = CorruptionState.level();
        int progress = Game.get(CorruptionState.class, "progress");
        try {
            // Progress is set just short of the step that raises the level, so the next update
            // moves level 1 to 2.
            Game.set(CorruptionState.class, "level", 1);
            Game.set(CorruptionState.class, "progress", 3599);
            int t = Game.host().server.getTickCount();
            // Ticks to just past the next multiple of 20; at tick count 47, 20 - 7 + 1 = 14 ticks
            // reach 61.
            String out = Game.text(Game.run("tick " + (20 - t % 20 + 1)));
            assertTrue(out.contains("<Whisper> something just moved"), out);
            assertEquals(2, CorruptionState.level());
            t = Game.host().server.getTickCount();
            // The same arithmetic for the 600-tick save; at 1234, 600 - 34 + 1 = 567 ticks reach
            // 1801, and the saved file starts with the level.
            Game.run("tick " + (600 - t % 600 + 1));
            String[] parts = Files.readString(file).trim().split("\\s+");
            assertEquals("2", parts[0]);
            // The file holds level then progress, so load reads level 7.
            Files.writeString(file, "7 15");
            Game.call(CorruptionState.class, "load");
            assertEquals(7, CorruptionState.level());
            // A level of 99 is capped to MAX_LEVEL, and a negative progress of -4 comes back as 0.
            Files.writeString(file, "99 -4");
            Game.call(CorruptionState.class, "load");
            assertEquals(CorruptionState.MAX_LEVEL, CorruptionState.level());
            assertEquals(0, (int) Game.get(CorruptionState.class, "progress"));
        } finally {
            Game.set(CorruptionState.class, "level", level);
            Game.set(CorruptionState.class, "progress", progress);
            if (saved == null) Files.deleteIfExists(file); else Files.writeString(file, saved);
        }
    }

    /** Welcome on login; every award id the mod names has its advancement; unknown ids and the dead get nothing. */
    @Test
    void achievementsLandOnTheProgressAndEveryIdExists() throws Exception {
        ServerPlayer p = ready(100);
        assertTrue(Game.done(p, "welcome"));
        var manager = Game.host().server.getAdvancements();
        // Every public String field of HorrorAchievements counts as an award id and must resolve
        // to an advancement in the ralratra namespace.
        for (var f : HorrorAchievements.class.getFields()) {
            if (f.getType() == String.class) {
                assertTrue(manager.get(ResourceLocation.fromNamespaceAndPath("ralratra", (String) f.get(null))) != null, f.getName());
            }
        }
        // An unknown id throws nothing and adds no [advancement] line.
        HorrorAchievements.award(p, "no_such_advancement");
        assertFalse(Game.text(Game.run("tick 1")).contains("[advancement]"), "an unknown id awards nothing");
        HorrorAchievements.award(p, "did_you_see");
        assertTrue(Game.done(p, "did_you_see"));
        Game.run("tick 1");
        HorrorAchievements.award(p, "did_you_see");
        // Awarding an id that is already done adds no new [advancement] line.
        assertFalse(Game.text(Game.run("tick 1")).contains("[advancement] Did"), "a second award shows nothing");
    }

    /** An objective completes once with its line and whisper, and /objectives ticks it; day milestones announce once. */
    @Test
    void objectivesCompleteOnceAndDayMilestonesAnnounceOnce() {
        ServerPlayer p = ready(100);
        // The flag is cleared first, so complete returns true on the first call and false on the
        // second.
        p.getPersistentData().putBoolean(EscapeProgress.FLAG_SANCTUARY, false);
        try {
            assertTrue(EscapeProgress.complete(p, EscapeProgress.FLAG_SANCTUARY, "a sanctuary stands"));
            assertFalse(EscapeProgress.complete(p, EscapeProgress.FLAG_SANCTUARY, "a sanctuary stands"));
            String out = Game.text(Game.run("/objectives"));
            assertTrue(out.contains("[ objective ] a sanctuary stands"), out);
            assertTrue(out.contains("<Whisper> salt and light. it will not be enough."), out);
            assertTrue(out.contains("[✔] Build a sanctuary"), out);
        } finally {
            p.getPersistentData().putBoolean(EscapeProgress.FLAG_SANCTUARY, false);
        }

        // Milestone day 2 means that day 3 and later are still due.
        p.getPersistentData().putInt("ralratra_milestone_day", 2);
        // 29 * 24000 + 100 = 696100 ticks, early on day 30; one 100-tick run announces the
        // milestones passed since day 2, seen here by days 3, 27 and 30.
        String out = Game.text(Game.run("time " + (29 * 24000 + 100), "tick 100"));
        assertTrue(out.contains("<Whisper> day 3. ") && out.contains("<Whisper> day 27. ") && out.contains("<Whisper> day 30. "), out);
        assertTrue(out.contains("— a page turns somewhere —"), out);
        assertTrue(Game.done(p, "survived_30"));
        assertEquals(30, DayProgression.getMilestoneDay(p));
        assertEquals(30, EscapeProgress.currentDay(p));
        // Going back to 6000 and forward again repeats nothing, because the milestone day stays at
        // 30.
        assertFalse(Game.text(Game.run("time 6000", "tick 100", "time " + (29 * 24000 + 200), "tick 100")).contains("<Whisper> day "),
                "each milestone once");
        Game.run("time 6000");
    }

    /** The quiet window after a fire, the sanity tiers, and intensity scaling the window. */
    @Test
    void throttleOpensAQuietWindowGatedBySanityAndScaledByIntensity() {
        ServerPlayer p = ready(50);
        // QUIET is the throttle's live map of countdowns, so edits made here change what canFire
        // sees.
        Map<UUID, Integer> quiet = Game.get(EventThrottle.class, "QUIET");
        quiet.remove(p.getUUID());
        // At 50% sanity TIER_2 may fire but TIER_3 may not.
        assertTrue(EventThrottle.canFire(p, EventThrottle.TIER_2));
        assertFalse(EventThrottle.canFire(p, EventThrottle.TIER_3), "sanity not below the tier");
        EventThrottle.fired(p);
        int window = quiet.get(p.getUUID());
        // At the starting intensity, fired opens a window of 1100 to 2199 ticks; HIGH below gives
        // 550 to 1099.
        assertTrue(window >= 1100 && window < 2200, "" + window);
        assertFalse(EventThrottle.canFire(p, EventThrottle.TIER_1));
        // A 2-tick window runs out after two ticks.
        quiet.put(p.getUUID(), 2);
        Game.run("tick 2");
        assertTrue(EventThrottle.canFire(p, EventThrottle.TIER_1), "the window counts down with ticks");
        var intensity = QWConfig.intensity;
        try {
            QWConfig.intensity = QWConfig.Intensity.HIGH;
            EventThrottle.fired(p);
            int high = quiet.get(p.getUUID());
            assertTrue(high >= 550 && high < 1100, "" + high);
            QWConfig.intensity = QWConfig.Intensity.LOW;
            EventThrottle.fired(p);
            assertTrue(quiet.get(p.getUUID()) >= 2200, "LOW doubles");
        } finally {
            QWConfig.intensity = intensity;
            quiet.remove(p.getUUID());
            ready(100);
        }
    }

    /** A fall and an attack raise the meter, walking slows its decay; the HUD shows it. */
    @Test
    void fallAndAttackRaiseNoiseAndTheHudShowsIt() throws InterruptedException {
        ServerPlayer p = ready(100);
        // 60 ticks at a fresh spot let the meter fall to 0 first.
        Game.run("time 6000", "tp 320 64 320", "tick 60");
        assertTrue(NoiseSystem.getNoisePercent(p) == 0);
        // A 10-block drop; the peak is taken over 40 samples because the meter decays again after
        // landing.
        Game.run("tp 320 74 320");
        int max = 0;
        for (int i = 0; i < 40; i++) {
            Game.run("tick 1");
            max = Math.max(max, NoiseSystem.getNoisePercent(p));
        }
        assertTrue(max >= 20, "a fall is heard: " + max);

        // The shadow stands 3 blocks along +x, and yaw -90 faces +x, so attack hits it.
        Game.run("tick 60", "spawn ralratra:shadow 3 0 0", "look -90 0");
        Mob shadow = p.level().getEntitiesOfClass(ShadowEntity.class, p.getBoundingBox().inflate(5)).get(0);
        try {
            assertTrue(Game.text(Game.run("attack")).contains("[attack] ralratra:shadow"));
            assertTrue(NoiseSystem.getNoisePercent(p) >= 38, "an attack is heard");
            Game.run("walk 10");
            assertTrue(NoiseSystem.getNoisePercent(p) >= 35, "walking is heard: " + NoiseSystem.getNoisePercent(p));
            Game.run("attack", "attack", "tick 4");
            assertTrue(NoiseSystem.getNoisePercent(p) >= 65);
            int t = p.tickCount;
            // Runs to the next multiple of 10 of the player's tickCount; at 123, 7 ticks reach
            // 130.
            Game.run("tick " + (10 - t % 10));
            assertEquals(p, shadow.getTarget(), "a loud player draws horror mobs");
            assertTrue((int) Game.get(NoiseHud.class, "currentNoise") >= 50, "the packet reaches the meter");
            Game.hud("frame");
            // The HUD text is read from a second frame drawn 300 ms of real time after the first.
            Thread.sleep(300);
            assertTrue(Game.hud("frame").contains("[frame] THEY HEAR YOU"));
        } finally {
            shadow.discard();
        }
        Game.run("tick 60");
        // After 60 quiet ticks the meter is back at 0.
        assertEquals(0, NoiseSystem.getNoisePercent(p));
    }

    /** Sneaking silences movement and swings; with noise off the meter freezes. */
    @Test
    void sneakingAndTheNoiseFlagKeepTheMeterDown() {
        ServerPlayer p = ready(100);
        Game.run("tp 330 64 330", "tick 60");
        p.setSprinting(true);
        try {
            Game.run("tick 20");
            assertTrue(NoiseSystem.getNoisePercent(p) > 10, "sprinting builds noise");
            Game.run("tick 60");
            // 60 ticks of sneaking take the meter from the sprint level down to 0.
            p.setShiftKeyDown(true);
            Game.run("tick 60");
            assertEquals(0, NoiseSystem.getNoisePercent(p));
            p.setShiftKeyDown(false);
            NoiseSystem.addNoise(p, 50);
            // With noise off, 10 ticks leave the added 50 untouched, so there is no decay.
            QWConfig.noise = false;
            Game.run("tick 10");
            assertEquals(50, NoiseSystem.getNoisePercent(p));
        } finally {
            QWConfig.noise = true;
            p.setSprinting(false);
            p.setShiftKeyDown(false);
        }
        // With noise back on, 60 ticks let the meter drain before the next test.
        Game.run("tick 60");
    }
}
