/*
 * Runs a server-side mimic scare from each player's post-tick event. onTick first has tickActive
 * age and check every tracked stand, then counts down that player's cooldown. Once the cooldown
 * reaches zero, each tick has a 1-in-30 chance to call spawnMimic, which picks a point on a
 * 30-to-50-block ring, asks findGround for a standable spot in that column, and adds an unsaved,
 * equipped armor stand facing the player. COOLDOWN (per player) and ACTIVE (per stand) are static
 * maps shared by all players, and rollCooldown refills the cooldown after every passed chance
 * roll.
 */
package ralratra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Rzadki, psychiczny horror: armor stand udający gracza (head + żelazny pancerz),
 * który pojawia się daleko od gracza — ZNIKA gdy spojrzysz na niego
 * (albo sam po upływie czasu).
 *
 * Random cooldown (default 2–5 min, przy sanity<30 od 45 s do 2 min). Po upływie
 * cooldownu każdy tick ma szansę 1/30 na spawn, 30–50 bloków od gracza. Auto-despawn
 * po 60s lub gdy gracz podchodzi na ≤12 bloków.
 *
 * Hark: tylko server-side — armor stand jest zwykłym entity, klient widzi go normalnie.
 * Zero rendererów, zero grafiki. Achievement "mimic" przy spawnie.
 */
public final class PlayerMimic {

    private PlayerMimic() {}

    /**
     * Ticks left before the player may roll for a spawn. A missing entry reads as -1, so a
     * player's first tracked tick only seeds a cooldown and returns; entries are never removed in
     * this class.
     */
    private static final Map<UUID, Integer> COOLDOWN = new HashMap<>();
    /**
     * Keyed by the armor stand's UUID, not the player's. Every player's tick walks every entry, so
     * any nearby player in the mimic's level can make it vanish; the TTL drops once per game tick.
     */
    private static final Map<UUID, Mimic> ACTIVE = new HashMap<>();

    /**
     * Game ticks at 20 per second: rollCooldown picks 2400 to 6000 ticks normally and 900 to 2400
     * when sanity is below 30.
     */
    private static final int MIN_COOLDOWN = 20 * 60 * 2;   // 2 min
    private static final int MAX_COOLDOWN = 20 * 60 * 5;   // 5 min
    private static final int MIN_COOLDOWN_LOW = 20 * 45;   // 45 s przy niskim sanity
    private static final int MAX_COOLDOWN_LOW = 20 * 60 * 2;

    private static final int SPAWN_CHANCE_DENOM = 30;

    private static final double SPAWN_MIN = 30.0;
    private static final double SPAWN_MAX = 50.0;
    private static final double DESPAWN_RADIUS_SQ = 12.0 * 12.0;
    /**
     * Cosine of a cone around the view direction: 0.90 means the stand's mid-height must lie
     * within about 26 degrees of where the player looks.
     */
    private static final double LOOK_DOT_THRESHOLD = 0.90;
    private static final int MAX_TTL = 20 * 60; // 60s

    /**
     * lastTick holds the level game time of the last TTL decrement, so several players ticking in
     * one game tick lower ttl only once.
     */
    private static final class Mimic {
        final ArmorStand stand;
        int ttl = MAX_TTL;
        long lastTick = -1L;
        Mimic(ArmorStand stand) { this.stand = stand; }
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(PlayerMimic::onTick);
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.isAlive() || player.isSpectator()) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        // Runs before the cooldown branches, so expiry and look checks happen on every tick,
        // including ticks that return early below.
        tickActive(level, player);

        UUID id = player.getUUID();
        int remaining = COOLDOWN.getOrDefault(id, -1);
        if (remaining < 0) {
            COOLDOWN.put(id, rollCooldown(player, player.getRandom()));
            return;
        }
        if (remaining > 0) {
            COOLDOWN.put(id, remaining - 1);
            return;
        }

        RandomSource rnd = player.getRandom();
        if (rnd.nextInt(SPAWN_CHANCE_DENOM) != 0) return;

        spawnMimic(level, player);
        // The cooldown is rerolled even when spawnMimic found no ground and placed nothing.
        COOLDOWN.put(id, rollCooldown(player, rnd));
    }

    private static void tickActive(ServerLevel level, ServerPlayer player) {
        if (ACTIVE.isEmpty()) return;
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();

        // Entries are removed through the iterator so the map can be edited mid-loop; stands are
        // collected and discarded only after the loop ends.
        Iterator<Map.Entry<UUID, Mimic>> it = ACTIVE.entrySet().iterator();
        List<ArmorStand> toDiscard = new ArrayList<>();
        while (it.hasNext()) {
            var entry = it.next();
            Mimic m = entry.getValue();
            ArmorStand s = m.stand;
            if (s.isRemoved() || !s.isAlive()) { it.remove(); continue; }
            long now = s.level().getGameTime();
            // Game time comes from the stand's own level, so the TTL falls once per game tick no
            // matter how many players run this loop.
            if (m.lastTick != now) { m.lastTick = now; m.ttl--; }
            // Expiry is checked before the level comparison, so a stand times out even when the
            // ticking player is in another dimension.
            if (m.ttl <= 0) {
                toDiscard.add(s);
                it.remove();
                continue;
            }
            if (s.level() != level) continue;
            double dx = s.getX() - player.getX();
            double dy = s.getY() - player.getY();
            double dz = s.getZ() - player.getZ();
            double distSq = dx * dx + dy * dy + dz * dz;
            if (distSq <= DESPAWN_RADIUS_SQ) {
                toDiscard.add(s);
                it.remove();
                continue;
            }
            // vanish if looked at directly
            if (player.level() == level && distSq > 1.0) {
                // Aims from the eye at the stand's vertical middle and normalizes, so the dot with
                // the unit look vector is the cosine of the angle between them. A stand dead ahead
                // gives 1.0; one 30 degrees off gives about 0.87 and stays.
                Vec3 toStand = new Vec3(
                        s.getX() - eye.x,
                        s.getY() + s.getBbHeight() * 0.5 - eye.y,
                        s.getZ() - eye.z
                ).normalize();
                double dot = look.dot(toStand);
                if (dot >= LOOK_DOT_THRESHOLD && player.hasLineOfSight(s)) {
                    toDiscard.add(s);
                    it.remove();
                }
            }
        }
        for (ArmorStand s : toDiscard) {
            if (!s.isRemoved()) s.discard();
        }
    }

    /**
     * Example: angle 0 and a random 0.5 give dist 40, placing the column 40 blocks along +X from
     * the player, at the player's height.
     */
    private static void spawnMimic(ServerLevel level, ServerPlayer player) {
        RandomSource rnd = player.getRandom();
        double ang = rnd.nextDouble() * Math.PI * 2.0;
        double dist = SPAWN_MIN + rnd.nextDouble() * (SPAWN_MAX - SPAWN_MIN);
        double sx = player.getX() + Math.cos(ang) * dist;
        double sz = player.getZ() + Math.sin(ang) * dist;

        // findGround searches this column starting from the player's Y; if no standable spot is
        // found, this spawn is cancelled.
        BlockPos column = BlockPos.containing(sx, player.getY(), sz);
        BlockPos ground = findGround(level, column, (int) player.getY());
        if (ground == null) return;

        // The stand is never written to disk, so an unloaded chunk or a server stop does not keep it.
        ArmorStand stand = new ArmorStand(EntityType.ARMOR_STAND, level) {
            @Override
            public boolean saveAsPassenger(CompoundTag tag) { return false; }
        };
        if (stand == null) return;
        stand.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.PLAYER_HEAD));
        stand.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
        stand.setItemSlot(EquipmentSlot.LEGS, new ItemStack(Items.IRON_LEGGINGS));
        stand.setItemSlot(EquipmentSlot.FEET, new ItemStack(Items.IRON_BOOTS));
        stand.setShowArms(true);
        stand.setNoBasePlate(true);
        stand.setInvulnerable(true);
        stand.setSilent(true);
        stand.setCustomNameVisible(false);

        double dx = player.getX() - (ground.getX() + 0.5);
        double dz = player.getZ() - (ground.getZ() + 0.5);
        // Minecraft yaw is 0 toward +Z and grows toward -X, so atan2(-dx, dz) turns the stand
        // toward the player. A player 10 blocks away on +Z (dx 0, dz 10) gives 0 degrees.
        float yawToPlayer = (float) Math.toDegrees(Math.atan2(-dx, dz));
        stand.moveTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5, yawToPlayer, 0.0f);

        // Only a stand the level accepted is tracked and earns the achievement.
        if (!level.addFreshEntity(stand)) return;
        ACTIVE.put(stand.getUUID(), new Mimic(stand));
        HorrorAchievements.award(player, "mimic");
    }

    /**
     * Tries the start height and up to 10 blocks below before trying 1 to 6 above, so the first
     * match going down wins. Returns null when none of the 17 heights qualifies.
     */
    private static BlockPos findGround(ServerLevel level, BlockPos near, int startY) {
        int maxUp = 6;
        int maxDown = 10;
        for (int dy = 0; dy <= maxDown; dy++) {
            BlockPos p = new BlockPos(near.getX(), startY - dy, near.getZ());
            if (isStandable(level, p)) return p;
        }
        for (int dy = 1; dy <= maxUp; dy++) {
            BlockPos p = new BlockPos(near.getX(), startY + dy, near.getZ());
            if (isStandable(level, p)) return p;
        }
        return null;
    }

    /**
     * A position qualifies when the block underneath is solid and both the feet and head blocks
     * are air or replaceable, leaving a two-block-tall gap.
     */
    private static boolean isStandable(ServerLevel level, BlockPos feet) {
        BlockState below = level.getBlockState(feet.below());
        BlockState at = level.getBlockState(feet);
        BlockState head = level.getBlockState(feet.above());
        if (!below.isSolid()) return false;
        if (!at.isAir() && !at.canBeReplaced()) return false;
        if (!head.isAir() && !head.canBeReplaced()) return false;
        return true;
    }

    /**
     * Inclusive range: nextInt(max - min + 1) yields 0 to max - min, so normal sanity gives 2400
     * plus 0 to 3600 ticks.
     */
    private static int rollCooldown(ServerPlayer player, RandomSource rnd) {
        int sanity = SanitySystem.getSanityPercent(player);
        int min = sanity < 30 ? MIN_COOLDOWN_LOW : MIN_COOLDOWN;
        int max = sanity < 30 ? MAX_COOLDOWN_LOW : MAX_COOLDOWN;
        return min + rnd.nextInt(max - min + 1);
    }
}
