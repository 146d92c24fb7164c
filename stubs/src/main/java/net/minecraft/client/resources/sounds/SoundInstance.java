// Stand-in for net.minecraft.client.resources.sounds.SoundInstance: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    enum Attenuation { NONE, LINEAR }

    static RandomSource createUnseededRandom() { return RandomSource.create(); }

    ResourceLocation getLocation();

    boolean isLooping();

    int getDelay();

    /** Whether the sound may start at volume 0. */
    default boolean canStartSilent() { return false; }
}
