// Stand-in for net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;

public class RegisterSpawnPlacementsEvent extends net.neoforged.bus.api.Event {
    /**
     * NeoForge also has AND and OR.
     */
    public enum Operation {
        /** The new placement replaces any earlier one. */
        REPLACE
    }

    /** The stand-in spawns no mobs naturally, so it keeps no placement rules. */
    public <T extends Entity> void register(EntityType<T> entityType, SpawnPlacementType placementType, Heightmap.Types heightmap,
                                            SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
    }
}
