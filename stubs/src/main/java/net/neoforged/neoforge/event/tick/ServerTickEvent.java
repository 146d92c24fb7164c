// Stand-in for net.neoforged.neoforge.event.tick.ServerTickEvent: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.event.tick;

import net.minecraft.server.MinecraftServer;

public abstract class ServerTickEvent extends net.neoforged.bus.api.Event {
    private final MinecraftServer server;

    protected ServerTickEvent(MinecraftServer server) { this.server = server; }

    public MinecraftServer getServer() { return server; }

    public static class Pre extends ServerTickEvent {
        public Pre(MinecraftServer server) { super(server); }
    }

    public static class Post extends ServerTickEvent {
        public Post(MinecraftServer server) { super(server); }
    }
}
