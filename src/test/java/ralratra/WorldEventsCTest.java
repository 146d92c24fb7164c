package ralratra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ServerChatEvent;

/** World events, first part (TimeChaos .. SessionMemory). */
class WorldEventsCTest {

    private static String run(String... actions) { return Game.text(Game.run(actions)); }

    private static UUID id() { return Game.player().getUUID(); }

    /** Sets a per-player entry of a private static map, e.g. a cooldown to 0 so the event fires on the next tick. */
    private static void put(Class<?> owner, String field, Object value) {
        Map<UUID, Object> m = Game.get(owner, field);
        m.put(id(), value);
    }

    private static int sanity() { return SanitySystem.getSanityPercent(Game.player()); }

    private static ServerLevel level() { return Game.player().serverLevel(); }

    private static ItemStack held() { return Game.player().getItemBySlot(EquipmentSlot.MAINHAND); }

    // ---------------------------------------------------------------- TimeChaos

    /**
     * "fuck you whisper" starts the chaos; day and night flip but the day count stays.
     * Another player says it and leaves, so HorrorEvents' jumpscare 10 s later finds no one to scare.
     */
    @Test
    void timeChaosFlipsDayAndNightButKeepsTheDayCount() throws Exception {
        run("time 30000");
        ServerPlayer rude = new ServerPlayer(Game.host().server, level(), UUID.randomUUID(), "Rude");
        NeoForge.EVENT_BUS.post(new ServerChatEvent(rude, "fuck you whisper", Component.literal("fuck you whisper")));
        // Discarded right away, so the player is gone before the delayed jumpscare looks for a
        // target.
        rude.discard();
        String out = "";
        // The reply comes later in wall time as well as in ticks, so poll at most 40 times, 100 ms
        // apart, about 4 s in all.
        for (int i = 0; i < 40 && !out.contains("<Whisper> excuse me?"); i++) {
            Thread.sleep(100);
            out += run("tick 1");
        }
        assertTrue(out.contains("<Whisper> excuse me?"), out);
        assertTrue(out.contains("entity.ender_dragon.growl"), out);
        try {
            long first = level().getDayTime();
            out = run("tick 6");
            long second = level().getDayTime();
            // 30000 / 24000 = 1, and this must still hold after the flip, so only the time of day
            // changes.
            assertEquals(1, first / 24000L);
            assertEquals(1, second / 24000L);
            // Time 30000 is day index 1 at 6000 into the day, so one reading must fall before 6000
            // and the other at or after it, while both stay on day index 1.
            assertTrue((first % 24000L < 6000) != (second % 24000L < 6000), first + " / " + second);
            out = run("tick 300", "/objectives");
            // Day index 1 is shown as "day 2"; after 300 more ticks of chaos the count has not
            // moved.
            assertTrue(out.contains("you are on day 2"), out);
            // An endTick of -1 means the chaos has ended within those 300 ticks.
            assertEquals(-1L, (long) Game.get(TimeChaos.class, "endTick"));
        } finally {
            // Reset even when an assertion fails, so the chaos cannot spill into later tests.
            Game.set(TimeChaos.class, "endTick", -1L);
        }
    }

    // ---------------------------------------------------------------- ItemNameCorruption

    /** A carried item is renamed with a cryptic line (shown above the hotbar) for 4 seconds, then gets its name back. */
    @Test
    void itemNameCorruptionRenamesAnItemThenRestoresIt() {
        // An empty inventory leaves the diamond as the only carried item, so the renamed stack is
        // known.
        Game.player().getInventory().items.replaceAll(s -> ItemStack.EMPTY);
        run("hold diamond");
        ItemStack named = held();
        named.set(DataComponents.CUSTOM_NAME, Component.literal("Lucky"));
        put(ItemNameCorruption.class, "COOLDOWN", 0);
        run("tick 1");
        String name = named.get(DataComponents.CUSTOM_NAME).getString();
        assertFalse(name.equals("Lucky"));
        assertTrue(List.of("help me", "don't", "it sees you", "m4rcus", "HE IS HERE", "run", "please", "01001000",
                "i can see you", "Null was here", "turn around", "stop", "behind you", "day B", "get out").contains(name), name);
        String frame = Game.hud("frame");
        assertTrue(frame.contains("[frame] " + name), frame);
        // 80 ticks is 4 seconds at 20 ticks per second.
        run("tick 80");
        assertEquals("Lucky", named.get(DataComponents.CUSTOM_NAME).getString());
        // Leaving while the name is corrupted gives the stack its own name back before it is saved.
        put(ItemNameCorruption.class, "COOLDOWN", 0);
        run("tick 1");
        assertFalse(named.get(DataComponents.CUSTOM_NAME).getString().equals("Lucky"));
        // Leaving must restore the name even though the 4 seconds have not passed.
        run("leave");
        assertEquals("Lucky", named.get(DataComponents.CUSTOM_NAME).getString());
        // Rejoin so later tests have the player again.
        run("join");
    }

    // ---------------------------------------------------------------- CreepyDeathMessage

    /** A death is now and then followed by a dark line about m4rcus. */
    @Test
    void creepyDeathMessageFollowsSomeDeaths() throws Exception {
        List<String> lines = List.of("m4rcus was erased", "m4rcus stopped existing", "m4rcus belongs to Null now",
                "m4rcus did not listen", "m4rcus is never coming back", "m4rcus has been claimed",
                "m4rcus was watching too long", "m4rcus was not supposed to see that", "Null kept m4rcus",
                "the save remembers m4rcus", "m4rcus turned around too late", "m4rcus was never here",
                "disk write error: m4rcus.dat");
        String out = "";
        // The line follows only some deaths, so try up to 5 batches of 4 deaths, 20 in all, until
        // one shows.
        for (int batch = 0; batch < 5 && lines.stream().noneMatch(out::contains); batch++) {
            // Each round kills the player and then advances 21 ticks, one past the 20-tick death
            // animation.
            for (int i = 0; i < 4; i++) out += run("hurt 100", "tick 21");
            // Give the delayed chat line wall time to arrive before one more tick collects it.
            Thread.sleep(450);
            out += run("tick 1");
        }
        // Clear any screen the deaths left up, so later tests start without an overlay.
        Minecraft.getInstance().setOverlay(null);
        String all = out;
        assertTrue(lines.stream().anyMatch(l -> all.contains("[chat] " + l)), out);
    }

    // ---------------------------------------------------------------- MemoryLeakWarnings

    /** A fake JVM warning lands in chat with its placeholders filled in. */
    @Test
    void memoryLeakWarningShowsAFilledInFakeWarning() {
        put(MemoryLeakWarnings.class, "COOLDOWN", 0);
        String out = run("tick 1");
        String line = out.lines().filter(l -> l.startsWith("[chat] [WARN]") || l.startsWith("[chat] [ERROR]"))
                .findFirst().orElseThrow(() -> new AssertionError(out));
        // No format placeholder such as %s or %% may be left unfilled.
        assertFalse(line.matches(".*%[a-z].*|.*%%.*"), line);
        int next = (int) Game.<Map<UUID, Integer>>get(MemoryLeakWarnings.class, "COOLDOWN").get(id());
        // After firing, the cooldown is 3600 to 9600 ticks, that is 3 to 8 minutes.
        assertTrue(next >= 3600 && next <= 9600, "" + next);
    }

    // ---------------------------------------------------------------- WatcherAtTheWindow

    /** A still shadow stands outside a nearby window for 14 ticks, then is gone. */
    @Test
    void watcherStandsOutsideTheWindowThenVanishes() {
        // The glass is two blocks east of the player; the shadow is expected beside it, at z 199.
        run("tp 200 64 200", "look -90 0", "place glass 202 64 200");
        put(WatcherAtTheWindow.class, "COOLDOWN", 0);
        run("tick 1");
        String seen = Game.drawn("ralratra:shadow");
        assertTrue(seen.startsWith("[entity] ralratra:shadow at 202 64 199 texture ralratra:textures/entity/shadow.png"), seen);
        run("tick 14");
        assertEquals("", Game.drawn("ralratra:shadow"));
        // Remove the glass so later tests at this spot find no window.
        run("break 202 64 200");
    }

    /** Without glass near, the watcher retries within 30-60 s instead of a full cooldown. */
    @Test
    void watcherWithoutAWindowRetriesSooner() {
        run("tp 400 64 400");
        put(WatcherAtTheWindow.class, "COOLDOWN", 0);
        run("tick 1");
        int next = Game.<Map<UUID, Integer>>get(WatcherAtTheWindow.class, "COOLDOWN").get(id());
        // 600 to 1199 ticks is 30 s up to, but not including, 60 s.
        assertTrue(next >= 600 && next < 1200, "" + next);
    }

    // ---------------------------------------------------------------- CursedCompass

    /** A held compass gets a cryptic name (shown above the hotbar) and a spinning needle for 6 s, then is itself again. */
    @Test
    void cursedCompassSpinsThenRestores() {
        run("hold compass");
        ItemStack compass = held();
        put(CursedCompass.class, "COOLDOWN", 0);
        String out = run("tick 1");
        assertTrue(out.contains("the compass does not know where you are"), out);
        String frame = Game.hud("frame");
        assertTrue(frame.contains("[frame] " + compass.get(DataComponents.CUSTOM_NAME).getString()), frame);
        Object first = compass.get(DataComponents.LODESTONE_TRACKER);
        assertNotNull(first);
        // Still tracking a lodestone after 8 ticks, while the needle spins.
        run("tick 8");
        assertNotNull(compass.get(DataComponents.LODESTONE_TRACKER));
        // 129 ticks after the start, past the 6 s (120 ticks), both name and tracker are gone.
        run("tick 120");
        assertNull(compass.get(DataComponents.CUSTOM_NAME));
        assertNull(compass.get(DataComponents.LODESTONE_TRACKER));
    }

    // ---------------------------------------------------------------- MimicSpawner

    /** Once due, a mimic waits for the night and then appears 24-40 blocks away in the dark. */
    @Test
    void mimicSpawnsOnlyAtNightAwayFromThePlayer() {
        run("tp 600 64 600", "time 6000");
        // The box reaches 50 blocks from 600 64 600 on each side, so a mimic 24 to 40 blocks away
        // lies inside it.
        AABB around = new AABB(550, 40, 550, 650, 80, 650);
        level().getEntitiesOfClass(MimicEntity.class, around).forEach(MimicEntity::discard);
        put(MimicSpawner.class, "COOLDOWN", 0);
        run("tick 200");
        assertTrue(level().getEntitiesOfClass(MimicEntity.class, around).isEmpty());
        // At noon nothing spawns, and the cooldown stays at 0, so the spawner is waiting rather
        // than rearmed.
        assertEquals(0, (int) Game.<Map<UUID, Integer>>get(MimicSpawner.class, "COOLDOWN").get(id()));
        run("time 14000");
        Map<UUID, Integer> cd = Game.get(MimicSpawner.class, "COOLDOWN");
        // The player is put back each tick so distances are measured from the same point; the loop
        // ends once the cooldown rearms, i.e. after a spawn, or after 1200 ticks.
        for (int i = 0; i < 1200 && cd.get(id()) == 0; i++) run("tp 600 64 600", "tick 1");
        List<MimicEntity> mimics = level().getEntitiesOfClass(MimicEntity.class, around);
        // The 22 and 42 bounds leave two blocks of slack around 24 to 40.
        assertTrue(mimics.stream().anyMatch(m -> m.distanceToSqr(600, 64, 600) > 22 * 22 && m.distanceToSqr(600, 64, 600) < 42 * 42));
        mimics.forEach(MimicEntity::discard);
        // Back to day so later tests do not run at night.
        run("time 6000");
    }

    // ---------------------------------------------------------------- RandomJumpscare + HorrorSync

    /** A jumpscare hits another player (its client, not this one), drains 8-13% sanity; the player beside it witnesses the scream. */
    @Test
    void randomJumpscareScaresThePlayerAndNearbyWitnesses() {
        run("join Near");
        ServerPlayer near = Game.host().server.getPlayerList().getPlayers().stream().filter(q -> q.getName().getString().equals("Near")).findFirst().get();
        try {
            String out = "";
            // Throttled ambient events that tick before this one may take the quiet window first; then they wait long.
            for (int i = 0; i < 5 && !out.contains("[packet] ralratra:horror_witness"); i++) {
                // Every attempt resets sanity, the quiet window and the cooldown, since a failed
                // attempt may have changed them.
                SanitySystem.setSanityPercent(near, 50);
                Game.<Map<UUID, Object>>get(EventThrottle.class, "QUIET").put(near.getUUID(), 0);
                Game.<Map<UUID, Object>>get(RandomJumpscare.class, "COOLDOWN").put(near.getUUID(), 0);
                out = run("tick 1");
            }
            assertTrue(out.contains("[packet] ralratra:horror_witness") && out.contains("[chat] ☠ Near let out a scream."), out);
            // The jumpscare packet goes to Near's connection, not to this client.
            assertFalse(out.contains("[packet] ralratra:jumpscare"), out);
            assertTrue(near.connection.getSent().stream().anyMatch(JumpscarePacket.class::isInstance));
            int s = SanitySystem.getSanityPercent(near);
            // 50 minus 8 to 13 gives 37 to 42; the bound of 36 allows one point more.
            assertTrue(s >= 36 && s <= 42, "" + s);
        } finally {
            // Remove Near again so later tests see a single player.
            Game.host().server.getPlayerList().getPlayers().remove(near);
            near.discard();
        }
    }

    /** With jumpscares off it checks again in 5 minutes; while throttled (sanity 70+) in 2 minutes. */
    @Test
    void randomJumpscareWaitsWhenOffOrThrottled() {
        SanitySystem.setSanityPercent(Game.player(), 50);
        put(EventThrottle.class, "QUIET", 0);
        Map<UUID, Integer> cd = Game.get(RandomJumpscare.class, "COOLDOWN");
        QWConfig.jumpscares = false;
        try {
            cd.put(id(), 0);
            assertFalse(run("tick 1").contains("ralratra:jumpscare"));
            // 6000 ticks is 5 minutes.
            assertEquals(6000, cd.get(id()));
        } finally {
            QWConfig.jumpscares = true;
        }
        SanitySystem.setSanityPercent(Game.player(), 85);
        cd.put(id(), 0);
        assertFalse(run("tick 1").contains("ralratra:jumpscare"));
        // At 85% sanity the event is throttled; 2400 ticks is 2 minutes.
        assertEquals(2400, cd.get(id()));
    }

    // ---------------------------------------------------------------- VxnshVisit

    /** Greyfern "joins", apologises twice and "leaves", one private line after another. */
    @Test
    void vxnshVisitPlaysOutInChat() throws Exception {
        // One tick makes sure this player has a visit state.
        run("tick 1");
        Object state = Game.<Map<UUID, Object>>get(VxnshVisit.class, "STATES").get(id());
        Field timer = state.getClass().getDeclaredField("timer");
        Field phase = state.getClass().getDeclaredField("phase");
        timer.setAccessible(true);
        phase.setAccessible(true);
        // The first phase with a zero timer makes the visit start on the next tick.
        phase.set(state, phase.get(state).getClass().getEnumConstants()[0]);
        timer.set(state, 0);
        String out = run("tick 210");
        int a = out.indexOf("[chat] greyfern joined the game");
        int b = out.indexOf("[chat] <greyfern> oh sorry, i don't wanted to disturb you !");
        int c = out.indexOf("[chat] <greyfern> im sorry");
        int d = out.indexOf("[chat] greyfern left the game");
        assertTrue(a >= 0 && a < b && b < c && c < d, out);
        // Afterwards the timer is 9600 ticks (8 minutes), less up to 10 ticks already counted
        // down.
        assertTrue((int) timer.get(state) >= 20 * 60 * 8 - 10);
    }

    // ---------------------------------------------------------------- BloodStains

    /** At night, 3-6 blood pools appear around the player with a cave sound and -3% sanity. */
    @Test
    void bloodStainsAppearAtNight() {
        run("tp 1000 64 1000", "time 6000");
        Map<UUID, Object> active = Game.get(BloodStains.class, "ACTIVE");
        active.remove(id());
        put(BloodStains.class, "COOLDOWN", 0);
        run("tick 1");
        // By day no pools appear and the cooldown becomes 600 ticks, a 30 s retry.
        assertNull(active.get(id()));
        assertEquals(600, (int) Game.<Map<UUID, Integer>>get(BloodStains.class, "COOLDOWN").get(id()));
        SanitySystem.setSanityPercent(Game.player(), 50);
        put(BloodStains.class, "COOLDOWN", 0);
        String out = run("time 14000", "tick 1");
        int pools = ((List<?>) active.get(id())).size();
        assertTrue(pools >= 3 && pools <= 6, "" + pools);
        assertTrue(out.contains("[sound] minecraft:ambient.cave") && out.contains("[particle] minecraft:crimson_spore"), out);
        // 50 minus 3 is 47; the lower bound leaves two points of slack.
        assertTrue(sanity() >= 45 && sanity() <= 47, "" + sanity());
        put(BloodStains.class, "COOLDOWN", 0);
        run("tick 1", "time 6000");
        assertNull(active.get(id()));
    }

    // ---------------------------------------------------------------- SessionFear

    /** At 20, 35 and 70 minutes of play the session strikes: jumpscare, crash report, screamer. */
    @Test
    void sessionFearMilestonesStrike() throws Exception {
        Map<UUID, Integer> ticks = Game.get(SessionFear.class, "SESSION_TICKS");
        Map<UUID, Integer> reached = Game.get(SessionFear.class, "MILESTONE_REACHED");
        // The originals are kept and put back in the finally block.
        Integer t0 = ticks.get(id()), r0 = reached.get(id());
        Minecraft mc = Minecraft.getInstance();
        try {
            // One tick later the count is 24000 ticks, 20 minutes.
            ticks.put(id(), 23999);
            reached.put(id(), 1);
            String out = run("tick 1");
            assertTrue(out.contains("[packet] ralratra:jumpscare") && out.contains("[chat] it noticed you."), out);
            // 42000 ticks is 35 minutes.
            ticks.put(id(), 41999);
            out = run("tick 1", "frame");
            assertTrue(out.contains("[overlay] RealCrashOverlay"), out);
            assertTrue(out.contains("[frame] ---- Minecraft Crash Report ----"), out);
            // 84000 ticks is 70 minutes.
            ticks.put(id(), 83999);
            reached.put(id(), 4);
            out = run("tick 1");
            assertTrue(out.contains("[overlay] ScreamerJumpscareOverlay") && out.contains("[chat] WHY ARE YOU STILL HERE"), out);
            // The sounds come on a later frame, so wait a little wall time first.
            Thread.sleep(60);
            out = run("frame");
            assertTrue(out.contains("[sound] minecraft:entity.ghast.scream") && out.contains("entity.warden.roar"), out);
        } finally {
            ticks.put(id(), t0 == null ? 0 : t0);
            reached.put(id(), r0 == null ? 0 : r0);
            mc.setOverlay(null);
        }
    }

    // ---------------------------------------------------------------- CaveCrying

    /** Deep underground something cries; -4% sanity. Above Y 40 the countdown pauses. */
    @Test
    void caveCryingBelowY40() {
        // Clear two blocks at Y 30 and 31 so the player fits below Y 40.
        run("break 1200 30 1200", "break 1200 31 1200", "tp 1200.5 30 1200.5");
        SanitySystem.setSanityPercent(Game.player(), 50);
        put(CaveCrying.class, "COOLDOWN", 0);
        String out = run("tick 1");
        assertTrue(out.contains("[sound] minecraft:entity.ghast.ambient") && out.contains("[sound] minecraft:ambient.cave"), out);
        // 50 minus 4 is 46; the lower bound allows one point more.
        assertTrue(sanity() >= 45 && sanity() <= 46, "" + sanity());
        put(CaveCrying.class, "COOLDOWN", 5);
        run("tp 1200 64 1200", "tick 3");
        // Above Y 40, three ticks leave the cooldown untouched at 5.
        assertEquals(5, (int) Game.<Map<UUID, Integer>>get(CaveCrying.class, "COOLDOWN").get(id()));
    }

    // ---------------------------------------------------------------- CameraSnapTrigger

    /** While the player moves, the camera jerks up to -78 degrees; -3% sanity. Standing still, it waits 10 s. */
    @Test
    void cameraSnapJerksTheViewOfAMovingPlayer() throws InterruptedException {
        ServerPlayer p = Game.player();
        SanitySystem.setSanityPercent(p, 50);
        put(EventThrottle.class, "QUIET", 0);
        put(CameraSnapTrigger.class, "COOLDOWN", 0);
        // No motion makes the player count as standing still.
        p.setDeltaMovement(0, 0, 0);
        assertFalse(run("tick 1").contains("camera_snap"));
        // 200 ticks is 10 seconds.
        assertEquals(200, (int) Game.<Map<UUID, Integer>>get(CameraSnapTrigger.class, "COOLDOWN").get(id()));
        put(CameraSnapTrigger.class, "COOLDOWN", 0);
        String out = run("walk 1");
        assertTrue(out.contains("[packet] ralratra:camera_snap"), out);
        run("tick 8");
        // 50 minus 3 is 47; the lower bound allows one point more.
        assertTrue(sanity() >= 46 && sanity() <= 47, "" + sanity());
        // The view stays snapped: F3's Facing line shows the pitch (F3's own corruption re-rolls each 600 ms).
        out = Game.hud("f3");
        // Poll up to 20 times, 600 ms apart, until a frame shows the true pitch.
        for (int i = 0; i < 20 && !out.matches("(?s).*Facing: .*/ -78\\.0\\).*"); i++) {
            Thread.sleep(600);
            out = run("frame");
        }
        // Turn F3 off and level the view for later tests.
        run("f3", "look 0 0");
        assertTrue(out.matches("(?s).*Facing: .*/ -78\\.0\\).*"), out);
    }

    // ---------------------------------------------------------------- SessionMemory

    /** A whisper recalls a block the player broke (or where they stayed); only below 90% sanity. */
    @Test
    void sessionMemoryRecallsWhatThePlayerDid() {
        Game.<Map<UUID, ?>>get(SessionMemory.class, "BREAKS").remove(id()); // only this break in the log
        run("tp 1400 64 1400", "break 1402 63 1400");
        Map<UUID, Integer> cd = Game.get(SessionMemory.class, "MSG_CD");
        // 95% is above the 90% limit, so no recall is expected.
        SanitySystem.setSanityPercent(Game.player(), 95);
        cd.put(id(), 0);
        // Other features whisper at random too, so look for this one's lines only.
        assertFalse(run("tick 1").matches("(?s).*<Whisper> (you broke |we were there when|that block at |digging at y=|we counted every"
                + "|you spent \\d|y=-?\\d+\\. that's|we followed you|you kept going|you think you're safe|you stood still|why did you stop|standing at ).*"));
        // After a skipped check the cooldown is at least 12000 ticks, 10 minutes.
        assertTrue(cd.get(id()) >= 12000);
        String out = "";
        // The recall picks among several memories, so retry up to 80 times until the break shows
        // by block name or position.
        for (int i = 0; i < 80 && !out.contains("grass_block") && !out.contains("1402,63,1400"); i++) {
            SanitySystem.setSanityPercent(Game.player(), 50);
            cd.put(id(), 0);
            out += run("tick 1");
        }
        assertTrue(out.contains("grass_block") || out.contains("1402,63,1400"), out);
        assertTrue(out.contains("[chat] <Whisper> "), out);
    }
}
