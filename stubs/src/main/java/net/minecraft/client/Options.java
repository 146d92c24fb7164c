// Stand-in for net.minecraft.client.Options: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.sounds.SoundSource;

public class Options {
    private final File optionsFile;
    private final Map<SoundSource, OptionInstance<Double>> soundSourceVolumes = new EnumMap<>(SoundSource.class);
    public boolean hideGui;
    /** The client's render distance in chunks; the server's view distance, once it has sent one, caps it. */
    private final int renderDistance = 12;
    private int serverRenderDistance;
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public Options(File gameDirectory) {
        this.optionsFile = new File(gameDirectory, "options.txt");
        for (SoundSource source : SoundSource.values()) {
            soundSourceVolumes.put(source, new OptionInstance<>(caption(source), 1.0,
                    v -> v == 0.0 ? "OFF" : Math.round(v * 100) + "%"));
        }
        load();
    }

    static String caption(SoundSource source) {
        return switch (source.name()) {
            case "MASTER" -> "Master Volume";
            case "MUSIC" -> "Music";
            case "RECORDS" -> "Jukebox/Note Blocks";
            case "WEATHER" -> "Weather";
            case "BLOCKS" -> "Blocks";
            case "HOSTILE" -> "Hostile Creatures";
            case "NEUTRAL" -> "Friendly Creatures";
            case "PLAYERS" -> "Players";
            case "AMBIENT" -> "Ambient/Environment";
            case "VOICE" -> "Voice/Speech";
            default -> source.name().charAt(0) + source.name().substring(1).toLowerCase(Locale.ROOT);
        };
    }

    private static String key(SoundSource source) { return "soundCategory_" + source.name().toLowerCase(Locale.ROOT); }

    public OptionInstance<Double> getSoundSourceOptionInstance(SoundSource source) { return soundSourceVolumes.get(source); }

    public int getEffectiveRenderDistance() {
        return serverRenderDistance > 0 ? Math.min(renderDistance, serverRenderDistance) : renderDistance;
    }

    public void setServerRenderDistance(int distance) { serverRenderDistance = distance; }

    public CameraType getCameraType() { return cameraType; }

    public void setCameraType(CameraType cameraType) { this.cameraType = cameraType; }

    private void load() {
        if (!optionsFile.isFile()) return;
        try {
            for (String line : Files.readAllLines(optionsFile.toPath(), StandardCharsets.UTF_8)) {
                int i = line.indexOf(':');
                if (i < 0) continue;
                String k = line.substring(0, i), v = line.substring(i + 1);
                for (SoundSource source : SoundSource.values()) {
                    if (k.equals(key(source))) {
                        try { soundSourceVolumes.get(source).set(Double.parseDouble(v)); } catch (NumberFormatException ignored) {}
                    }
                }
            }
        } catch (IOException ignored) {
        }
    }

    public void save() {
        List<String> lines = new ArrayList<>();
        // Only sound volumes are written, so the file keeps no other lines, unlike Minecraft,
        // which writes every option.
        for (SoundSource source : SoundSource.values()) lines.add(key(source) + ":" + soundSourceVolumes.get(source).get());
        try {
            File dir = optionsFile.getParentFile();
            if (dir != null) dir.mkdirs();
            Files.write(optionsFile.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException ignored) {
        }
    }
}
