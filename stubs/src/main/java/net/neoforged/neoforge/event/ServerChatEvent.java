// Stand-in for net.neoforged.neoforge.event.ServerChatEvent: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.event;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class ServerChatEvent extends net.neoforged.bus.api.Event implements net.neoforged.bus.api.ICancellableEvent {
    private final ServerPlayer player;
    private final String rawText;
    private final Component message;

    public ServerChatEvent(ServerPlayer player, String rawText, Component message) {
        this.player = player;
        this.rawText = rawText;
        this.message = message;
    }

    public ServerPlayer getPlayer() { return player; }
    public String getRawText() { return rawText; }
    public Component getMessage() { return message; }
}
