// Stand-in for net.minecraft.world.item.UseAnim: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.item;

public enum UseAnim {
    /**
     * The game's UseAnim has more, such as DRINK and BOW.
     */
    NONE, EAT
}
