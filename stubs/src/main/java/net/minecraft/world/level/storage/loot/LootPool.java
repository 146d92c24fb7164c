// Stand-in for net.minecraft.world.level.storage.loot.LootPool: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;

public class LootPool {
    private final UniformGenerator rolls;
    private final List<LootItemRandomChanceCondition> conditions;
    private final List<LootItem> entries;

    private LootPool(UniformGenerator rolls, List<LootItemRandomChanceCondition> conditions, List<LootItem> entries) {
        this.rolls = rolls;
        this.conditions = List.copyOf(conditions);
        this.entries = List.copyOf(entries);
    }

    public static Builder lootPool() { return new Builder(); }

    /** Unless a condition fails, rolls the pool: each roll picks one entry by weight. */
    public void addRandomItems(Consumer<ItemStack> out, RandomSource random) {
        for (LootItemRandomChanceCondition c : conditions) if (!c.test(random)) return;
        int total = 0;
        for (LootItem e : entries) total += e.getWeight();
        if (total <= 0) return;
        // Minecraft also adds bonus rolls scaled by luck, adjusts entry weights by quality and
        // luck, and applies pool functions; this stub does none of these.
        int n = rolls.getInt(random);
        for (int i = 0; i < n; i++) {
            int pick = random.nextInt(total);
            for (LootItem e : entries) {
                pick -= e.getWeight();
                if (pick < 0) { out.accept(e.createItemStack(random)); break; }
            }
        }
    }

    public static class Builder {
        private UniformGenerator rolls = UniformGenerator.between(1, 1);
        private final List<LootItemRandomChanceCondition> conditions = new ArrayList<>();
        private final List<LootItem> entries = new ArrayList<>();

        public Builder setRolls(UniformGenerator rolls) { this.rolls = rolls; return this; }
        public Builder when(LootItemRandomChanceCondition condition) { conditions.add(condition); return this; }
        public Builder add(LootItem entry) { entries.add(entry); return this; }
        /** The pool's name tells it apart in the data; rolling does not need it. */
        public Builder name(String name) { return this; }
        public LootPool build() { return new LootPool(rolls, conditions, entries); }
    }
}
