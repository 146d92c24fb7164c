// Stand-in for net.minecraft.world.entity.SpawnPlacements: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;

public class SpawnPlacements {
    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean test(EntityType<T> type, ServerLevel level, MobSpawnType spawnType, BlockPos pos, RandomSource random);
    }
}
