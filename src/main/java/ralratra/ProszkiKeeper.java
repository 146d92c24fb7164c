/*
 * Makes sure a server player holds at least one proszki item after respawning or logging in. Both
 * events feed the same inventory scan, which adds a single item only when no slot holds one.
 */
package ralratra;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Po odrodzeniu lub zalogowaniu gracz bez proszków w ekwipunku
 * dostaje jedne.
 */
public final class ProszkiKeeper {

    private ProszkiKeeper() {}

    public static void register() {
        NeoForge.EVENT_BUS.addListener(ProszkiKeeper::onRespawn);
        NeoForge.EVENT_BUS.addListener(ProszkiKeeper::onLogin);
    }

    private static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ensureHasProszki(player);
        }
    }

    private static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ensureHasProszki(player);
        }
    }

    /**
     * Scans every slot up to getContainerSize and returns at the first stack of the item, whatever
     * its count.
     */
    private static void ensureHasProszki(ServerPlayer player) {
        Inventory inv = player.getInventory();
        int size = inv.getContainerSize();
        for (int i = 0; i < size; i++) {
            ItemStack stack = inv.getItem(i);
            if (!stack.isEmpty() && stack.getItem() == RalraTra.PROSZKI.get()) return;
        }
        // Adds exactly one item; the boolean result of add is not checked.
        inv.add(new ItemStack(RalraTra.PROSZKI.get()));
    }
}
