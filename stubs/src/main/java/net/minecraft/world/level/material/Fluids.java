// Stand-in for net.minecraft.world.level.material.Fluids: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.level.material;

public class Fluids {
    public static final Fluid EMPTY = new Fluid("empty");
    public static final Fluid WATER = new Fluid("water");
    public static final Fluid LAVA = new Fluid("lava");
}
