// Stand-in for net.minecraft.world.InteractionHand: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
