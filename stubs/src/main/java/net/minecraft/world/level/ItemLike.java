// Stand-in for net.minecraft.world.level.ItemLike: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.level;

public interface ItemLike {
    net.minecraft.world.item.Item asItem();
}
