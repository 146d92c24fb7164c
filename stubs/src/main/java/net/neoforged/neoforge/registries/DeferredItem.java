// Stand-in for net.neoforged.neoforge.registries.DeferredItem: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class DeferredItem<T extends Item> extends DeferredHolder<Item, T> implements net.minecraft.world.level.ItemLike {
    protected DeferredItem(ResourceLocation id, Supplier<? extends T> factory) { super(id, factory); }

    @Override
    public Item asItem() { return get(); }
}
