// Stand-in for net.minecraft.world.InteractionResult: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL
}
