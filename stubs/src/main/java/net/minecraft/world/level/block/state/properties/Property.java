// Stand-in for net.minecraft.world.level.block.state.properties.Property: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    public Property(String name, List<T> values) { this.name = name; this.values = List.copyOf(values); }

    public List<T> getPossibleValues() { return values; }
    @Override public String toString() { return name; }
}
