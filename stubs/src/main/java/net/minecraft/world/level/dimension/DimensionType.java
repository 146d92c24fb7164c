// Stand-in for net.minecraft.world.level.dimension.DimensionType: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.level.dimension;

import java.util.OptionalLong;

public record DimensionType(OptionalLong fixedTime, boolean hasSkyLight, boolean natural, int minY, int height) {
    public boolean hasFixedTime() { return fixedTime.isPresent(); }
}
