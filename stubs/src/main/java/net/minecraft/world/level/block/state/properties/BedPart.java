// Stand-in for net.minecraft.world.level.block.state.properties.BedPart: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.level.block.state.properties;

public enum BedPart {
    HEAD, FOOT;
}
