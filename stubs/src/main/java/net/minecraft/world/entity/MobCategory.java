// Stand-in for net.minecraft.world.entity.MobCategory: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, MISC
}
