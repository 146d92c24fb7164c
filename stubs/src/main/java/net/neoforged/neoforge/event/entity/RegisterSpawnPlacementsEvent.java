// Stand-in for net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.event.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;

public class RegisterSpawnPlacementsEvent extends net.neoforged.bus.api.Event {
    public enum Operation {
        /** The new placement replaces any earlier one. */
        REPLACE,
        /** The spawn is allowed when the earlier predicate or the new one allows it. */
        OR,
        /** The spawn is allowed only when both the earlier predicate and the new one allow it. */
        AND
    }

    public record Placement<T extends Entity>(SpawnPlacementType placementType, Heightmap.Types heightmap,
                                              SpawnPlacements.SpawnPredicate<T> predicate) {
    }

    private final Map<EntityType<?>, Placement<?>> placements = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends Entity> void register(EntityType<T> entityType, SpawnPlacementType placementType, Heightmap.Types heightmap,
                                            SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        Placement<T> existing = (Placement<T>) placements.get(entityType);
        if (existing == null || operation == Operation.REPLACE) {
            placements.put(entityType, new Placement<>(placementType, heightmap, predicate));
            return;
        }
        SpawnPlacements.SpawnPredicate<T> old = existing.predicate();
        SpawnPlacements.SpawnPredicate<T> combined = operation == Operation.AND
                ? (type, level, spawnType, pos, random) -> old.test(type, level, spawnType, pos, random) && predicate.test(type, level, spawnType, pos, random)
                : (type, level, spawnType, pos, random) -> old.test(type, level, spawnType, pos, random) || predicate.test(type, level, spawnType, pos, random);
        placements.put(entityType, new Placement<>(existing.placementType(), existing.heightmap(), combined));
    }

    /** The placement rule registered for each entity type. */
    public Map<EntityType<?>, Placement<?>> getPlacements() { return placements; }
}
