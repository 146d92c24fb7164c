package ralratra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * The Watcher at the Window.
 *
 * A ShadowEntity appears against the outside of a glass block or pane near the
 * player, stands perfectly still for 14 ticks, then despawns.
 *
 * No sound. No warning. Just there, and then not.
 */
public final class WatcherAtTheWindow {

    private WatcherAtTheWindow() {}

    private static final int MIN_COOLDOWN = 4_800;  // 4–9 minutes
    private static final int MAX_COOLDOWN = 10_800;
    private static final int WATCHER_TTL  = 14;     // ticks the entity stays visible
    private static final int SCAN_RADIUS  = 5;

    private static final Map<UUID, Integer> COOLDOWN = new HashMap<>();

    /**
     * Tracks one spawned shadow and how many server ticks it has left before removal.
     */
    private static final class ActiveWatcher {
        final ShadowEntity shadow;
        int ttl;
        ActiveWatcher(ShadowEntity shadow, int ttl) {
            this.shadow = shadow;
            this.ttl    = ttl;
        }
    }

    /**
     * Shared across all players and dimensions; only touched from the server tick and player tick
     * handlers.
     */
    private static final List<ActiveWatcher> ACTIVE = new ArrayList<>();

    public static void register() {
        NeoForge.EVENT_BUS.addListener(WatcherAtTheWindow::onPlayerTick);
        NeoForge.EVENT_BUS.addListener(WatcherAtTheWindow::onServerTick);
    }

    private static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.isAlive() || player.isSpectator()) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        UUID id = player.getUUID();
        int cd = COOLDOWN.getOrDefault(id, -1);
        // First sight of a player rolls a full cooldown, so no watcher appears straight after
        // joining.
        if (cd < 0) { COOLDOWN.put(id, roll(player.getRandom())); return; }
        if (cd > 0) { COOLDOWN.put(id, cd - 1); return; }

        // Try to spawn a watcher near a glass pane
        if (trySpawnWatcher(level, player)) {
            // Cooldown resets only after an entity was actually added; a failed create or add
            // takes the shorter retry path.
            COOLDOWN.put(id, roll(player.getRandom()));
        } else {
            // No suitable window found — try again sooner
            COOLDOWN.put(id, 600 + player.getRandom().nextInt(600));
        }
    }

    private static void onServerTick(ServerTickEvent.Post event) {
        Iterator<ActiveWatcher> it = ACTIVE.iterator();
        while (it.hasNext()) {
            ActiveWatcher w = it.next();
            // Counts server ticks, not player ticks, so a 14 TTL is 14 server ticks regardless of
            // player count.
            w.ttl--;
            // Also drops entries whose shadow died or was removed elsewhere, so the list cannot
            // hold dead entities.
            if (w.ttl <= 0 || !w.shadow.isAlive()) {
                if (w.shadow.isAlive()) w.shadow.discard();
                it.remove();
            }
        }
    }

    // ── Window finding ────────────────────────────────────────────────────────

    private static boolean trySpawnWatcher(ServerLevel level, ServerPlayer player) {
        BlockPos playerPos = player.blockPosition();
        RandomSource rnd = player.getRandom();

        // Collect candidate glass pane → outside direction pairs
        List<WindowSpot> spots = new ArrayList<>();
        // Scans an 11 by 6 by 11 box, 726 positions, on the tick the cooldown expires.
        for (int dx = -SCAN_RADIUS; dx <= SCAN_RADIUS; dx++) {
            for (int dy = -2; dy <= 3; dy++) {
                for (int dz = -SCAN_RADIUS; dz <= SCAN_RADIUS; dz++) {
                    BlockPos bp = playerPos.offset(dx, dy, dz);
                    if (!isGlass(level, bp)) continue;
                    // Find which side faces outside (where we spawn)
                    Direction outside = findOutsideDirection(level, bp);
                    if (outside != null) {
                        spots.add(new WindowSpot(bp, outside));
                    }
                }
            }
        }
        if (spots.isEmpty()) return false;

        WindowSpot spot = spots.get(rnd.nextInt(spots.size()));
        // The watcher drops up to 4 blocks through air toward the ground outside the window
        BlockPos floor = spot.pos.relative(spot.outside);
        // Moves down at most four blocks while the block below is air; if the block under the
        // window is already solid the shadow stands at window height.
        for (int i = 0; i < 4; i++) {
            BlockPos below = floor.below();
            if (level.getBlockState(below).isAir()) floor = below;
            else break;
        }

        ShadowEntity shadow = RalraTra.SHADOW.get().create(level);
        if (shadow == null) return false;
        double cx = floor.getX() + 0.5, cy = floor.getY(), cz = floor.getZ() + 0.5;

        // Face toward the player
        double dx = player.getX() - cx, dz = player.getZ() - cz;
        // Minecraft yaw: atan2(-dx, dz) in degrees, so a player due south (+z) gives 0 and due
        // west (-x) gives 90.
        float yaw = (float) (Math.atan2(-dx, dz) * (180.0 / Math.PI));
        shadow.moveTo(cx, cy, cz, yaw, 0f);
        // With no AI, invulnerable and silent, the shadow stays still and makes no noise for its
        // short life.
        shadow.setNoAi(true);
        shadow.setInvulnerable(true);
        shadow.setSilent(true);

        if (!level.addFreshEntity(shadow)) return false;
        ACTIVE.add(new ActiveWatcher(shadow, WATCHER_TTL));
        return true;
    }

    private static boolean isGlass(ServerLevel level, BlockPos pos) {
        // Unloaded positions are skipped so the scan never loads chunks.
        if (!level.isLoaded(pos)) return false;
        BlockState s = level.getBlockState(pos);
        if (s.isAir()) return false;
        ResourceLocation key = BuiltInRegistries.BLOCK.getKey(s.getBlock());
        if (key == null) return false;
        String path = key.getPath();
        // Matches any block whose registry path contains "glass" or "pane", including every glass
        // colour and pane variant.
        return path.contains("glass") || path.contains("pane");
    }

    /**
     * Returns the horizontal direction whose adjacent air block has the most sky light,
     * or null if no such neighbour has a sky light of at least 4.
     */
    private static Direction findOutsideDirection(ServerLevel level, BlockPos glassPos) {
        Direction best = null;
        int bestSky = -1;
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos out = glassPos.relative(dir);
            if (!level.isLoaded(out)) continue;
            if (!level.getBlockState(out).isAir()) continue;
            // Brightest sky-lit air side is taken as outside; interior air beside the glass
            // normally has less sky light.
            int sky = level.getBrightness(LightLayer.SKY, out);
            if (sky > bestSky) { bestSky = sky; best = dir; }
        }
        // Below 4 the window is treated as having no outside, for instance glass deep underground.
        return bestSky >= 4 ? best : null;
    }

    private static int roll(RandomSource rnd) {
        return MIN_COOLDOWN + rnd.nextInt(MAX_COOLDOWN - MIN_COOLDOWN + 1);
    }

    private record WindowSpot(BlockPos pos, Direction outside) {}
}
