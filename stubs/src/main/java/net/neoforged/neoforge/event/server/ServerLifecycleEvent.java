// Stand-in for net.neoforged.neoforge.event.server.ServerLifecycleEvent: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

public abstract class ServerLifecycleEvent extends net.neoforged.bus.api.Event {
    private final MinecraftServer server;

    protected ServerLifecycleEvent(MinecraftServer server) { this.server = server; }

    public MinecraftServer getServer() { return server; }
}
