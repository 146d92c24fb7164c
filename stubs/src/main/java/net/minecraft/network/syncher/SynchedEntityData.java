// Stand-in for net.minecraft.network.syncher.SynchedEntityData: plain replacement of the members the mod calls (host not served here).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_COUNTS = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, Object> values;

    private SynchedEntityData(Entity entity, Map<Integer, Object> values) { this.entity = entity; this.values = values; }

    /** Ids continue after those of the superclasses, so a subclass never reuses a parent's slot. */
    public static <T> EntityDataAccessor<T> defineId(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        // No cap on ids here; Minecraft throws once an id would pass 254.
        synchronized (ID_COUNTS) {
            int id = 0;
            for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
                Integer n = ID_COUNTS.get(c);
                if (n != null) { id = n; break; }
            }
            ID_COUNTS.put(owner, id + 1);
            return new EntityDataAccessor<>(id);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.id())) throw new IllegalArgumentException("Unknown data id " + key.id() + " for " + entity.getClass().getSimpleName());
        return (T) values.get(key.id());
    }

    /**
     * Only stores the value; Minecraft also marks the entry dirty and calls the entity's
     * onSyncedDataUpdated on change.
     */
    public <T> void set(EntityDataAccessor<T> key, T value) {
        if (!values.containsKey(key.id())) throw new IllegalArgumentException("Unknown data id " + key.id() + " for " + entity.getClass().getSimpleName());
        values.put(key.id(), value);
    }

    public static class Builder {
        private final Entity entity;
        private final Map<Integer, Object> values = new HashMap<>();

        public Builder(Entity entity) { this.entity = entity; }

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            if (values.containsKey(key.id())) throw new IllegalArgumentException("Duplicate id value for " + key.id() + "!");
            values.put(key.id(), value);
            return this;
        }

        public SynchedEntityData build() { return new SynchedEntityData(entity, values); }
    }
}
