// Stand-in for net.minecraft.world.effect.MobEffectInstance: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
    }

    public MobEffect getEffect() { return effect; }
    public int getAmplifier() { return amplifier; }

    /** Merges a newer instance of the same effect: a stronger or longer one wins. */
    public boolean update(MobEffectInstance other) {
        boolean changed = false;
        // The weaker, longer effect it replaces is lost; Minecraft hides it and resumes it
        // afterwards.
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && other.duration > duration) {
            duration = other.duration;
            changed = true;
        }
        if (changed) { ambient = other.ambient; visible = other.visible; }
        return changed;
    }

    /** Counts down one tick; false once the effect has run out. */
    public boolean tick() {
        if (duration > 0) duration--;
        return duration > 0;
    }

    @Override public String toString() { return effect + " x" + (amplifier + 1) + ", Duration: " + duration; }
}
