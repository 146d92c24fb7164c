// Stand-in for net.minecraft.client.CameraType: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client;

/** Where the camera sits: in the player's eyes, behind the player, or in front looking back. */
public enum CameraType {
    FIRST_PERSON, THIRD_PERSON_BACK, THIRD_PERSON_FRONT;

    /** The next one in the order F5 steps through. */
    public CameraType cycle() { return values()[(ordinal() + 1) % values().length]; }
}
