// Stand-in for net.minecraft.world.entity.SpawnPlacementType: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public interface SpawnPlacementType {
    boolean isSpawnPositionOk(ServerLevel level, BlockPos pos, EntityType<?> type);
}
