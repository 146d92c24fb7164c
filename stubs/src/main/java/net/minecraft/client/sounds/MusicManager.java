// Stand-in for net.minecraft.client.sounds.MusicManager: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.sounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public class MusicManager {
    private final Minecraft minecraft;
    private SoundInstance currentMusic;
    private int nextSongDelay = 100;

    public MusicManager(Minecraft minecraft) { this.minecraft = minecraft; }

    public void tick() {
        if (currentMusic != null && !minecraft.getSoundManager().isActive(currentMusic)) {
            currentMusic = null;
            // Fixed 600-tick gap; Minecraft draws it at random from the music's delay range.
            nextSongDelay = 600;
        }
        if (currentMusic == null && --nextSongDelay <= 0) {
            // Menu or game music only; no situational or biome music.
            String track = minecraft.level == null ? "music.menu" : "music.game";
            currentMusic = new SimpleSoundInstance(ResourceLocation.fromNamespaceAndPath("minecraft", track), SoundSource.MUSIC,
                    1.0F, 1.0F, SoundInstance.createUnseededRandom(), false, 0, SoundInstance.Attenuation.NONE, 0, 0, 0, true);
            minecraft.getSoundManager().play(currentMusic);
        }
    }

    public void stopPlaying() {
        if (currentMusic != null) {
            minecraft.getSoundManager().stop(currentMusic);
            currentMusic = null;
        }
        nextSongDelay += 100;
    }
}
