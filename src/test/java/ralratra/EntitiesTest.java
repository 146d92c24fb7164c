/*
 * Drives the mod's five mobs through the shared test game. Each test moves the player to its own x
 * column with fresh, spawns mobs with the spawn command, then ticks the world and checks position,
 * target, health, sanity, chat, sounds and drawn frames. spawn finds the new entity by comparing
 * the entities near the player before and after the command, and clears the cursed tag so
 * behaviour does not depend on that roll. All tests share one player, so each one discards its
 * mobs and puts back the sanity, health, flags or ward it changed.
 */
package ralratra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;

class EntitiesTest {

    /** Spawns one entity of the type at the offset from the player and returns it. */
    static <T extends Entity> T spawn(String id, Class<T> type, String offset) {
        ServerPlayer p = Game.player();
        // Records the entities of this type within 64 blocks before the command, so the search
        // afterwards can leave them out; the spawn offset must therefore land inside that box.
        List<T> before = p.level().getEntitiesOfClass(type, p.getBoundingBox().inflate(64), e -> true);
        Game.run("spawn ralratra:" + id + " " + offset);
        // get(0) throws if nothing new of the type is in range; otherwise the first new entity is
        // passed through unKillMe and returned.
        return unKillMe(p.level().getEntitiesOfClass(type, p.getBoundingBox().inflate(64), e -> !before.contains(e)).get(0));
    }

    /** Undoes KillMeTag's 1.5% roll on a new mob (a cursed name; its killer is jumpscared and drained). */
    static <T extends Entity> T unKillMe(T e) {
        if (e.getPersistentData().getBoolean("ralratra.killme")) {
            e.getPersistentData().putBoolean("ralratra.killme", false);
            // The name is removed only together with the flag, so a mob that did not roll keeps
            // any name it had.
            e.setCustomName(null);
            e.setCustomNameVisible(false);
        }
        return e;
    }

    /**
     * Gives each test its own column along x so mobs from other tests stay far away. The player
     * faces +z (look 0 0) at midday (time 6000), with full health and 80% sanity; later sanity
     * assertions count down from that 80.
     */
    static ServerPlayer fresh(double x) {
        Game.run("tp " + x + " 64 0.5", "look 0 0", "time 6000");
        ServerPlayer p = Game.player();
        p.setHealth(p.getMaxHealth());
        SanitySystem.setSanityPercent(p, 80);
        return p;
    }

    /** A Shadow targets the nearest player, walks up and hits weakly (2 damage); salt keeps it off. */
    @Test
    void shadowChasesAndHitsWeakly() {
        ServerPlayer p = fresh(400.5);
        ShadowEntity shadow = spawn("shadow", ShadowEntity.class, "3 0 0");
        // Forty ticks, two seconds, to pick the target, cover three blocks and land at least one
        // blow.
        Game.run("tick 40");
        assertEquals(p, shadow.getTarget());
        assertTrue(shadow.distanceTo(p) < 1.5, "walked up: " + shadow.distanceTo(p));
        float hp = p.getHealth();
        // Every hit takes 2, so the health lost is even: two hits leave 16, and 20 - 16 = 4, with
        // 4 % 2 = 0.
        assertTrue(hp < 20 && (20 - hp) % 2 == 0, "hit for 2: " + hp);
        Game.run("hold ralratra:salt", "use", "tick 5"); // the first push plays out: a blow already in reach may still land
        // Health is read after the first push has played out, so only blows in the next 40 ticks
        // count against the ward.
        hp = p.getHealth();
        Game.run("tick 40");
        assertTrue(p.getHealth() == hp && shadow.distanceTo(p) > 2.5, "kept off: " + shadow.distanceTo(p) + ", health " + hp + " -> " + p.getHealth());
        // Sets this player's remaining ward ticks to 0 through reflection, so later tests start
        // unwarded.
        Game.<Map<UUID, Integer>>get(SaltItem.class, "WARD_TICKS").put(p.getUUID(), 0);
        shadow.discard();
    }

    /** A Shambler is a slow chaser that hits hard (6 damage). */
    @Test
    void shamblerChasesSlowly() {
        ServerPlayer p = fresh(450.5);
        ShamblerEntity shambler = spawn("shambler", ShamblerEntity.class, "8 0 0");
        // A Shadow eight blocks off on the other axis is the speed reference; both mobs get the
        // target set directly, so neither has to find it first.
        ShadowEntity shadow = spawn("shadow", ShadowEntity.class, "0 0 8");
        shadow.setTarget(p);
        shambler.setTarget(p);
        Game.run("tick 10");
        // After 10 ticks the Shambler must still be more than half a block farther away than the
        // Shadow.
        assertTrue(shambler.distanceTo(p) > shadow.distanceTo(p) + 0.5, "slower than a shadow");
        shadow.discard();
        Game.run("tick 60");
        assertEquals(p, shambler.getTarget());
        // Blows of 6 leave 14, 8 or 2; the modulo checks that the loss is a whole number of hits.
        assertTrue(p.getHealth() < 20 && (20 - p.getHealth()) % 6 == 0, "hit for 6: " + p.getHealth());
        shambler.discard();
    }

    /** Watched, NULL freezes, drains sanity and after 4 s teleports away; unwatched and near, it attacks. */
    @Test
    void nullFreezesWhenWatchedAndAttacksWhenNot() {
        ServerPlayer p = fresh(500.5);
        NullEntity nul = spawn("null", NullEntity.class, "0 0 5");
        // Tilting 30 degrees down while facing +z keeps NULL, five blocks ahead, in view.
        Game.run("look 0 -30");
        String out = Game.text(Game.run("tick 20"));
        assertEquals(500.5, nul.getX(), 0.01);
        // Spawned at offset 0 0 5 from x 500.5, z 0.5, so it must still be at 500.5, 5.5.
        assertEquals(5.5, nul.getZ(), 0.01, "frozen while watched");
        // Down from 80 by at least 2 points within 20 ticks.
        assertTrue(SanitySystem.getSanityPercent(p) <= 78, "drained: " + SanitySystem.getSanityPercent(p));
        assertTrue(out.contains("[sound] minecraft:entity.warden.heartbeat"), out);
        // Sixty more ticks make 80 ticks watched, past the 4 s after which it teleports.
        Game.run("tick 60");
        assertTrue(nul.distanceTo(p) >= 17, "teleported to stalking range: " + nul.distanceTo(p));

        // Two blocks toward -z puts it behind a player who faces +z, so it is near but unwatched.
        nul.teleportTo(p.getX(), p.getY(), p.getZ() - 2);
        Game.run("look 0 0", "tick 2");
        assertTrue(p.getHealth() < 20 && p.hasEffect(MobEffects.BLINDNESS), "attacked near: " + p.getHealth());
        nul.discard();
        p.setHealth(20);
    }

    /** A player's killing blow drops proszki and the exit ritual, restores 50% and completes the objective. */
    @Test
    void nullKilledByPlayer() {
        ServerPlayer p = fresh(550.5);
        p.getPersistentData().putBoolean(EscapeProgress.FLAG_NULL, false);
        SanitySystem.setSanityPercent(p, 30);
        NullEntity nul = spawn("null", NullEntity.class, "0 0 3");
        // Half a point of health left, so one attack kills it.
        nul.setHealth(0.5F);
        int before = SanitySystem.getSanityPercent(p);
        String out = Game.text(Game.run("attack"));
        assertEquals(before + 50, SanitySystem.getSanityPercent(p)); // before the tick, whose own drains vary
        assertTrue(out.contains("[attack] ralratra:null (dies)") && out.contains("...you killed it.") && out.contains("you defeated NULL.")
                && out.contains("[sound] minecraft:entity.wither.death"), out);
        assertTrue(EscapeProgress.has(p, EscapeProgress.FLAG_NULL));
        List<ItemEntity> drops = p.level().getEntitiesOfClass(ItemEntity.class, nul.getBoundingBox().inflate(3), e -> true);
        // At least four proszki in one stack within 3 blocks of the body.
        assertTrue(drops.stream().anyMatch(d -> d.getItem().is(RalraTra.PROSZKI.get()) && d.getItem().getCount() >= 4));
        assertTrue(drops.stream().anyMatch(d -> d.getItem().is(RalraTra.EXIT_RITUAL.get())));
        drops.forEach(Entity::discard);
        // Cleared again so the second kill is checked from false.
        p.getPersistentData().putBoolean(EscapeProgress.FLAG_NULL, false);

        // Killed by anything else: it still drops, but nobody is rewarded.
        NullEntity other = spawn("null", NullEntity.class, "0 0 3");
        // A generic damage source has no player behind it, so the kill gives no reward.
        other.hurt(p.level().damageSources().generic(), 1000);
        assertFalse(other.isAlive());
        assertFalse(EscapeProgress.has(p, EscapeProgress.FLAG_NULL));
        p.level().getEntitiesOfClass(ItemEntity.class, other.getBoundingBox().inflate(3), e -> true).forEach(Entity::discard);
    }

    /** A Mimic takes the nearest player's name, reveals within 6 blocks and burns in daylight. */
    @Test
    void mimicCopiesRevealsAndBurns() {
        ServerPlayer p = fresh(600.5);
        // Night at 18000 keeps it from burning, and yaw -90 faces +x, where it spawns 12 blocks
        // away.
        Game.run("time 18000", "look -90 0");
        MimicEntity mimic = spawn("mimic", MimicEntity.class, "12 0 0");
        Game.run("tick 41");
        String name = p.getName().getString();
        String seen = Game.drawn("ralratra:mimic");
        assertTrue(seen.contains(" tag \"" + name + "\""), seen);
        assertEquals(p.getUUID(), mimic.getMimicTargetUuid().orElseThrow());
        assertNull(mimic.getTarget(), "hidden: it does not hunt");

        // Reset so the reveal's drop is measured from 80: 80 - 14 = 66, with one point of slack.
        SanitySystem.setSanityPercent(p, 80);
        // Four blocks behind it, wherever its stroll took it.
        String out = Game.text(Game.run("tp " + (mimic.getX() - 4) + " 64 " + mimic.getZ(), "tick 1"));
        assertTrue(out.contains("...that was not who you thought.") && out.contains("[sound] minecraft:entity.warden.sonic_boom"), out);
        seen = Game.drawn("ralratra:mimic");
        // Once revealed, the tag shows one # for each character of the name, so its length is
        // kept.
        assertTrue(seen.contains(" tag \"" + "#".repeat(name.length()) + "\""), "scrambled: " + seen);
        assertTrue(Math.abs(66 - SanitySystem.getSanityPercent(p)) <= 1, "-14%: " + SanitySystem.getSanityPercent(p));
        assertEquals(p, mimic.getTarget());
        assertTrue(Game.done(p, "mimic"));
        // With its AI off it cannot run for shade, so only the sun acts on it.
        mimic.setNoAi(true);

        // The player moves 100 blocks away and the time becomes morning at 1000; 60 ticks of
        // sunlight must bring it below 50 health.
        Game.run("tp 700.5 64 0.5", "time 1000", "tick 60");
        assertTrue(mimic.getHealth() < 50, "burns in daylight");
        mimic.discard();
    }

    /** A Screamer charges, screams (-12% to players near), and a killing hit sends the screamer jumpscare. */
    @Test
    void screamerScreamsAndItsKillingHitJumpscares() {
        ServerPlayer p = fresh(800.5);
        ScreamerEntity screamer = spawn("screamer", ScreamerEntity.class, "10 0 0");
        screamer.setTarget(p);
        // One tick with a target is enough for it to scream and start charging.
        String out = Game.text(Game.run("tick 1"));
        assertTrue(out.contains("...something screamed.") && out.contains("[sound] minecraft:entity.warden.roar"), out);
        // 80 - 12 = 68, with one point of slack.
        assertTrue(Math.abs(68 - SanitySystem.getSanityPercent(p)) <= 1, "-12%: " + SanitySystem.getSanityPercent(p));
        assertTrue(screamer.isCharging());
        assertFalse(Game.text(Game.run("tick 20")).contains("something screamed"), "not again before 220 ticks");

        // At 1 health its next hit kills the player, which is the case that sends the jumpscare
        // packet.
        p.setHealth(1);
        out = Game.text(Game.run("tick 40"));
        assertTrue(out.contains("[packet] ralratra:screamer_jumpscare"), out);
        screamer.discard();
        // Gives the killed player time to respawn before the next test.
        Game.run("tick 25");
    }

    /** On a frame the textures follow state, each eyes layer drawn over its model; the mimic wears its target's skin. */
    @Test
    void renderersFollowState() {
        fresh(900.5);
        NullEntity nul = spawn("null", NullEntity.class, "0 0 8");
        ScreamerEntity screamer = spawn("screamer", ScreamerEntity.class, "0 0 12");
        MimicEntity mimic = spawn("mimic", MimicEntity.class, "3 0 16");
        // With AI off, state changes only through the calls below.
        for (Entity e : List.of(nul, screamer, mimic)) ((net.minecraft.world.entity.Mob) e).setNoAi(true);
        for (String t : List.of("null", "screamer")) {
            // The base texture and its _eyes texture must follow each other on one entity line,
            // base first.
            assertTrue(Game.drawn("ralratra:" + t).contains(" texture " + tex(t) + " " + tex(t + "_eyes") + " "), t);
        }
        // Setting a target changes NULL's texture without a tick.
        nul.setTarget(Game.player());
        assertTrue(Game.drawn("ralratra:null").contains(" texture " + tex("null_hostile") + " "));
        // The screamer needs its AI back and one tick to start charging.
        screamer.setNoAi(false);
        screamer.setTarget(Game.player());
        Game.run("tick 1");
        assertTrue(Game.drawn("ralratra:screamer").contains(" texture " + tex("screamer_charging") + " "));
        mimic.setMimicTargetUuid(Game.player().getUUID());
        // The texture drawn for the mimic is the client player's own skin.
        assertTrue(Game.drawn("ralratra:mimic").contains(" texture " + Minecraft.getInstance().player.getSkin().texture() + " "));
        for (Entity e : List.of(nul, screamer, mimic)) e.discard();
        SanitySystem.setSanityPercent(Game.player(), 80);
    }

    /**
     * Builds the mod's texture path, e.g. null_eyes becomes
     * ralratra:textures/entity/null_eyes.png.
     */
    private static ResourceLocation tex(String name) {
        return ResourceLocation.fromNamespaceAndPath("ralratra", "textures/entity/" + name + ".png");
    }
}
