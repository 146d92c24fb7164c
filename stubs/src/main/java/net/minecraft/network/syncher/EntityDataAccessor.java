// Stand-in for net.minecraft.network.syncher.EntityDataAccessor: plain replacement of the members the mod calls (host not served here).
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
    private final int id;

    public EntityDataAccessor(int id) { this.id = id; }

    public int id() { return id; }
}
