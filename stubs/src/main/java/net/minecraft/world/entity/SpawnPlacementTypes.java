// Stand-in for net.minecraft.world.entity.SpawnPlacementTypes: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.entity;

public interface SpawnPlacementTypes {
    SpawnPlacementType ON_GROUND = new SpawnPlacementType() { };
}
