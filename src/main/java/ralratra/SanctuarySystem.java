package ralratra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Sanctuaries — the protection half of the building system.
 * <p>
 * Within reach of any ward totem, the player:
 * <ul>
 *   <li>slowly regains sanity,</li>
 *   <li>has repellable horror mobs pushed away and their targets cleared,</li>
 *   <li>completes the "Sanctuary Built" objective on first entry.</li>
 * </ul>
 */
public final class SanctuarySystem {
    private SanctuarySystem() {}

    private static final int SCAN_INTERVAL = 30;       // 1.5 s — totem sweep cadence
    private static final int SCAN_RADIUS = 10;
    private static final int SAFE_RADIUS = 9;          // protection radius around a totem
    /**
     * Holds only the result of the last scan. isProtected reads it, so the value can lag by up to
     * 30 ticks.
     */
    private static final Map<UUID, Boolean> IN_SANCTUARY = new HashMap<>();

    public static void register() {
        NeoForge.EVENT_BUS.addListener(SanctuarySystem::onTick);
    }

    // ---- shared lookups ----

    /** True if this player was protected by a ward totem at the last scan. */
    public static boolean isProtected(ServerPlayer player) {
        return IN_SANCTUARY.getOrDefault(player.getUUID(), false);
    }

    /** Scans right now for a ward totem within reach of the player. */
    public static boolean isInSanctuaryNow(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)) return false;
        Vec3 pp = player.position();
        for (BlockPos totem : findWardTotems(level, player.blockPosition())) {
            // Compares squared distances, so a value of 81 or less means within 9 blocks of the
            // totem's centre.
            if (totem.getCenter().distanceToSqr(pp) <= SAFE_RADIUS * SAFE_RADIUS) {
                return true;
            }
        }
        return false;
    }

    // ---- per-tick systems ----

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.isAlive() || player.isSpectator()) return;
        if (!(player.level() instanceof ServerLevel level)) return;
        // Runs once every 30 ticks for each player, timed off that player's own tickCount.
        if (player.tickCount % SCAN_INTERVAL != 5) return;

        // The scan radius (10) is larger than the safe radius (9), so totems just out of reach
        // still show particles.
        List<BlockPos> totems = findWardTotems(level, player.blockPosition());
        UUID id = player.getUUID();
        boolean wasIn = IN_SANCTUARY.getOrDefault(id, false);
        boolean safe = false;

        Vec3 pp = player.position();
        for (BlockPos totem : totems) {
            if (totem.getCenter().distanceToSqr(pp) <= SAFE_RADIUS * SAFE_RADIUS) { safe = true; break; }
        }

        // Faint "warded" particles around every totem found near the player.
        for (BlockPos totem : totems) {
            level.sendParticles(ParticleTypes.SOUL, totem.getX() + 0.5, totem.getY() + 0.9, totem.getZ() + 0.5,
                    2, 0.2, 0.3, 0.2, 0.01);
        }

        if (safe) {
            // Sanity regen + soft repel for the whole safe window.
            SanitySystem.restoreSanityPercent(player, 2);
            repelMobs(level, totems);
            // The message, sound and objective fire only on entering protection, not on every
            // scan.
            if (!wasIn) {
                player.sendSystemMessage(Component.literal("<Whisper> you are protected here. for now.")
                        .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 0.4F, 1.6F);
                markSanctuaryObjective(player);
            }
            IN_SANCTUARY.put(id, true);
        } else {
            // Warns only on the scan where the player goes from protected to unprotected.
            if (wasIn) {
                player.sendSystemMessage(Component.literal("<Whisper> you left the salt. he noticed.")
                        .withStyle(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
            }
            IN_SANCTUARY.put(id, false);
        }
    }

    /** Completes the sanctuary escape objective for this player. */
    private static void markSanctuaryObjective(ServerPlayer player) {
        EscapeProgress.complete(player, "ralratra_obj_sanctuary", "you built a sanctuary.");
    }

    // ---- helpers ----

    private static List<BlockPos> findWardTotems(ServerLevel level, BlockPos center) {
        List<BlockPos> out = new ArrayList<>();
        Block ward = RalraTra.WARD_TOTEM.get();
        for (int dx = -SCAN_RADIUS; dx <= SCAN_RADIUS; dx++) {
            for (int dy = -SCAN_RADIUS; dy <= SCAN_RADIUS; dy++) {
                for (int dz = -SCAN_RADIUS; dz <= SCAN_RADIUS; dz++) {
                    BlockPos p = center.offset(dx, dy, dz);
                    if (level.getBlockState(p).is(ward)) {
                        out.add(p.immutable());
                        // Stops at 16 totems. Any later totem in scan order is ignored for both
                        // safety and repelling, even if it would protect the player.
                        if (out.size() >= 16) return out; // hard cap for bounded cost
                    }
                }
            }
        }
        return out;
    }

    /**
     * Soft boundary: any repellable mob inside a totem's safe radius is pushed
     * back out and its target cleared. Movement nudges, not teleports.
     */
    private static void repelMobs(ServerLevel level, List<BlockPos> totems) {
        for (BlockPos totem : totems) {
            // The box is a cube, so mobs in its corners, more than 9 blocks from the centre, are
            // repelled as well.
            AABB box = new AABB(totem).inflate(SAFE_RADIUS);
            List<Mob> mobs =
                    level.getEntitiesOfClass(Mob.class, box, SanctuarySystem::isRepellable);
            Vec3 c = totem.getCenter();
            for (Mob m : mobs) {
                Vec3 away = m.position().subtract(c);
                double dist = away.length();
                // A mob almost at the centre gets a fixed +X direction, which avoids dividing by a
                // near-zero length.
                if (dist < 0.1) away = new Vec3(1, 0, 0); else away = away.scale(1.0 / dist);
                // Adds to the mob's current velocity, so a mob inside several totems' ranges is
                // pushed once per totem.
                m.setDeltaMovement(m.getDeltaMovement().add(away.scale(0.45)).add(0, 0.12, 0));
                m.hurtMarked = true;
                m.setTarget(null);
                // Particles appear only when the mob's tickCount is a multiple of 20 on a scan
                // tick, which does not happen on every scan.
                if (m.tickCount % 20 == 0) {
                    level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, m.getX(), m.getY() + 1.0, m.getZ(),
                            4, 0.2, 0.3, 0.2, 0.02);
                }
            }
        }
    }

    private static boolean isRepellable(Mob m) {
        // Checked before the other types, so these entities are never repelled.
        if (m instanceof NullEntity) return false; // null entities are never repelled
        return m instanceof ShadowEntity || m instanceof ShamblerEntity
                || m instanceof MimicEntity || m instanceof ScreamerEntity;
    }
}
