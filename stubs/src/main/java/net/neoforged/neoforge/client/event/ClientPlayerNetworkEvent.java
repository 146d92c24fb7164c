// Stand-in for net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.client.event;

import net.minecraft.client.player.LocalPlayer;

public abstract class ClientPlayerNetworkEvent extends net.neoforged.bus.api.Event {
    private final LocalPlayer player;

    protected ClientPlayerNetworkEvent(LocalPlayer player) { this.player = player; }

    public LocalPlayer getPlayer() { return player; }

    public static class LoggingIn extends ClientPlayerNetworkEvent {
        public LoggingIn(LocalPlayer player) { super(player); }
    }

    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut(LocalPlayer player) { super(player); }
    }

    public static class Clone extends ClientPlayerNetworkEvent {
        private final LocalPlayer oldPlayer;

        public Clone(LocalPlayer oldPlayer, LocalPlayer newPlayer) {
            super(newPlayer);
            this.oldPlayer = oldPlayer;
        }

        public LocalPlayer getOldPlayer() { return oldPlayer; }
    }
}
