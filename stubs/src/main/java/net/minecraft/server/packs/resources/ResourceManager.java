// Stand-in for net.minecraft.server.packs.resources.ResourceManager: plain replacement of the members the mod calls (host not served here).
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/** The client's resources: the assets/ folders on the classpath. */
public class ResourceManager {
    private final ClassLoader loader;

    public ResourceManager(ClassLoader loader) { this.loader = loader; }

    public Optional<Resource> getResource(ResourceLocation loc) {
        // An empty Resource only marks that the file exists; Minecraft's can be opened and read.
        return loader.getResource("assets/" + loc.getNamespace() + "/" + loc.getPath()) == null ? Optional.empty() : Optional.of(new Resource());
    }

    public String readString(String namespace, String path) {
        URL url = loader.getResource("assets/" + namespace + "/" + path);
        if (url == null) return null;
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
