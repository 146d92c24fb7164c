// Stand-in for net.minecraft.network.syncher.EntityDataSerializer: plain replacement of the members the mod calls (host not served here).
package net.minecraft.network.syncher;

public class EntityDataSerializer<T> {
    private final String name;

    public EntityDataSerializer(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
