// Stand-in for net.minecraft.core.Registry: plain replacement of the members the mod calls (host not served here).
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public <V extends T> V register(ResourceLocation id, V value) {
        // Unlike Minecraft, a value registered twice is accepted; getKey then gives its newer id.
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key);
        byId.put(id, value);
        keys.put(value, id);
        return value;
    }

    public T get(ResourceLocation id) { return byId.get(id); }
    public ResourceLocation getKey(T value) { return keys.get(value); }
}
