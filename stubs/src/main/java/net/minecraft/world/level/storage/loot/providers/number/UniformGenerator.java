// Stand-in for net.minecraft.world.level.storage.loot.providers.number.UniformGenerator: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.util.RandomSource;

/** A number drawn uniformly from min..max (inclusive when rounded to whole numbers). */
public record UniformGenerator(float min, float max) {
    public static UniformGenerator between(float min, float max) { return new UniformGenerator(min, max); }

    public int getInt(RandomSource random) {
        int lo = Math.round(min), hi = Math.round(max);
        return hi <= lo ? lo : lo + random.nextInt(hi - lo + 1);
    }
}
