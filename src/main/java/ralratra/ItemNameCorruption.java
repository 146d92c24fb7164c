/*
 * Every 90 to 240 seconds of a player's ticks, the display name of one random inventory item is
 * swapped for a dark red italic message, and the old name comes back 4 seconds later. COOLDOWN
 * counts ticks down per player; at zero, tryCorrupt renames a stack and records it in ACTIVE. Each
 * tick then counts down every active entry and calls revert when it expires. Logout and server
 * shutdown revert every pending entry, so no stack stays renamed. Both maps are plain HashMaps
 * touched only from these event handlers.
 */
package ralratra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class ItemNameCorruption {
    private ItemNameCorruption() {}

    /**
     * Cooldown bounds are in ticks: 1800 to 4800 is 90 to 240 seconds at 20 ticks per second.
     */
    private static final int MIN_COOLDOWN = 1800;
    private static final int MAX_COOLDOWN = 4800;
    private static final int CORRUPTION_DURATION = 4 * 20;

    private static final Map<UUID, Integer> COOLDOWN = new HashMap<>();
    private static final Map<UUID, List<Corrupted>> ACTIVE = new HashMap<>();

    /**
     * Keeps the stack object itself, so revert restores it wherever it has moved. slot is used
     * only by isCorrupted, and a null originalName means the stack had no custom name.
     */
    private static final class Corrupted {
        final int slot; final ItemStack stack; final Component originalName; int ticksRemaining;
        Corrupted(int slot, ItemStack stack, Component originalName, int ticks) {
            this.slot = slot; this.stack = stack; this.originalName = originalName; this.ticksRemaining = ticks;
        }
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(ItemNameCorruption::onTick);
        NeoForge.EVENT_BUS.addListener(ItemNameCorruption::onLogout);
        NeoForge.EVENT_BUS.addListener(ItemNameCorruption::onServerStopping);
    }

    private static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        List<Corrupted> actives = ACTIVE.remove(event.getEntity().getUUID());
        if (actives != null) for (Corrupted c : actives) revert(c);
    }

    private static void onServerStopping(ServerStoppingEvent event) {
        for (List<Corrupted> actives : ACTIVE.values()) for (Corrupted c : actives) revert(c);
        ACTIVE.clear();
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // While a player is dead or spectating, both their corruption timers and their cooldown
        // pause.
        if (!player.isAlive() || player.isSpectator()) return;
        UUID id = player.getUUID();

        List<Corrupted> actives = ACTIVE.get(id);
        if (actives != null) {
            Iterator<Corrupted> it = actives.iterator();
            while (it.hasNext()) {
                Corrupted c = it.next();
                c.ticksRemaining--;
                // An entry made with 80 ticks is reverted on the 80th tick after it was created.
                if (c.ticksRemaining <= 0) { revert(c); it.remove(); }
            }
            // Empty lists are dropped so ACTIVE holds only players with a renamed item.
            if (actives.isEmpty()) ACTIVE.remove(id);
        }

        int remaining = COOLDOWN.getOrDefault(id, -1);
        // A player's first tick only rolls a cooldown; no item is renamed on that tick.
        if (remaining < 0) { COOLDOWN.put(id, rollCooldown(player.getRandom())); return; }
        if (remaining > 0) { COOLDOWN.put(id, remaining - 1); return; }

        tryCorrupt(player);
        // The cooldown is re-rolled even when tryCorrupt found no item to rename.
        COOLDOWN.put(id, rollCooldown(player.getRandom()));
    }

    private static void tryCorrupt(ServerPlayer player) {
        Inventory inv = player.getInventory();
        RandomSource rnd = player.getRandom();

        List<Integer> candidates = new ArrayList<>();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (s.isEmpty()) continue;
            // Slots that already hold a renamed item are skipped, so a stack's recorded
            // originalName is never a corrupted name.
            if (isCorrupted(player.getUUID(), i)) continue;
            candidates.add(i);
        }
        if (candidates.isEmpty()) return;

        int slot = candidates.get(rnd.nextInt(candidates.size()));
        ItemStack stack = inv.getItem(slot);

        Component original = stack.get(DataComponents.CUSTOM_NAME);
        String text = pickMessage(CharacterLore.getMarcusName(), rnd);
        Component corrupted = Component.literal(text).withStyle(ChatFormatting.DARK_RED, ChatFormatting.ITALIC);
        stack.set(DataComponents.CUSTOM_NAME, corrupted);

        ACTIVE.computeIfAbsent(player.getUUID(), k -> new ArrayList<>())
                .add(new Corrupted(slot, stack, original, CORRUPTION_DURATION));
    }

    private static boolean isCorrupted(UUID id, int slot) {
        List<Corrupted> list = ACTIVE.get(id);
        if (list == null) return false;
        for (Corrupted c : list) if (c.slot == slot) return true;
        return false;
    }

    private static void revert(Corrupted c) {
        // A stack that has been emptied in the meantime, for example used up, is left as it is.
        if (c.stack.isEmpty()) return;
        if (c.originalName == null) c.stack.remove(DataComponents.CUSTOM_NAME);
        else c.stack.set(DataComponents.CUSTOM_NAME, c.originalName);
    }

    private static String pickMessage(String nick, RandomSource rnd) {
        String[] messages = {
                "help me", "don't", "it sees you", nick, "HE IS HERE",
                "run", "please", "01001000", "i can see you",
                "Null was here", "turn around", "stop", "behind you",
                "day B", "get out"
        };
        return messages[rnd.nextInt(messages.length)];
    }

    private static int rollCooldown(RandomSource rnd) {
        // nextInt(3001) gives 0 to 3000, so the result lies in 1800 to 4800 inclusive.
        return MIN_COOLDOWN + rnd.nextInt(MAX_COOLDOWN - MIN_COOLDOWN + 1);
    }
}
