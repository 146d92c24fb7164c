// Stand-in for net.minecraft.util.Mth: plain replacement of the members the mod calls (host not served here).
package net.minecraft.util;

public class Mth {
    /**
     * Exact Math.sin, where Minecraft's reads a lookup table.
     */
    public static float sin(float v) { return (float) Math.sin(v); }
    public static float cos(float v) { return (float) Math.cos(v); }
    public static float abs(float v) { return Math.abs(v); }
    /** The angle in degrees brought into -180..180. */
    public static double wrapDegrees(double v) { return (v % 360 + 540) % 360 - 180; }
    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
}
