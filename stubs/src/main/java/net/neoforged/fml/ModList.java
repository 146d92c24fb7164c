// Stand-in for net.neoforged.fml.ModList: plain replacement of the members the mod calls (host not served here).
package net.neoforged.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> loaded = new LinkedHashSet<>();

    public static ModList get() { return INSTANCE; }

    /** The loader enters the mod it read from neoforge.mods.toml, and the ids of the ralratra.extraMods setting. */
    public void add(String modId) { loaded.add(modId); }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }
}
