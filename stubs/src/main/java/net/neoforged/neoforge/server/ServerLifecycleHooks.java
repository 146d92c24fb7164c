// Stand-in for net.neoforged.neoforge.server.ServerLifecycleHooks: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() { return currentServer; }

    public static void handleServerAboutToStart(MinecraftServer server) { currentServer = server; }

    public static void handleServerStopped(MinecraftServer server) {
        if (currentServer == server) currentServer = null;
    }
}
