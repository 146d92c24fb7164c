/*
 * Drives the server through the Game harness one tick at a time and checks each world event by the
 * lines the harness captures: chat, sounds, packets, weather and view distance. Each test first
 * calls ready, which sets full health, a chosen sanity, midday and a position at a distinct x. It
 * then makes its event due by zeroing a per-player cooldown map or setting a private static field
 * reflectively. Sanity is stored under "ralratra.sanity" at ten units per percent, so 80% reads as
 * 800. Global state a test changes, such as corruption, the blood moon or tab presence, is put
 * back in a finally block.
 */
package ralratra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;

/** Blood moon, fog, dynamic events, Whisper's chatter, tab join and acceleration, dead drops, self whispers, steps, eerie sounds, fake system lines. */
class WorldEventsATest {

    /**
     * Removing the player's quiet entry opens EventThrottle's window, so a throttled event is not
     * held back by one fired in an earlier test.
     */
    static ServerPlayer ready(int sanity, int x) {
        ServerPlayer p = Game.player();
        p.setHealth(p.getMaxHealth());
        SanitySystem.setSanityPercent(p, sanity);
        Game.run("time 6000", "tp " + x + " 64 " + x);
        quiet().remove(p.getUUID());
        return p;
    }

    /**
     * EventThrottle's per-player window; the tests that store 100 in it show that a positive entry
     * keeps throttled events waiting.
     */
    static Map<UUID, Integer> quiet() {
        return Game.get(EventThrottle.class, "QUIET");
    }

    /** Moves the server's tick counter so that the next tick is a multiple of {@code period}. */
    static void nextTickMultipleOf(int period) throws Exception {
        MinecraftServer server = Game.host().server;
        Field f = MinecraftServer.class.getDeclaredField("tickCount");
        f.setAccessible(true);
        // tickCount is private, so it is set reflectively; with a count of 3001 and a period of
        // 1500 it becomes (2 + 1) * 1500 - 1 = 4499, and the next tick is 4500.
        f.setInt(server, (server.getTickCount() / period + 1) * period - 1);
    }

    static List<Mob> horrors(ServerPlayer p, double r) {
        // Only the four horror types count, inside the player's box grown by r blocks in each
        // direction.
        return p.level().getEntitiesOfClass(Mob.class, p.getBoundingBox().inflate(r), m -> m instanceof ShadowEntity
                || m instanceof ShamblerEntity || m instanceof MimicEntity || m instanceof NullEntity);
    }

    static void discardHorrors(ServerPlayer p) {
        horrors(p, 100).forEach(Mob::discard);
    }

    /** The night roll raises the moon (storm, broadcasts, award, client state), waves of shadows, buffs, and red dawn. */
    @Test
    void bloodMoonRisesSpawnsShadowsAndEndsAtDawn() throws Exception {
        ServerPlayer p = ready(100, 500);
        ServerLevel overworld = Game.host().overworld();
        int corruption = CorruptionState.level();
        // Corruption is zeroed and the weather is cleared for 6000 ticks, so the thunder checked
        // below can only come from the moon's storm.
        Game.set(CorruptionState.class, "level", 0);
        Game.set(BloodMoon.class, "active", false);
        overworld.setWeatherParameters(6000, 0, false, false);
        StringBuilder out = new StringBuilder();
        try {
            for (int i = 0; i < 60 && !BloodMoon.isActive(); i++) {
                // The moon is rolled once per night; resetting the checked night key lets each of
                // up to 60 passes roll again at time 13000.
                Game.set(BloodMoon.class, "nightKeyChecked", -1L);
                out.append(Game.text(Game.run("time 13000", "tick 1")));
            }
            assertTrue(BloodMoon.isActive());
            assertTrue(out.toString().contains("BLOOD MOON RISES") && out.toString().contains("<Whisper> don't go outside")
                    && out.toString().contains("[weather] thunder"), out.toString());
            assertTrue(Game.done(p, "blood_moon"));
            assertTrue(out.toString().contains("[packet] ralratra:blood_moon_state"), "the state reaches the client");

            discardHorrors(p);
            // Nothing else may aim the wave's shadow: no teleport-and-aggro, no running Hunt event.
            Game.<Map<UUID, Integer>>get(MonsterTeleport.class, "COOLDOWN").put(p.getUUID(), 2400);
            Game.set(DynamicHorrorEvents.class, "activeEvent", 0);
            Game.run("spawn ralratra:shadow 4 0 0");
            // Waves come on ticks that are multiples of 1500, so exactly one wave spawns on the
            // tick run next.
            nextTickMultipleOf(1500);
            Game.run("tick 1");
            List<Mob> shadows = horrors(p, 48);
            // The two are the shadow spawned just above and the single wave shadow.
            assertEquals(2, shadows.size(), "one passive shadow per wave");
            Mob near = horrors(p, 6).get(0);
            // The near shadow is the one within 6 blocks; the other one belongs to the wave.
            Mob wave = shadows.get(shadows.get(0) == near ? 1 : 0);
            // Yaw is atan2(-dx, dz) in degrees, with dx and dz running from the player to the
            // shadow; a shadow straight south gives 0, so the player ends up facing it and the
            // renderer draws it.
            Game.run("look " + Math.toDegrees(Math.atan2(p.getX() - wave.getX(), wave.getZ() - p.getZ())) + " 0");
            BlockPos b = wave.blockPosition();
            String seen = Game.drawn("ralratra:shadow");
            assertTrue(seen.contains("ralratra:shadow at " + b.getX() + " " + b.getY() + " " + b.getZ() + " texture ralratra:textures/entity/shadow.png"), seen);
            Game.run("tick 20");
            assertTrue(shadows.stream().anyMatch(s -> s != near && s.getTarget() == null), "the wave's shadow is passive");
            // The buff is applied on ticks that are multiples of 30, so it must be present after
            // this single tick.
            nextTickMultipleOf(30);
            Game.run("tick 1");
            assertNotNull(near.getAttribute(Attributes.ATTACK_DAMAGE).getModifier(ResourceLocation.fromNamespaceAndPath("ralratra", "blood_moon_buff")));

            // 23000 is dawn: the moon must end, Whisper must speak, the state must be sent again
            // and red_dawn must be awarded.
            String end = Game.text(Game.run("time 23000", "tick 1"));
            assertTrue(end.contains("<Whisper> you survived"), end);
            assertFalse(BloodMoon.isActive());
            assertTrue(end.contains("[packet] ralratra:blood_moon_state"), end);
            assertTrue(Game.done(p, "red_dawn"));
        } finally {
            Game.set(BloodMoon.class, "active", false);
            Game.set(CorruptionState.class, "level", corruption);
            overworld.setWeatherParameters(6000, 0, false, false);
            discardHorrors(p);
            Game.run("time 6000");
        }
    }

    /** When the gap runs out the fog shrinks the view to 3 chunks with a whisper; it ends restoring the view distance. */
    @Test
    void fogShrinksTheViewAndRestoresIt() {
        ready(100, 510);
        // With the fog inactive and a cooldown of 0, the fog starts on the next tick.
        Game.set(FogEvent.class, "active", false);
        Game.set(FogEvent.class, "cooldown", 0);
        String out = Game.text(Game.run("tick 1"));
        assertTrue(FogEvent.isActive());
        assertTrue(out.contains("<Whisper> don't step off the path") && out.contains("minecraft:entity.warden.emerge")
                && out.contains("[view distance] 3"), out);
        // With one tick remaining, the fog ends on the next tick and the view goes back to 10.
        Game.set(FogEvent.class, "remaining", 1);
        out = Game.text(Game.run("tick 1"));
        assertFalse(FogEvent.isActive());
        assertTrue(out.contains("minecraft:entity.enderman.teleport") && out.contains("[view distance] 10"), out);
    }

    /** Each roll starts blackout, hunt or blood rain with its broadcast (blood rain brings a storm). */
    @Test
    void dynamicEventsStartEachKind() {
        ready(100, 520);
        int corruption = CorruptionState.level();
        Set<String> seen = new HashSet<>();
        try {
            // At corruption 3 every roll fires, so each pass starts an event; passes repeat until
            // all three broadcasts are seen or 60 passes run out.
            Game.set(CorruptionState.class, "level", 3);
            for (int i = 0; i < 60 && seen.size() < 3; i++) {
                Game.set(DynamicHorrorEvents.class, "cooldown", 0);
                String out = Game.text(Game.run("tick 1"));
                assertTrue(DynamicHorrorEvents.isEventActive(), "corruption 3 always fires");
                for (String s : new String[]{"the lights are going out", "they know where you are", "the sky is bleeding"}) {
                    if (out.contains("<Whisper> " + s)) seen.add(s);
                }
                if (out.contains("the sky is bleeding")) assertTrue(Game.host().overworld().isThundering());
                // Setting eventTicks to 1 ends the event on the next tick, so the next pass rolls
                // afresh.
                Game.set(DynamicHorrorEvents.class, "eventTicks", 1);
                Game.run("tick 1");
                assertFalse(DynamicHorrorEvents.isEventActive());
            }
            assertEquals(3, seen.size(), seen.toString());
            // This holds whichever event ran last, because blood rain's storm must be gone once
            // blood rain has ended.
            assertFalse(Game.host().overworld().isRaining(), "the storm clears when blood rain ends");
        } finally {
            Game.set(CorruptionState.class, "level", corruption);
        }
    }

    /** The running events: blackout darkens and blinds, the hunt sets monsters on the player, blood rain drains outdoors. */
    @Test
    void dynamicEventsTickTheirEffects() {
        ServerPlayer p = ready(100, 530);
        // Event numbers 1, 2 and 3 are blackout, hunt and blood rain, as the assertions show; each
        // tick count here (21, 201, 61) is one past a multiple of 20.
        Game.set(DynamicHorrorEvents.class, "activeEvent", 1);
        Game.set(DynamicHorrorEvents.class, "eventTicks", 21);
        String out = Game.text(Game.run("tick 1"));
        assertTrue(p.hasEffect(MobEffects.DARKNESS) && p.hasEffect(MobEffects.BLINDNESS));

        discardHorrors(p);
        // The hunt must give a shadow 12 blocks away the player as its target, along with a
        // glowing effect.
        Game.run("spawn ralratra:shadow 12 0 0");
        Mob shadow = horrors(p, 20).get(0);
        Game.set(DynamicHorrorEvents.class, "activeEvent", 2);
        Game.set(DynamicHorrorEvents.class, "eventTicks", 201);
        out = Game.text(Game.run("tick 1"));
        assertEquals(p, shadow.getTarget());
        assertTrue(shadow.hasEffect(MobEffects.GLOWING) && out.contains("minecraft:entity.warden.roar"), out);
        Game.set(DynamicHorrorEvents.class, "eventTicks", 1);
        assertTrue(Game.text(Game.run("tick 1")).contains("<Whisper> they lost you. for now."));
        shadow.discard();

        SanitySystem.setSanityPercent(p, 80);
        Game.set(DynamicHorrorEvents.class, "activeEvent", 3);
        Game.set(DynamicHorrorEvents.class, "eventTicks", 61);
        Game.run("tick 1");
        // 80% is 800 units; a 2% drain is 20, and the limit of 25 allows for the tick's own small
        // drain.
        long drained = 800 - p.getPersistentData().getLong("ralratra.sanity");
        assertTrue(drained >= 20 && drained <= 25, "blood rain drains 2% under the sky: " + drained);
        Game.set(DynamicHorrorEvents.class, "eventTicks", 1);
        Game.run("tick 1");
        assertFalse(DynamicHorrorEvents.isEventActive());
        SanitySystem.setSanityPercent(p, 100);
    }

    /** A chatter line is broadcast under Whisper's name, never with a raw placeholder. */
    @Test
    void whisperChatterBroadcastsALine() throws Exception {
        ready(100, 540);
        // fire is invoked reflectively with the server, and its line shows up in the output
        // captured from the next tick.
        Game.call(WhisperChatter.class, "fire", Game.host().server);
        String out = Game.text(Game.run("tick 1"));
        assertTrue(out.contains("[chat] <Whisper> "), out);
        assertFalse(out.contains("{other}") || out.contains("{name}"), out);
        // Forty draws with false as the argument must never leave {other} in the line.
        for (int i = 0; i < 40; i++) assertFalse(((String) Game.call(WhisperChatter.class, "pickLine", false)).contains("{other}"));
    }

    /** On night 3 Whisper joins: heartbeat, the yellow join line with its tab entry, then a scream and -5% sanity. */
    @Test
    void whisperJoinsTheTabOnNightThree() throws Exception {
        ServerPlayer p = ready(80, 550);
        boolean was = WhisperTabPresence.hasJoined();
        try {
            // Resetting triggered lets the join happen again; time 61000 is two full days plus
            // 13000, the night of the third day.
            Game.set(WhisperTabPresence.class, "triggered", false);
            String out = Game.text(Game.run("time 61000", "tick 1"));
            assertTrue(WhisperTabPresence.hasJoined());
            assertTrue(out.contains("minecraft:entity.warden.heartbeat"), out);
            Game.run("time 6000");
            // The join line and the later scream arrive after real-time delays, so the test sleeps
            // 3200 ms and then 2100 ms before ticking.
            Thread.sleep(3200);
            out = Game.text(Game.run("tick 1"));
            assertTrue(out.contains("[chat] Whisper joined the game"), out);
            // Clearing the overlay lets the tab key reach the game; the list drawn between the two
            // tab presses must show both Whisper and the player.
            net.minecraft.client.Minecraft.getInstance().setOverlay(null);
            out = Game.text(Game.run("screen none", "key tab", "frame", "key tab"));
            assertTrue(out.contains("[frame] Whisper") && out.contains("[frame] " + p.getName().getString()), out);
            Thread.sleep(2100);
            out = Game.text(Game.run("tick 1"));
            assertTrue(out.contains("minecraft:entity.enderman.scream"), out);
            // Starting from 80%, a 5% loss leaves 75 at most.
            assertTrue(SanitySystem.getSanityPercent(p) <= 75);
        } finally {
            Game.set(WhisperTabPresence.class, "triggered", was);
            SanitySystem.setSanityPercent(p, 100);
        }
    }

    /** After Whisper joined and below 20% sanity: a horror spawns, a sting sounds, an event costs sanity; at 20% all wait. */
    @Test
    void acceleratorSpawnsStingsAndEventsAtLowSanity() {
        ServerPlayer p = ready(50, 560);
        boolean was = WhisperTabPresence.hasJoined();
        Map<UUID, Integer> spawn = Game.get(WhisperHorrorAccelerator.class, "SPAWN_COOLDOWN");
        Map<UUID, Integer> sting = Game.get(WhisperHorrorAccelerator.class, "STING_COOLDOWN");
        Map<UUID, Integer> event = Game.get(WhisperHorrorAccelerator.class, "EVENT_COOLDOWN");
        try {
            // Marks Whisper as joined, which the accelerator requires before it acts.
            Game.set(WhisperTabPresence.class, "triggered", true);
            discardHorrors(p);
            for (Map<UUID, Integer> m : List.of(spawn, sting, event)) m.put(p.getUUID(), 0);
            SanitySystem.setSanityPercent(p, 20);
            // 209 units is 20.9%, which reads as 20 and stays 20 after the tick's small drain, so
            // the exact 20% boundary is what gets checked.
            p.getPersistentData().putLong("ralratra.sanity", 209); // still 20% after the tick's small drain
            Game.run("tick 1");
            assertEquals(0, (int) spawn.get(p.getUUID()), "waits at 20% sanity");
            SanitySystem.setSanityPercent(p, 15);
            String out = Game.text(Game.run("tick 1"));
            // At 15% one horror must appear within 41 blocks and one sound from STINGS must play,
            // while the event takes at least 4%, leaving 11 or less.
            assertEquals(1, horrors(p, 41).size(), "one horror near the player");
            List<String> stings = new ArrayList<>();
            for (SoundEvent s : (SoundEvent[]) Game.get(WhisperHorrorAccelerator.class, "STINGS")) stings.add("[sound] " + s.getLocation());
            assertTrue(stings.stream().anyMatch(out::contains), out);
            assertTrue(SanitySystem.getSanityPercent(p) <= 11, "the event costs sanity");
            // After firing, the spawn and event cooldowns are at least 3600 ticks and the sting
            // cooldown at least 4800.
            assertTrue(spawn.get(p.getUUID()) >= 3600 && event.get(p.getUUID()) >= 3600 && sting.get(p.getUUID()) >= 4800);
        } finally {
            Game.set(WhisperTabPresence.class, "triggered", was);
            discardHorrors(p);
            SanitySystem.setSanityPercent(p, 100);
        }
    }

    /** A chest appears 40-80 blocks away holding Whisper's signed letter in slot 13. */
    @Test
    void deadDropPlacesAChestWithALetter() {
        ServerPlayer p = ready(100, 570);
        Map<UUID, Integer> cd = Game.get(DeadDrop.class, "COOLDOWN");
        // A zeroed cooldown makes the drop happen on the next tick, after which it waits at least
        // 24000 ticks, one full day.
        cd.put(p.getUUID(), 0);
        String out = Game.text(Game.run("tick 1"));
        assertTrue(cd.get(p.getUUID()) >= 24000);
        BlockPos found = Game.block(out, "minecraft:chest");
        assertNotNull(found, out);
        try {
            // The distance is measured on the horizontal plane to the block's centre; the range 38
            // to 82 leaves two blocks of slack around 40 to 80.
            double d = Math.hypot(found.getX() + 0.5 - p.getX(), found.getZ() + 0.5 - p.getZ());
            assertTrue(d >= 38 && d <= 82, "" + d);
            out = Game.text(Game.run("open " + found.getX() + " " + found.getY() + " " + found.getZ()));
            // The book must sit in slot 13, be titled for the lore name, be signed by Whisper, and
            // have a page 4 but no page 5.
            assertTrue(out.startsWith("[open] 13: 1 minecraft:written_book \"for " + CharacterLore.getMarcusName() + "\" by Whisper\n")
                    && out.contains("[open] page 4: ") && !out.contains("page 5"), out);
        } finally {
            // Flag 3 both updates neighbours and sends the change to clients.
            p.level().setBlock(found, Blocks.AIR.defaultBlockState(), 3);
        }
    }

    /** Below 25% the lore character's voice speaks in chat; above, it checks again in 30 s. */
    @Test
    void selfWhisperSpeaksOnlyBelowAQuarter() {
        ServerPlayer p = ready(50, 580);
        Map<UUID, Integer> cd = Game.get(SelfWhisper.class, "COOLDOWN");
        cd.put(p.getUUID(), 0);
        String tag = "[chat] <" + CharacterLore.getMarcusName() + "> ";
        assertFalse(Game.text(Game.run("tick 1")).contains(tag));
        // At 50% nothing is said and the next check is set 600 ticks, or 30 s, ahead.
        assertEquals(600, (int) cd.get(p.getUUID()));
        SanitySystem.setSanityPercent(p, 20);
        cd.put(p.getUUID(), 0);
        String out = Game.text(Game.run("tick 1"));
        assertTrue(out.contains(tag), out);
        SanitySystem.setSanityPercent(p, 100);
    }

    /** A burst of steps on the ground's own sound closes in from behind; with the throttle shut it retries in 40 s. */
    @Test
    void phantomStepsPlayBehindThePlayer() {
        ServerPlayer p = ready(50, 590);
        Map<UUID, Integer> next = Game.get(PhantomSteps.class, "NEXT_BURST");
        Map<UUID, ?> active = Game.get(PhantomSteps.class, "ACTIVE");
        active.remove(p.getUUID());
        // A positive quiet entry shuts the window, so no burst starts and the next try is set 800
        // ticks, or 40 s, away.
        quiet().put(p.getUUID(), 100);
        next.put(p.getUUID(), 0);
        Game.run("tick 1");
        assertEquals(800, (int) next.get(p.getUUID()));
        quiet().remove(p.getUUID());
        next.put(p.getUUID(), 0);
        // With the window open a burst starts: the player appears in ACTIVE and the quiet window
        // is taken.
        Game.run("tick 1");
        assertTrue(active.containsKey(p.getUUID()) && quiet().get(p.getUUID()) > 0);
        // Over 60 ticks the steps use the ground's own step sound, grass here, and the burst is
        // finished by the end.
        String out = Game.text(Game.run("tick 60"));
        assertTrue(out.contains("[sound] minecraft:block.grass.step"), out);
        assertFalse(active.containsKey(p.getUUID()));
        quiet().remove(p.getUUID());
        SanitySystem.setSanityPercent(p, 100);
    }

    /** A phantom footstep or chest sound near the player opens the quiet window; low sanity shortens the gap. */
    @Test
    void eerieSoundPlaysNearThePlayer() {
        ServerPlayer p = ready(30, 600);
        Map<UUID, Integer> cd = Game.get(EerieSounds.class, "COOLDOWN");
        cd.put(p.getUUID(), 0);
        String out = Game.text(Game.run("tick 1"));
        assertTrue(out.contains("[sound] ralratra:phantom_footsteps") || out.contains("[sound] ralratra:phantom_chest"), out);
        assertTrue(quiet().get(p.getUUID()) > 0);
        int gap = cd.get(p.getUUID());
        // At 30% sanity the gap is set between 1800 and 3600 ticks; at 95% nothing plays and the
        // retry comes after 600 ticks.
        assertTrue(gap >= 1800 && gap <= 3600, "" + gap);
        quiet().remove(p.getUUID());
        SanitySystem.setSanityPercent(p, 95);
        cd.put(p.getUUID(), 0);
        Game.run("tick 1");
        assertEquals(600, (int) cd.get(p.getUUID()), "too sane: retry in 30 s");
        SanitySystem.setSanityPercent(p, 100);
    }

    /** A fake join, death, chat or server line lands in chat; with the window shut it retries in a minute. */
    @Test
    void fakeSystemMessageLandsInChat() {
        ServerPlayer p = ready(50, 610);
        Map<UUID, Integer> cd = Game.get(FakeSystemMessages.class, "COOLDOWN");
        cd.put(p.getUUID(), 0);
        String out = Game.text(Game.run("tick 1"));
        List<String> lines = new ArrayList<>();
        for (String pattern : (String[]) Game.get(FakeSystemMessages.class, "PATTERNS")) {
            // Each pattern is quoted literally and each %s becomes \E\w+\Q, which leaves the quote
            // to match one word; for example "%s joined the game" becomes \Q\E\w+\Q joined the
            // game\E.
            lines.add("\\[chat\\] " + java.util.regex.Pattern.quote(pattern).replace("%s", "\\E\\w+\\Q"));
        }
        assertTrue(out.lines().anyMatch(l -> lines.stream().anyMatch(l::matches)), out);
        assertTrue(quiet().get(p.getUUID()) > 0);
        // The first message opened the quiet window, so a second try right afterwards finds it
        // shut and waits 1200 ticks, one minute.
        cd.put(p.getUUID(), 0);
        Game.run("tick 1");
        assertEquals(1200, (int) cd.get(p.getUUID()), "the window is shut");
        quiet().remove(p.getUUID());
        SanitySystem.setSanityPercent(p, 100);
    }
}
