// Stand-in for net.minecraft.client.sounds.SoundManager: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    /**
     * Non-looping sounds count as playing for delay plus 40 ticks, not their audio length as in
     * Minecraft.
     */
    public static final int ONE_SHOT_TICKS = 40;
    private static final org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger(SoundManager.class);

    private final ResourceManager resources;
    private final Map<String, JsonObject> soundDefinitions = new HashMap<>();
    private final Map<SoundInstance, Integer> playing = new IdentityHashMap<>();
    private final List<SoundInstance> started = new ArrayList<>();
    private final List<String> unknown = new ArrayList<>();

    public SoundManager(ResourceManager resources) { this.resources = resources; }

    private boolean isKnown(SoundInstance sound) {
        String ns = sound.getLocation().getNamespace();
        JsonObject defs = soundDefinitions.computeIfAbsent(ns, n -> {
            String json = resources.readString(n, "sounds.json");
            return json == null ? null : JsonParser.parseString(json).getAsJsonObject();
        });
        return defs == null || defs.has(sound.getLocation().getPath());
    }

    public void play(SoundInstance sound) {
        if (sound == null || playing.containsKey(sound)) return;
        if (!isKnown(sound)) {
            // Warns on each try; Minecraft warns once per unknown location.
            LOGGER.warn("Unable to play unknown soundEvent: {}", sound.getLocation());
            unknown.add(sound.getLocation().toString());
            return;
        }
        // No zero-volume skip here; Minecraft drops a silent sound unless canStartSilent allows
        // it.
        if (sound instanceof TickableSoundInstance t && t.isStopped()) return;
        playing.put(sound, sound.getDelay() + ONE_SHOT_TICKS);
        started.add(sound);
    }

    public void stop(SoundInstance sound) { playing.remove(sound); }

    public void stop() { playing.clear(); }

    public boolean isActive(SoundInstance sound) { return playing.containsKey(sound); }

    public void tick() {
        for (SoundInstance sound : List.copyOf(playing.keySet())) {
            if (sound instanceof TickableSoundInstance t) {
                if (!t.isStopped()) t.tick();
                if (t.isStopped()) { playing.remove(sound); continue; }
            }
            if (!sound.isLooping()) {
                int left = playing.get(sound) - 1;
                if (left <= 0) playing.remove(sound);
                else playing.put(sound, left);
            }
        }
    }

    public List<SoundInstance> getPlaying() { return List.copyOf(playing.keySet()); }

    public List<SoundInstance> drainStarted() {
        List<SoundInstance> out = List.copyOf(started);
        started.clear();
        return out;
    }

    public List<String> getUnknownSounds() { return List.copyOf(unknown); }
}
