/*
 * Runs a per-player tick countdown on the server. When it reaches zero, one of six world incidents
 * is picked at random and played around the player. Each tick, onTick reads the player's entry in
 * COOLDOWN and counts it down. At zero it checks the config flag and EventThrottle's tier-3 gate,
 * then dispatches through fire() to one do* method. It records the firing with EventThrottle and
 * rolls a new one-to-four-minute wait. Most incidents whisper only if they actually changed a
 * block.
 */
package ralratra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Every one to four minutes a server-side "Minecraft acts up" event happens
 * — lightning strike, web burst trap, torches die, lava rain, a ring of fire, a brief levitate.
 * Goes through {@link EventThrottle} so these stay exceptional, and whispers a gallows line when one fires.
 */
public final class RandomEvents {
    private RandomEvents() {}

    /**
     * Ticks left before each player's next attempt. A missing entry is read as -1, meaning not yet
     * scheduled.
     */
    private static final Map<UUID, Integer> COOLDOWN = new HashMap<>();
    /**
     * 20 ticks per second, so 1200 ticks is one minute and MAX_COOLDOWN's 4800 is four minutes.
     */
    private static final int MIN_COOLDOWN = 20 * 60;
    private static final int MAX_COOLDOWN = 20 * 60 * 4;

    private enum Incident { LIGHTNING, COBWEB_BURST, TORCH_BLACKOUT, LAVA_RAIN, FIRE_RING, LEVITATE }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(RandomEvents::onTick);
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.isAlive() || player.isSpectator()) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        UUID id = player.getUUID();
        // The first tick a player is seen only schedules them, so nothing fires right after
        // joining. Positive values count down one per tick, and only an exact 0 goes on to fire.
        int remaining = COOLDOWN.getOrDefault(id, -1);
        if (remaining < 0) { COOLDOWN.put(id, rollCooldown(player.getRandom())); return; }
        if (remaining > 0) { COOLDOWN.put(id, remaining - 1); return; }

        // While events are off, the config is checked again every 6000 ticks (five minutes)
        // instead of every tick.
        if (!QWConfig.events) { COOLDOWN.put(id, 6000); return; }
        // When the throttle refuses, the attempt is retried in one minute. fired() is called only
        // after an incident actually ran.
        if (!EventThrottle.canFire(player, EventThrottle.TIER_3)) { COOLDOWN.put(id, 20 * 60); return; }

        RandomSource rnd = player.getRandom();
        // Uniform pick, so each of the six incidents has a one-in-six chance.
        Incident pick = Incident.values()[rnd.nextInt(Incident.values().length)];
        fire(level, player, rnd, pick);
        EventThrottle.fired(player);
        COOLDOWN.put(id, rollCooldown(rnd));
    }

    private static void fire(ServerLevel level, ServerPlayer player, RandomSource rnd, Incident incident) {
        switch (incident) {
            case LIGHTNING -> doLightning(level, player, rnd);
            case COBWEB_BURST -> doCobwebs(level, player, rnd);
            case TORCH_BLACKOUT -> doTorchBlackout(level, player);
            case LAVA_RAIN -> doLavaRain(level, player, rnd);
            case FIRE_RING -> doFireRing(level, player);
            case LEVITATE -> doLevitate(player);
        }
    }

    private static void whisper(ServerPlayer player, String line) {
        player.sendSystemMessage(Component.literal("<Whisper> " + line).withStyle(ChatFormatting.GRAY));
    }

    private static void doLightning(ServerLevel level, ServerPlayer player, RandomSource rnd) {
        // Random bearing at a horizontal distance of 4 to 8 blocks from the player, at the
        // player's own height.
        double angle = rnd.nextDouble() * Math.PI * 2.0;
        double dist = 4.0 + rnd.nextDouble() * 4.0;
        double sx = player.getX() + Math.cos(angle) * dist;
        double sz = player.getZ() + Math.sin(angle) * dist;
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
        if (bolt == null) return;
        bolt.moveTo(sx, player.getY(), sz, 0f, 0f);
        // Not visual-only, so the bolt behaves as a real strike rather than a harmless flash.
        bolt.setVisualOnly(false);
        level.addFreshEntity(bolt);
        whisper(player, "close one");
    }

    private static void doCobwebs(ServerLevel level, ServerPlayer player, RandomSource rnd) {
        BlockPos center = player.blockPosition();
        BlockState web = Blocks.COBWEB.defaultBlockState();
        int placed = 0;
        // Up to 30 random tries in a 5x3x5 box from the feet up (dx, dz in -2..2, dy in 0..2). The
        // loop stops once 6 webs are placed. Only air cells are filled, so no blocks are
        // overwritten.
        for (int tries = 0; tries < 30 && placed < 6; tries++) {
            int dx = rnd.nextInt(5) - 2, dy = rnd.nextInt(3), dz = rnd.nextInt(5) - 2;
            BlockPos p = center.offset(dx, dy, dz);
            if (level.getBlockState(p).isAir()) {
                // Flag 3 updates neighbours and sends the change to clients.
                level.setBlock(p, web, 3);
                placed++;
            }
        }
        if (placed > 0) whisper(player, "you're stuck here");
    }

    private static void doTorchBlackout(ServerLevel level, ServerPlayer player) {
        BlockPos center = player.blockPosition();
        int r = 12;
        int removed = 0;
        List<BlockPos> victims = new ArrayList<>();
        // Scans 25 x 13 x 25 = 8125 positions. Torch positions are gathered first and cleared
        // afterwards, so removed ends up equal to victims.size().
        for (int x = -r; x <= r; x++) for (int y = -6; y <= 6; y++) for (int z = -r; z <= r; z++) {
            BlockPos p = center.offset(x, y, z);
            BlockState s = level.getBlockState(p);
            if (s.is(Blocks.TORCH) || s.is(Blocks.WALL_TORCH) || s.is(Blocks.SOUL_TORCH) || s.is(Blocks.SOUL_WALL_TORCH)) {
                victims.add(p);
            }
        }
        for (BlockPos p : victims) { level.setBlock(p, Blocks.AIR.defaultBlockState(), 3); removed++; }
        if (removed > 0) whisper(player, "lights out");
    }

    private static void doLavaRain(ServerLevel level, ServerPlayer player, RandomSource rnd) {
        // Offsets of -3..3 horizontally and 0..3 upward from two above the feet put lava 2 to 5
        // blocks above the player's feet block.
        BlockPos head = player.blockPosition().above(2);
        int placed = 0;
        for (int tries = 0; tries < 20 && placed < 3; tries++) {
            int dx = rnd.nextInt(7) - 3, dy = rnd.nextInt(4), dz = rnd.nextInt(7) - 3;
            BlockPos p = head.offset(dx, dy, dz);
            // Lava goes only into air cells resting on a non-air block. At most 3 are placed in up
            // to 20 tries.
            if (level.getBlockState(p).isAir() && !level.getBlockState(p.below()).isAir()) {
                level.setBlock(p, Blocks.LAVA.defaultBlockState(), 3);
                placed++;
            }
        }
        if (placed > 0) whisper(player, "oops");
    }

    private static void doFireRing(ServerLevel level, ServerPlayer player) {
        BlockPos c = player.blockPosition();
        // Four cells two blocks out along the axes plus the four diagonal neighbours, all at feet
        // height. Each one takes fire only if it is air above a non-air block.
        int[][] offsets = { {2,0},{-2,0},{0,2},{0,-2},{1,1},{-1,1},{1,-1},{-1,-1} };
        int placed = 0;
        for (int[] off : offsets) {
            BlockPos p = c.offset(off[0], 0, off[1]);
            if (level.getBlockState(p).isAir() && !level.getBlockState(p.below()).isAir()) {
                level.setBlock(p, Blocks.FIRE.defaultBlockState(), 3);
                placed++;
            }
        }
        if (placed > 0) whisper(player, "warm up");
    }

    private static void doLevitate(ServerPlayer player) {
        // Amplifier 1 is Levitation II, and 40 ticks is two seconds.
        player.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 40, 1));
        whisper(player, "up");
    }

    private static int rollCooldown(RandomSource rnd) {
        // nextInt's bound is exclusive, so the +1 makes both ends reachable. For example, 1200 +
        // nextInt(3601) gives 1200 to 4800 ticks.
        return MIN_COOLDOWN + rnd.nextInt(MAX_COOLDOWN - MIN_COOLDOWN + 1);
    }
}
