package ralratra;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Server-side helpers used to mirror local horror escalation events to nearby players.
 */
public final class HorrorSync {

    /**
     * The radius is in blocks and measured by straight-line distance.
     */
    private static final float WITNESS_RADIUS = 32f;

    private HorrorSync() {}

    /**
     * Notify every other living player within {@link #WITNESS_RADIUS} blocks of the given
     * victim that a horror event fired on them.
     */
    public static void notifyNearby(ServerPlayer victim, int type) {
        // Only the victim's level is searched, so players in other dimensions never get the
        // packet. The victim and any dead players are left out.
        String name = victim.getName().getString();
        victim.serverLevel().players().stream()
                .filter(p -> p != victim
                        && p.distanceTo(victim) <= WITNESS_RADIUS
                        && p.isAlive())
                .forEach(watcher -> PacketDistributor.sendToPlayer(watcher,
                        new HorrorWitnessPacket(type, name)));
    }
}
