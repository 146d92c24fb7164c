// Stand-in for net.minecraft.util.RandomSource: plain replacement of the members the mod calls (host not served here).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    int nextInt(int bound);
    float nextFloat();
    double nextDouble();
    boolean nextBoolean();

    /** A fresh source; its seed comes from the host's seed source, so a seeded run repeats. */
    static RandomSource create() { return create(Seeds.next()); }

    static RandomSource create(long seed) { return new JavaRandom(new Random(seed)); }

    /** Seeds every later create(); the host calls it with its configured seed. */
    static void seedAll(long seed) { Seeds.SOURCE.setSeed(seed); }

    final class Seeds {
        private static final Random SOURCE = new Random();
        private Seeds() {}
        private static synchronized long next() { return SOURCE.nextLong(); }
    }

    record JavaRandom(Random random) implements RandomSource {
        @Override public int nextInt(int bound) { return random.nextInt(bound); }
        @Override public float nextFloat() { return random.nextFloat(); }
        @Override public double nextDouble() { return random.nextDouble(); }
        @Override public boolean nextBoolean() { return random.nextBoolean(); }
    }
}
