// Stand-in for net.neoforged.fml.loading.FMLPaths: plain replacement of the members the mod calls (host not served here).
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    /** The game directory: the system property ralratra.gameDir, else ./run. */
    GAMEDIR;

    public Path get() {
        return Path.of(System.getProperty("ralratra.gameDir", "run")).toAbsolutePath().normalize();
    }
}
