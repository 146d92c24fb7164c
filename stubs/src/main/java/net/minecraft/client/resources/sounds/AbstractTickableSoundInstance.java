// Stand-in for net.minecraft.client.resources.sounds.AbstractTickableSoundInstance: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractTickableSoundInstance extends AbstractSoundInstance implements TickableSoundInstance {
    private boolean stopped;

    protected AbstractTickableSoundInstance(SoundEvent event, SoundSource source, RandomSource random) {
        super(event, source, random);
    }

    @Override
    public boolean isStopped() { return stopped; }

    protected final void stop() { stopped = true; looping = false; }
}
