// Stand-in for net.neoforged.neoforge.event.LootTableLoadEvent: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Unlike NeoForge's, it is not cancellable and has no setTable.
 */
public class LootTableLoadEvent extends net.neoforged.bus.api.Event {
    private final ResourceLocation name;
    private final LootTable table;

    public LootTableLoadEvent(ResourceLocation name, LootTable table) {
        this.name = name;
        this.table = table;
    }

    public ResourceLocation getName() { return name; }
    public LootTable getTable() { return table; }
}
