// Stand-in for net.minecraft.world.effect.MobEffect: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.effect;

public class MobEffect {
    private final String name;

    public MobEffect(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
