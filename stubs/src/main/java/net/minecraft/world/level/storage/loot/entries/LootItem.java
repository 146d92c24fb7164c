// Stand-in for net.minecraft.world.level.storage.loot.entries.LootItem: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;

/** A loot entry giving one item, with a weight among its pool's entries and count functions. */
public class LootItem {
    private final ItemLike item;
    private int weight = 1;
    private final List<SetItemCountFunction> functions = new ArrayList<>();

    private LootItem(ItemLike item) { this.item = item; }

    public static LootItem lootTableItem(ItemLike item) { return new LootItem(item); }

    public LootItem setWeight(int weight) { this.weight = weight; return this; }
    public LootItem apply(SetItemCountFunction function) { functions.add(function); return this; }

    public int getWeight() { return weight; }

    public ItemStack createItemStack(RandomSource random) {
        int count = 1;
        for (SetItemCountFunction f : functions) count = f.apply(count, random);
        return new ItemStack(item, count);
    }
}
