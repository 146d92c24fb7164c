/*
 * Spawns a mimic near a player at night, on a per-player tick countdown. Once the countdown
 * reaches zero it stays there until a night tick passes a 1-in-60 roll. Then spawn tries up to
 * eight spots 24 to 40 blocks away, using findGround for a standable block and rejecting spots
 * with block light 6 or more. The countdown is re-rolled whether or not a mimic was placed.
 */
package ralratra;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LightLayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Spawns a single "mimic" at night — a hostile entity that disguises itself by copying
 * a nearby player's name. It is placed on dark ground 24–40 blocks from the player and
 * stays passive until a player comes within 6 blocks; then it reveals itself and starts hunting.
 */
public final class MimicSpawner {
    private MimicSpawner() {}

    private static final Map<UUID, Integer> COOLDOWN = new HashMap<>();
    private static final int MIN_COOLDOWN = 4800;   // 4 min
    private static final int MAX_COOLDOWN = 10800;  // 9 min
    private static final int CHANCE_DENOM = 60;

    public static void register() {
        NeoForge.EVENT_BUS.addListener(MimicSpawner::onTick);
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The config, liveness and dimension checks all return before the countdown changes, so it
        // pauses while any of them fails.
        if (!QWConfig.spawns) return;
        if (!player.isAlive() || player.isSpectator()) return;
        if (!(player.level() instanceof ServerLevel sl)) return;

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

        // A zero countdown is not re-rolled on daytime ticks, so the spawn waits for night. At
        // night each tick has a 1-in-60 chance, which is about 3 seconds on average.
        if (!isNight(sl)) return;

        RandomSource rnd = player.getRandom();
        if (rnd.nextInt(CHANCE_DENOM) != 0) return;

        spawn(sl, player, rnd);
        COOLDOWN.put(id, rollCooldown(rnd));
    }

    private static void spawn(ServerLevel sl, ServerPlayer victim, RandomSource rnd) {
        for (int attempt = 0; attempt < 8; attempt++) {
            double ang = rnd.nextDouble() * Math.PI * 2;
            double dist = 24 + rnd.nextDouble() * 16;
            int sx = (int) (victim.getX() + Math.cos(ang) * dist);
            int sz = (int) (victim.getZ() + Math.sin(ang) * dist);
            BlockPos ground = findGround(sl, sx, sz, (int) victim.getY());
            if (ground == null) continue;
            int blockLightAt = sl.getBrightness(LightLayer.BLOCK, ground);
            if (blockLightAt >= 6) continue;  // too bright — not a "darkness" spot

            MimicEntity mimic = RalraTra.MIMIC.get().create(sl);
            // A failed create ends all attempts, while a rejected addFreshEntity moves on to the
            // next attempt.
            if (mimic == null) return;
            mimic.moveTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5,
                    rnd.nextFloat() * 360f, 0f);
            if (sl.addFreshEntity(mimic)) {
                return;
            }
        }
    }

    private static BlockPos findGround(ServerLevel sl, int x, int z, int around) {
        // Scans top down from 6 above to 10 below the player's feet, so the highest spot with
        // solid ground and two air blocks wins. Returns null if none of the 17 heights fit.
        for (int dy = 6; dy >= -10; dy--) {
            BlockPos p = new BlockPos(x, around + dy, z);
            if (sl.getBlockState(p.below()).isSolid()
                    && sl.getBlockState(p).isAir()
                    && sl.getBlockState(p.above()).isAir()) {
                return p;
            }
        }
        return null;
    }

    private static boolean isNight(ServerLevel sl) {
        if (sl.dimensionType().hasFixedTime()) return false;
        long t = sl.getDayTime() % 24000L;
        // Both bounds are exclusive: 37000 reduces to 13000 and is not night, while 13001 is.
        // Dimensions with fixed time never count as night.
        return t > 13000L && t < 23000L;
    }

    private static int rollCooldown(RandomSource rnd) {
        return MIN_COOLDOWN + rnd.nextInt(MAX_COOLDOWN - MIN_COOLDOWN + 1);
    }
}
