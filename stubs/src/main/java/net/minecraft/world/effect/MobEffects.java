// Stand-in for net.minecraft.world.effect.MobEffects: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.effect;

/**
 * Effects here are plain unregistered named objects, unlike the game's registered effect entries.
 */
public class MobEffects {
    public static final MobEffect MOVEMENT_SPEED = new MobEffect("speed");
    public static final MobEffect MOVEMENT_SLOWDOWN = new MobEffect("slowness");
    public static final MobEffect CONFUSION = new MobEffect("nausea");
    public static final MobEffect NIGHT_VISION = new MobEffect("night_vision");
    public static final MobEffect BLINDNESS = new MobEffect("blindness");
    public static final MobEffect WITHER = new MobEffect("wither");
    public static final MobEffect GLOWING = new MobEffect("glowing");
    public static final MobEffect LEVITATION = new MobEffect("levitation");
    public static final MobEffect SLOW_FALLING = new MobEffect("slow_falling");
    public static final MobEffect DARKNESS = new MobEffect("darkness");
}
