// Stand-in for net.neoforged.neoforge.event.entity.EntityJoinLevelEvent: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class EntityJoinLevelEvent extends EntityEvent implements net.neoforged.bus.api.ICancellableEvent {
    private final Level level;
    private final boolean loadedFromDisk;

    public EntityJoinLevelEvent(Entity entity, Level level, boolean loadedFromDisk) {
        super(entity);
        this.level = level;
        this.loadedFromDisk = loadedFromDisk;
    }

    public EntityJoinLevelEvent(Entity entity, Level level) { this(entity, level, false); }

    public Level getLevel() { return level; }

    /** True when the entity comes back from a saved chunk rather than being newly spawned. */
    public boolean loadedFromDisk() { return loadedFromDisk; }
}
