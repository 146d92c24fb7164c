// Stand-in for the client's resource manager: finds assets/ on the classpath (host not served here).
package net.minecraft.client.resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

public class ClientResourceManager {
    private final ClassLoader loader;

    public ClientResourceManager(ClassLoader loader) { this.loader = loader; }

    public static String namespace(ResourceLocation loc) {
        String s = loc.toString();
        int i = s.indexOf(':');
        return i < 0 ? "minecraft" : s.substring(0, i);
    }

    public URL find(ResourceLocation loc) {
        return loader.getResource("assets/" + namespace(loc) + "/" + loc.getPath());
    }

    public Optional<Resource> getResource(ResourceLocation loc) {
        URL url = find(loc);
        return url == null ? Optional.empty() : Optional.of(new Resource(url));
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
