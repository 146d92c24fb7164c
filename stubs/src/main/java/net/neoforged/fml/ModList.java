// Stand-in for net.neoforged.fml.ModList: plain replacement of the members the mod calls (host not served here).
package net.neoforged.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> loaded = new LinkedHashSet<>();

    /** The mod itself, plus any ids listed (comma separated) in the system property ralratra.extraMods. */
    private ModList() {
        loaded.add("ralratra");
        for (String id : System.getProperty("ralratra.extraMods", "").split(",")) {
            if (!id.isBlank()) loaded.add(id.trim());
        }
    }

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }
}
