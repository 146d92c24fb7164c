// Stand-in for net.minecraft.world.item.Rarity: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.item;

public enum Rarity {
    /**
     * No COMMON here, unlike the game's Rarity.
     */
    UNCOMMON, RARE, EPIC
}
