// Stand-in for net.minecraft.world.entity.SpawnPlacementType: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.entity;

/** Where a mob may spawn naturally; the stand-in spawns no mobs naturally. */
public interface SpawnPlacementType {
}
