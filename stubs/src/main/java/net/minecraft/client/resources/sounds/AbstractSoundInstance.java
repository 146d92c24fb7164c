// Stand-in for net.minecraft.client.resources.sounds.AbstractSoundInstance: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final ResourceLocation location;
    protected float volume = 1.0F;
    protected float pitch = 1.0F;
    protected double x, y, z;
    protected boolean looping;
    protected int delay;
    protected SoundInstance.Attenuation attenuation = SoundInstance.Attenuation.LINEAR;
    protected boolean relative;

    protected AbstractSoundInstance(SoundEvent event, SoundSource source, RandomSource random) {
        this(event.getLocation(), source, random);
    }

    /** The host plays by location; the source's volume and the random pitch spread are not kept. */
    protected AbstractSoundInstance(ResourceLocation location, SoundSource source, RandomSource random) {
        this.location = location;
    }

    @Override public ResourceLocation getLocation() { return location; }
    @Override public boolean isLooping() { return looping; }
    @Override public int getDelay() { return delay; }

    @Override
    public String toString() { return "SoundInstance[" + location + "]"; }
}
