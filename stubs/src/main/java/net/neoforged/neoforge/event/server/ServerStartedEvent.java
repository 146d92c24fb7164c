// Stand-in for net.neoforged.neoforge.event.server.ServerStartedEvent: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStartedEvent extends ServerLifecycleEvent {
    public ServerStartedEvent(MinecraftServer server) { super(server); }
}
