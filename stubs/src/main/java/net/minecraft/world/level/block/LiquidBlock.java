// Stand-in for net.minecraft.world.level.block.LiquidBlock: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.Fluid;

public class LiquidBlock extends Block {
    private final Fluid fluid;

    public LiquidBlock(Fluid fluid, Properties properties) { super(properties); this.fluid = fluid; }

    @Override public Fluid fluid() { return fluid; }
}
