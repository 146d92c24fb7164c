// Stand-in for net.minecraft.world.item.ItemCooldowns: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/** Per item type: the tick at which its cooldown ends, counted by this object's own ticks. */
public class ItemCooldowns {
    private final Map<Item, Integer> endTicks = new HashMap<>();
    private int tickCount;

    public void addCooldown(Item item, int ticks) { endTicks.put(item, tickCount + ticks); }
    public boolean isOnCooldown(Item item) { return endTicks.containsKey(item); }

    public void tick() {
        tickCount++;
        endTicks.values().removeIf(end -> end <= tickCount);
    }
}
