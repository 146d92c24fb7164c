package ralratra;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Dźwiękowy feedback o najbliższym horror mobie w promieniu 24 bloków.
 *
 * Dźwięk + interwał zależą od dystansu: im bliżej, tym częściej, głośniej
 * i niżej. Poniżej 8 bloków gracz słyszy dodatkowo heartbeat.
 */
public final class ProximityWhispers {

    private static final double MAX_RANGE = 24.0;
    private static final double NEAR_RANGE = 8.0;

    private ProximityWhispers() {}

    public static void register() {
        NeoForge.EVENT_BUS.addListener(ProximityWhispers::onTick);
    }

    private static boolean isHorrorMob(Mob m) {
        return m instanceof ShadowEntity
                || m instanceof NullEntity
                || m instanceof ShamblerEntity
                || m instanceof MimicEntity
                || m instanceof ScreamerEntity;
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.isAlive() || player.isSpectator()) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        // tick co 10 ticków
        if (player.tickCount % 10 != 0) return;

        AABB box = player.getBoundingBox().inflate(MAX_RANGE);
        // The AABB is a cube, so its corners reach past 24 blocks. The distance check below trims
        // it to a true sphere.
        List<Mob> mobs = level.getEntitiesOfClass(Mob.class, box, ProximityWhispers::isHorrorMob);
        if (mobs.isEmpty()) return;

        // najbliższy
        Mob closest = null;
        double closestDist = Double.MAX_VALUE;
        for (Mob m : mobs) {
            double d = m.distanceTo(player);
            if (d < closestDist) { closestDist = d; closest = m; }
        }
        if (closest == null || closestDist > MAX_RANGE) return;

        // interwał: 120 ticków daleko → 20 blisko
        double proximityFactor = 1.0 - (closestDist / MAX_RANGE); // 1.0 w 0, 0.0 w 24
        // Example: a mob at 12 blocks gives factor 0.5 and interval 70. The interval is kept a
        // multiple of the 10-tick gate above, so it fires every interval ticks.
        int interval = (int) (120 - (proximityFactor * 100)) / 10 * 10;
        // The Math.max floor is never reached here, because a factor between 0 and 1 keeps the
        // interval between 20 and 120.
        if (player.tickCount % Math.max(20, interval) != 0) return;

        float volume = (float) (0.30 + proximityFactor * 0.70);  // 0.30 → 1.0
        // The pitch runs from 0.85 far away down to 0.50 when touching.
        float pitch = (float) (0.85 - proximityFactor * 0.35);   // niższy blisko

        // Shadow and Mimic mobs fall through to default and get the same footsteps as NullEntity.
        SoundEvent sound = switch (closest) {
            case NullEntity ignored -> RalraTra.PHANTOM_FOOTSTEPS.get();
            case ScreamerEntity ignored -> SoundEvents.WARDEN_LISTENING_ANGRY;
            case ShamblerEntity ignored -> SoundEvents.ZOMBIE_AMBIENT;
            default -> RalraTra.PHANTOM_FOOTSTEPS.get();
        };

        Vec3 mobPos = closest.position();
        // A null player means everyone nearby hears the sound at the mob's position, including the
        // player it was picked for.
        level.playSound(null,
                mobPos.x, mobPos.y, mobPos.z,
                sound, SoundSource.HOSTILE, volume, pitch);

        // Heartbeat dla gracza jeśli obok
        if (closestDist < NEAR_RANGE) {
            // playNotifySound goes only to this player, unlike the world sound above.
            player.playNotifySound(SoundEvents.WARDEN_HEARTBEAT, SoundSource.HOSTILE, 0.4f, 0.7f);
        }
    }
}
