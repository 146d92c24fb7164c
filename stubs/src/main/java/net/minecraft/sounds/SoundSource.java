// Stand-in for net.minecraft.sounds.SoundSource: plain replacement of the members the mod calls (host not served here).
package net.minecraft.sounds;

public enum SoundSource {
    MASTER("master"), MUSIC("music"), RECORDS("record"), WEATHER("weather"), BLOCKS("block"),
    HOSTILE("hostile"), NEUTRAL("neutral"), PLAYERS("player"), AMBIENT("ambient"), VOICE("voice");

    private final String name;

    SoundSource(String name) { this.name = name; }

    public String getName() { return name; }
}
