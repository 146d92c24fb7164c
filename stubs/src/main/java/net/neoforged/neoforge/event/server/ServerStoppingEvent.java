// Stand-in for net.neoforged.neoforge.event.server.ServerStoppingEvent: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStoppingEvent extends ServerLifecycleEvent {
    public ServerStoppingEvent(MinecraftServer server) { super(server); }
}
