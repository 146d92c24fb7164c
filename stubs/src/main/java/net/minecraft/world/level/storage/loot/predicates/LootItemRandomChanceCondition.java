// Stand-in for net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.util.RandomSource;

public record LootItemRandomChanceCondition(float probability) {
    public static LootItemRandomChanceCondition randomChance(float probability) { return new LootItemRandomChanceCondition(probability); }

    public boolean test(RandomSource random) { return random.nextFloat() < probability; }
}
