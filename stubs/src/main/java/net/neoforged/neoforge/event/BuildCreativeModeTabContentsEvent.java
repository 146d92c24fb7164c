// Stand-in for net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.ItemLike;

public class BuildCreativeModeTabContentsEvent extends net.neoforged.bus.api.Event {
    private final ResourceKey<CreativeModeTab> tabKey;
    private final List<ItemLike> entries = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey) { this.tabKey = tabKey; }

    public ResourceKey<CreativeModeTab> getTabKey() { return tabKey; }

    public void accept(ItemLike item) { entries.add(item); }

    /** What the listeners added to the tab, in order. */
    public List<ItemLike> getEntries() { return entries; }
}
