// Stand-in for net.minecraft.server.packs.resources.Resource: plain replacement of the members the mod calls (host not served here).
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Resource {
    private final URL source;

    public Resource(URL source) { this.source = source; }

    public InputStream open() throws IOException { return source.openStream(); }
}
