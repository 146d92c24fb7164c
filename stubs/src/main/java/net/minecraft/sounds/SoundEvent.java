// Stand-in for net.minecraft.sounds.SoundEvent: plain replacement of the members the mod calls (host not served here).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) { this.location = location; }

    public static SoundEvent createVariableRangeEvent(ResourceLocation location) { return new SoundEvent(location); }

    public ResourceLocation getLocation() { return location; }

    @Override public boolean equals(Object o) { return o instanceof SoundEvent s && s.location.equals(location); }
    @Override public int hashCode() { return location.hashCode(); }
    @Override public String toString() { return "SoundEvent[" + location + "]"; }
}
