// Stand-in for net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.client.event;

import net.minecraft.client.player.LocalPlayer;

public abstract class ClientPlayerNetworkEvent extends net.neoforged.bus.api.Event {
    /**
     * Carries no player or connection, unlike NeoForge.
     */
    public static class LoggingIn extends ClientPlayerNetworkEvent {
    }

    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }

    public static class Clone extends ClientPlayerNetworkEvent {
        private final LocalPlayer oldPlayer;

        public Clone(LocalPlayer oldPlayer) { this.oldPlayer = oldPlayer; }

        public LocalPlayer getOldPlayer() { return oldPlayer; }
    }
}
