// Stand-in for net.minecraft.world.level.LightLayer: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.level;

public enum LightLayer {
    SKY, BLOCK;
}
