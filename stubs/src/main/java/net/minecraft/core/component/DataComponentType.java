// Stand-in for net.minecraft.core.component.DataComponentType: plain replacement of the members the mod calls (host not served here).
package net.minecraft.core.component;

public final class DataComponentType<T> {
    private final String name;

    public DataComponentType(String name) { this.name = name; }

    @Override public String toString() { return "minecraft:" + name; }
}
