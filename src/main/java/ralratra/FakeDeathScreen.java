/*
 * On each server-side player death, sends that player a DeathAnimationPacket without cancelling
 * the event, so the normal death still goes ahead.
 */
package ralratra;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public final class FakeDeathScreen {

    private FakeDeathScreen() {}

    public static void register() {
        NeoForge.EVENT_BUS.addListener(FakeDeathScreen::onDeath);
    }

    private static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        PacketDistributor.sendToPlayer(player, new DeathAnimationPacket());
    }
}
