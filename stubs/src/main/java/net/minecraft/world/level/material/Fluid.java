// Stand-in for net.minecraft.world.level.material.Fluid: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.level.material;

public class Fluid {
    private final String name;
    private final FluidState defaultState = new FluidState(this);

    public Fluid(String name) { this.name = name; }

    public FluidState defaultFluidState() { return defaultState; }
    @Override public String toString() { return "minecraft:" + name; }
}
