/*
 * Exercises each of the mod's items the way a player uses them. The hold, use, place and tick
 * verbs drive the shared game, and assertions read sanity, inventory, chat, sound, particle and
 * packet lines, advancements and progress flags. Timed effects are reached by moving tickCount to
 * just before a period boundary instead of waiting, and random outcomes are retried in bounded
 * loops. Since every test shares one player, tests set the sanity, flags and position they need
 * and clear totems and flags they leave behind.
 */
package ralratra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import ralratra.client.EscapeOverlay;

class ItemsTest {

    /**
     * Adds up stack sizes over every inventory slot, so an item split across slots is fully
     * counted.
     */
    static int count(ServerPlayer p, Item item) {
        int n = 0;
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            ItemStack s = p.getInventory().getItem(i);
            if (s.is(item)) n += s.getCount();
        }
        return n;
    }

    static int sanity() {
        return SanitySystem.getSanityPercent(Game.player());
    }

    /**
     * Writes EMPTY into every slot, so nothing is dropped into the world.
     */
    static void clearInventory(ServerPlayer p) {
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) p.getInventory().setItem(i, ItemStack.EMPTY);
    }

    /** Right-clicking proszki restores 25% sanity, uses one up and awards first_dose. */
    @Test
    void proszkiRestoresSanity() {
        Game.run("tp 0.5 64 0.5", "hold ralratra:proszki 2");
        ServerPlayer p = Game.player();
        SanitySystem.setSanityPercent(p, 40);
        Game.run("use");
        // 40 + 25 = 65, and one of the two doses is gone.
        assertEquals(65, sanity());
        assertEquals(1, p.getMainHandItem().getCount());
        assertTrue(Game.done(p, "first_dose"));
        SanitySystem.setSanityPercent(p, 90);
        Game.run("use");
        // 90 + 25 would be 115; the result stops at 100, and the last dose is used.
        assertEquals(100, sanity(), "capped at 100");
        assertTrue(p.getMainHandItem().isEmpty());
    }

    /** A player who logs in or respawns without proszki gets exactly one. */
    @Test
    void proszkiGivenOnLoginAndRespawn() {
        // Leaving and joining runs the login handling again; a second grant would show as 2.
        Game.run("leave", "join");
        assertEquals(1, count(Game.player(), RalraTra.PROSZKI.get()), "login gives one, not two");
        // 1000 damage kills the player; 25 ticks are enough for the respawn to appear in the
        // output.
        List<String> out = Game.run("hurt 1000", "tick 25");
        assertTrue(out.contains("[respawn]"), Game.text(out));
        assertEquals(1, count(Game.player(), RalraTra.PROSZKI.get()));
        assertTrue(Game.player().isAlive());
    }

    /** The whistle sounds, drains 6%, answers in chat, and cools down for 30 s. */
    @Test
    void boneWhistleDrainsAndCoolsDown() {
        Game.run("tp 0.5 64 0.5", "look 0 0", "hold ralratra:bone_whistle");
        ServerPlayer p = Game.player();
        SanitySystem.setSanityPercent(p, 50);
        String out = Game.text(Game.run("use"));
        assertTrue(out.contains("something heard you") || out.contains("the air goes cold"), out);
        assertTrue(out.contains("[sound] minecraft:ambient.cave") && out.contains("[sound] minecraft:entity.warden.listening"), out);
        // 50 - 6 = 44.
        assertEquals(44, sanity());
        assertTrue(Game.text(Game.run("use")).contains("cooling down"));
        // A use refused during the cooldown costs no sanity.
        assertEquals(44, sanity());

        // One time in three a Shadow appears 8-14 blocks behind the player (looking toward +z).
        Item whistle = RalraTra.BONE_WHISTLE.get();
        ShadowEntity shadow = null;
        // Up to 60 tries. If each try fails with chance 2/3, all 60 failing has odds of about 3 in
        // 100 billion.
        for (int i = 0; i < 60 && shadow == null; i++) {
            // Restored each try so the repeated drains never run sanity down.
            SanitySystem.setSanityPercent(p, 80);
            whistle.use(p.level(), p, InteractionHand.MAIN_HAND);
            String said = Game.text(Game.run("tick 1"));
            List<ShadowEntity> found = p.level().getEntitiesOfClass(ShadowEntity.class, p.getBoundingBox().inflate(16), e -> true);
            // Any Shadow that turns up on a different outcome is discarded, so it is not counted
            // on a later try.
            if (said.contains("something heard you")) { assertFalse(found.isEmpty()); shadow = found.get(0); }
            else found.forEach(ShadowEntity::discard);
        }
        assertNotNull(shadow);
        // The player faces +z, so behind means z lower by between 7 and 15, which brackets the
        // 8-14 spread.
        assertTrue(shadow.getZ() < p.getZ() - 7 && shadow.getZ() > p.getZ() - 15, "behind: " + shadow.position());
        shadow.discard();
        SanitySystem.setSanityPercent(p, 80);
    }

    /** Salt wards for 30 s, pushes Shadows and Shamblers out, restores 2% each 5 s and is used up. */
    @Test
    void saltWardsAndPushesShadows() {
        Game.run("tp 0.5 64 0.5", "hold ralratra:salt 2");
        ServerPlayer p = Game.player();
        String out = Game.text(Game.run("use"));
        assertTrue(out.contains("a circle of salt protects you") && out.contains("[sound] minecraft:block.sand.place")
                && out.contains("[particle] minecraft:white_ash (x60)"), out);
        // One of the two salts is used up.
        assertEquals(1, p.getMainHandItem().getCount());
        assertTrue(SaltItem.isWarded(p));

        // Shadow at +x, Shambler at -x, Screamer at +z, each two blocks from the player.
        Game.run("spawn ralratra:shadow 2 0 0", "spawn ralratra:shambler -2 0 0", "spawn ralratra:screamer 0 0 2");
        var box = p.getBoundingBox().inflate(4);
        ShadowEntity shadow = p.level().getEntitiesOfClass(ShadowEntity.class, box, e -> true).get(0);
        ShamblerEntity shambler = p.level().getEntitiesOfClass(ShamblerEntity.class, box, e -> true).get(0);
        ScreamerEntity screamer = p.level().getEntitiesOfClass(ScreamerEntity.class, box, e -> true).get(0);
        screamer.setNoAi(true);
        Game.run("tick 1");
        // Each one is pushed outward along its own axis at 0.4 per tick: +x for the Shadow, -x for
        // the Shambler.
        assertEquals(0.4, shadow.getDeltaMovement().x, 0.01);
        assertEquals(-0.4, shambler.getDeltaMovement().x, 0.01);
        assertTrue(screamer.getDeltaMovement().length() < 0.01, "others are not pushed");
        shadow.discard();
        shambler.discard();
        screamer.discard();

        SanitySystem.setSanityPercent(p, 50);
        // Moves to the last tick before the next multiple of 100 (5 s). For example 1234 becomes
        // (12 + 1) * 100 - 1 = 1299, so the next tick is 1300.
        p.tickCount = (p.tickCount / 100 + 1) * 100 - 1;
        Game.run("tick 1");
        assertTrue(sanity() >= 51, "+2% at the 5 s mark: " + sanity());

        // 600 ticks are 30 s, and the ward began before them, so it has surely ended.
        Game.run("tick 600");
        assertFalse(SaltItem.isWarded(p), "the ward lasts 30 s");
    }

    /** The tape plays a whisper, drains 3%, cools down 8 s and is kept. */
    @Test
    void tapeRecorderWhispers() {
        Game.run("hold ralratra:tape_recorder");
        ServerPlayer p = Game.player();
        SanitySystem.setSanityPercent(p, 60);
        String out = Game.text(Game.run("use"));
        assertTrue(out.contains("[chat] [tape] ..."), out);
        // 60 - 3 = 57, and the recorder stays in hand.
        assertEquals(57, sanity());
        assertEquals(1, p.getMainHandItem().getCount());
        assertTrue(Game.text(Game.run("use")).contains("cooling down"));
        // 160 ticks are the 8 s cooldown.
        Game.run("tick 160");
        assertTrue(Game.text(Game.run("use")).contains("[tape]"), "usable again after 8 s");
    }

    /** The locket gives night vision and speed for 15% sanity; carried, it now and then whispers. */
    @Test
    void cursedLocketBoostsAndWhispers() {
        Game.run("hold ralratra:cursed_locket");
        ServerPlayer p = Game.player();
        SanitySystem.setSanityPercent(p, 60);
        String out = Game.text(Game.run("use"));
        assertTrue(out.contains("the locket whispers in your ear") && out.contains("[effect] minecraft:night_vision")
                && out.contains("[effect] minecraft:speed"), out);
        // 60 - 15 = 45.
        assertEquals(45, sanity());

        boolean heard = false;
        // The whisper is random, so up to 40 periods are tried.
        for (int i = 0; i < 40 && !heard; i++) {
            // Jumps to one tick before the next multiple of 1800 (90 s). For example 2000 becomes
            // (1 + 1) * 1800 - 1 = 3599.
            p.tickCount = (p.tickCount / 1800 + 1) * 1800 - 1;
            heard = Game.text(Game.run("tick 1")).contains("...he can hear it too");
        }
        assertTrue(heard);
        SanitySystem.setSanityPercent(p, 80);
    }

    /** Without the three conditions the ritual lists them with their marks; the tooltip has 3 lines. */
    @Test
    void exitRitualListsWhatIsMissing() {
        ServerPlayer p = Game.player();
        // Both flags are cleared so the NULL condition is unmet and the escape has not happened
        // yet.
        p.getPersistentData().putBoolean(EscapeProgress.FLAG_NULL, false);
        p.getPersistentData().putBoolean(EscapeProgress.FLAG_ESCAPED, false);
        String out = Game.text(Game.run("tp 200.5 64 0.5", "time 18000", "hold ralratra:exit_ritual", "use"));
        assertTrue(out.contains("the ritual will not begin. something is missing:"), out);
        // The night condition is met because of time 18000; there is no totem at x 200, so there
        // is no sanctuary.
        assertTrue(out.contains("✘ stand inside a sanctuary") && out.contains("✔ perform it at night")
                && out.contains("✘ defeat NULL first"), out);
        // A refused ritual is not used up.
        assertEquals(1, p.getMainHandItem().getCount());

        assertEquals(List.of("[tooltip] Exit Ritual", "[tooltip] the only way out", "[tooltip] use inside a sanctuary, at night,",
                "[tooltip] after NULL is dead."), Game.run("tooltip"));
        Game.run("time 1000", "tp 0.5 64 0.5");
    }

    /** With NULL dead, at night, in a sanctuary: escape, the_file and the escape packet; then only mockery. */
    @Test
    void exitRitualEscapes() throws Exception {
        ServerPlayer p = Game.player();
        // NULL counts as defeated; the totem placed two blocks away makes the sanctuary.
        p.getPersistentData().putBoolean(EscapeProgress.FLAG_NULL, true);
        p.getPersistentData().putBoolean(EscapeProgress.FLAG_ESCAPED, false);
        String out = Game.text(Game.run("tp 300.5 64 0.5", "place ralratra:ward_totem 302 64 0", "time 18000",
                "hold ralratra:exit_ritual", "use"));
        assertTrue(out.contains("the ritual takes hold...") && out.contains("[advancement] The file")
                && out.contains("[sound] minecraft:entity.warden.sonic_boom") && out.contains("[packet] ralratra:escape"), out);
        assertTrue(EscapeProgress.hasEscaped(p));
        // A completed ritual is used up.
        assertTrue(p.getMainHandItem().isEmpty());

        Game.run("tick 1"); // the client handles the packet: the overlay begins (the escape overlay plays it out)
        // Sets the overlay's start time to -1 through reflection, after the tick in which the
        // client starts it.
        Game.set(EscapeOverlay.class, "startMs", -1L);

        // After the escape the ritual only mocks.
        assertTrue(Game.text(Game.run("tp 300.5 64 0.5", "hold ralratra:exit_ritual", "use"))
                .contains("you already left. and yet here you are."));
        // The flag, the totem, the time and the position are restored for the other tests.
        p.getPersistentData().putBoolean(EscapeProgress.FLAG_ESCAPED, false);
        Game.run("break 302 64 0", "time 1000", "tp 0.5 64 0.5");
    }

    /** Near a placed ward totem the player is protected, regains sanity, mobs are pushed; leaving warns. */
    @Test
    void wardTotemMakesASanctuary() {
        ServerPlayer p = Game.player();
        // Cleared so that entering the sanctuary sets the flag and the message can be checked.
        p.getPersistentData().putBoolean(EscapeProgress.FLAG_SANCTUARY, false);
        Game.run("tp 100.5 64 0.5", "tick 31");
        SanitySystem.setSanityPercent(p, 50);
        Game.run("place ralratra:ward_totem 103 64 0", "spawn ralratra:shadow 5 0 0", "spawn ralratra:null 0 0 -5");
        ShadowEntity shadow = p.level().getEntitiesOfClass(ShadowEntity.class, p.getBoundingBox().inflate(8), e -> true).get(0);
        NullEntity nul = p.level().getEntitiesOfClass(NullEntity.class, p.getBoundingBox().inflate(8), e -> true).get(0);
        nul.setNoAi(true);
        shadow.setTarget(p);
        // Places tickCount 4 past the next multiple of 30. For example 100 becomes (3 + 1) * 30 +
        // 4 = 124.
        p.tickCount = (p.tickCount / 30 + 1) * 30 + 4;
        // The shadow's next tick is its twentieth.
        shadow.tickCount = 19;
        String out = Game.text(Game.run("tick 1"));
        assertTrue(out.contains("you are protected here. for now.") && out.contains("you built a sanctuary."), out);
        assertTrue(SanctuarySystem.isProtected(p) && EscapeProgress.has(p, EscapeProgress.FLAG_SANCTUARY));
        assertTrue(sanity() >= 51, "+2%: " + sanity());
        assertTrue(shadow.getDeltaMovement().x > 0.1 && shadow.getTarget() == null, "the shadow is pushed out");
        assertTrue(out.contains("[particle] minecraft:soul_fire_flame"), out);
        assertTrue(nul.getDeltaMovement().length() < 0.01, "NULL is never pushed");
        shadow.discard();
        nul.discard();

        // Thirty more ticks inside do not repeat the entry message.
        assertFalse(Game.text(Game.run("tick 30")).contains("you are protected here"), "said once on entering");
        // At x 130 the player is 27 blocks from the totem, which triggers the warning on leaving.
        assertTrue(Game.text(Game.run("tp 130.5 64 0.5", "tick 30")).contains("you left the salt. he noticed."));
        assertFalse(SanctuarySystem.isProtected(p));
        Game.run("break 103 64 0", "tp 0.5 64 0.5");
    }
}
