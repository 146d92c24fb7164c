// Stand-in for net.minecraft.world.level.material.FluidState: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.level.material;

public final class FluidState {
    private final Fluid type;

    FluidState(Fluid type) { this.type = type; }

    public boolean is(Fluid fluid) { return type == fluid; }
    public boolean isEmpty() { return type == Fluids.EMPTY; }
}
