// Stand-in for net.minecraft.sounds.SoundSource: plain replacement of the members the mod calls (host not served here).
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE
}
