// Stand-in for net.minecraft.client.resources.sounds.TickableSoundInstance: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    boolean isStopped();

    void tick();
}
