// Stand-in for net.neoforged.neoforge.registries.DeferredBlock: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class DeferredBlock<T extends Block> extends DeferredHolder<Block, T> implements net.minecraft.world.level.ItemLike {
    protected DeferredBlock(ResourceLocation id, Supplier<? extends T> factory) { super(id, factory); }

    @Override
    public Item asItem() { return get().asItem(); }
}
