// Stand-in for net.minecraft.world.entity.RelativeMovement: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.entity;

/** Which teleport coordinates are offsets from the current ones instead of absolute values. */
public enum RelativeMovement {
    X, Y, Z, Y_ROT, X_ROT
}
