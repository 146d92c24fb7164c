// Stand-in for net.minecraft.world.level.storage.loot.functions.SetItemCountFunction: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;

public record SetItemCountFunction(UniformGenerator count) {
    public static SetItemCountFunction setCount(UniformGenerator count) { return new SetItemCountFunction(count); }

    /**
     * Replaces the current count; no add mode.
     */
    public int apply(int current, RandomSource random) { return count.getInt(random); }
}
