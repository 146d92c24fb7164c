// Stand-in for net.minecraft.core.GlobalPos: plain replacement of the members the mod calls (host not served here).
package net.minecraft.core;

public record GlobalPos(net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension, BlockPos pos) {
    public static GlobalPos of(net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension, BlockPos pos) {
        return new GlobalPos(dimension, pos);
    }
}
