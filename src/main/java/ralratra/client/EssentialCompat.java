package ralratra.client;

import net.neoforged.fml.ModList;

/**
 * Tiny helper to detect whether the Essential mod is loaded. The result is
 * cached once the mod list is available.
 */
public final class EssentialCompat {
    private EssentialCompat() {}

    private static Boolean cached = null;

    public static boolean isPresent() {
        // Caching happens only once a mod list exists. Earlier calls return false without caching,
        // so later calls try again.
        if (cached != null) return cached;
        ModList list = ModList.get();
        if (list == null) return false;
        cached = list.isLoaded("essential");
        return cached;
    }
}
