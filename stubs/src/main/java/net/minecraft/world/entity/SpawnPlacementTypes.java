// Stand-in for net.minecraft.world.entity.SpawnPlacementTypes: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.entity;

public interface SpawnPlacementTypes {
    /** Solid ground below, free space for the feet and the head. */
    SpawnPlacementType ON_GROUND = (level, pos, type) ->
            level.getBlockState(pos.below()).isSolid()
            && !level.getBlockState(pos).isSolid()
            && !level.getBlockState(pos.above()).isSolid();
}
