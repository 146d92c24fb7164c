// Stand-in for net.minecraft.world.level.GameType: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.level;

public enum GameType {
    /**
     * No ADVENTURE here, unlike the game's GameType.
     */
    SURVIVAL, CREATIVE, SPECTATOR;
}
