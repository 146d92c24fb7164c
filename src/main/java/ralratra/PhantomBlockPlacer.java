package ralratra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * PHANTOM BLOCK CHANGES — the map quietly grows things that shouldn't be there.
 *
 * <p>The first placement comes 10-20 minutes after the player is first seen,
 * then every 15-30 minutes. The placer picks a spot 8-16 blocks behind the
 * player (up to 3 blocks to either side), and if the surface there is air on
 * top of a solid block, it places one block from a small pool of "wrong"
 * materials. After 60 seconds the spot is reverted.</p>
 *
 * <p>The change is a plain server-side block change — no new items, no
 * custom packets.</p>
 */
public final class PhantomBlockPlacer {
    private PhantomBlockPlacer() {}

    private static final Random RNG = new Random();
    private static final Map<UUID, Long> NEXT_TRIGGER = new ConcurrentHashMap<>();
    /**
     * Placements still showing, each holding the block it replaced. The list is shared across all
     * players and levels.
     */
    private static final List<Placement> ACTIVE = new ArrayList<>();

    /**
     * restoreAt is wall-clock milliseconds, not ticks.
     */
    private record Placement(ServerLevel level, BlockPos pos, BlockState original, long restoreAt) {}

    public static void register() {
        NeoForge.EVENT_BUS.addListener(PhantomBlockPlacer::onTick);
        // A server stop restores every placement still showing, so none is saved with the world.
        NeoForge.EVENT_BUS.addListener((ServerStoppingEvent event) -> {
            // Flag 3 sends a block update and syncs clients. Spots in unloaded chunks are skipped,
            // but the list is still cleared.
            for (Placement p : ACTIVE) if (p.level.isLoaded(p.pos)) p.level.setBlock(p.pos, p.original, 3);
            ACTIVE.clear();
        });
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Runs only on ticks where tickCount % 20 == 5, i.e. once a second per player.
        if (player.tickCount % 20 != 5) return;

        long now = System.currentTimeMillis();

        // Restore expired placements first so the world snaps back predictably.
        Iterator<Placement> it = ACTIVE.iterator();
        while (it.hasNext()) {
            Placement p = it.next();
            if (now >= p.restoreAt) {
                if (p.level.isLoaded(p.pos)) {
                    p.level.setBlock(p.pos, p.original, 3);
                }
                it.remove();
            }
        }

        if (!(player.level() instanceof ServerLevel level)) return;

        UUID id = player.getUUID();
        // -1 marks a player not yet seen. The first sighting only schedules a time: now + 600,000
        // ms + up to 600,000 ms, i.e. 10..20 minutes.
        long next = NEXT_TRIGGER.getOrDefault(id, -1L);
        if (next < 0) {
            // 10-20 minutes to first placement.
            NEXT_TRIGGER.put(id, now + 10L * 60_000L + (long) (RNG.nextDouble() * 10L * 60_000L));
            return;
        }
        if (now < next) return;
        // 15-30 minutes between placements.
        NEXT_TRIGGER.put(id, now + 15L * 60_000L + (long) (RNG.nextDouble() * 15L * 60_000L));

        attemptPlacement(player, level, now);
    }

    private static void attemptPlacement(ServerPlayer player, ServerLevel level, long now) {
        // Direction the player's facing, as a pure horizontal unit vector.
        Vec3 lookDir = player.getLookAngle();
        Vec3 horizDir = new Vec3(lookDir.x, 0.0, lookDir.z);
        // Looking almost straight up or down leaves no usable horizontal direction, so this round
        // is skipped.
        if (horizDir.lengthSqr() < 1e-4) return;
        horizDir = horizDir.normalize();

        // Try a few candidate positions; give up if none is workable.
        for (int attempt = 0; attempt < 4; attempt++) {
            double dist = 8.0 + (RNG.nextDouble() * 8.0);             // 8..16 blocks
            double sideOffset = (RNG.nextDouble() - 0.5) * 6.0;       // ±3 blocks
            // horizDir turned 90 degrees in the horizontal plane; used for the sideways offset.
            Vec3 perp = new Vec3(-horizDir.z, 0.0, horizDir.x);
            Vec3 target = player.position()
                    .add(horizDir.scale(-dist))                       // -dist: behind the player
                    .add(perp.scale(sideOffset));
            int bx = (int) Math.floor(target.x);
            int bz = (int) Math.floor(target.z);
            // Only spots whose chunk is already loaded are used; no chunk is loaded for this.
            if (!level.hasChunkAt(new BlockPos(bx, 64, bz))) continue;

            // Surface height from the heightmap (ignoring leaves).
            int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bx, bz);
            BlockPos placePos = new BlockPos(bx, surfaceY, bz);
            BlockPos belowPos = placePos.below();
            BlockState below = level.getBlockState(belowPos);
            BlockState atPos = level.getBlockState(placePos);
            // The original saved is the air found here, and restoring writes that back.
            if (below.isSolid() && atPos.isAir()) {
                BlockState creepy = CREEPY[RNG.nextInt(CREEPY.length)];
                level.setBlock(placePos, creepy, 3);
                ACTIVE.add(new Placement(level, placePos, atPos, now + 60_000L));
                return;
            }
        }
    }

    /** Out-of-place blocks set on top of the surface: a soul sand patch,
     *  a cobweb, netherrack in plains ground, dark soul soil, a single
     *  red mushroom growing out of clean grass. */
    private static final BlockState[] CREEPY = {
        Blocks.SOUL_SAND.defaultBlockState(),
        Blocks.COBWEB.defaultBlockState(),
        Blocks.NETHERRACK.defaultBlockState(),
        Blocks.SOUL_SOIL.defaultBlockState(),
        Blocks.RED_MUSHROOM.defaultBlockState()
    };
}
