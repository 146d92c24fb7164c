// Stand-in for net.minecraft.world.level.storage.loot.LootTable: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public class LootTable {
    /** Read and extended by reflection (the mod adds its pool to vanilla chest tables). */
    private final List<LootPool> pools;

    public LootTable(List<LootPool> pools) { this.pools = new ArrayList<>(pools); }

    public List<ItemStack> getRandomItems(RandomSource random) {
        List<ItemStack> out = new ArrayList<>();
        for (LootPool pool : pools) pool.addRandomItems(out::add, random);
        return out;
    }
}
