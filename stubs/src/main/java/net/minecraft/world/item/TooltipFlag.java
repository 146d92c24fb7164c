// Stand-in for net.minecraft.world.item.TooltipFlag: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.item;

public interface TooltipFlag {
    /**
     * No ADVANCED flag here, unlike the game's TooltipFlag.
     */
    TooltipFlag NORMAL = new TooltipFlag() { };
}
