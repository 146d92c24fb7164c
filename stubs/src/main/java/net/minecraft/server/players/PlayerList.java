// Stand-in for net.minecraft.server.players.PlayerList: plain replacement of the members the mod calls (host not served here).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();
    /**
     * Fixed at 10, where Minecraft takes the view distance from the server settings.
     */
    private final int viewDistance = 10;

    /** The live list of connected players; the host adds a player on login and removes it on logout. */
    public List<ServerPlayer> getPlayers() { return players; }
    public int getPlayerCount() { return players.size(); }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    public int getViewDistance() { return viewDistance; }

    /** A system message to every player: in chat, or on the action bar when overlay is true. */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        for (ServerPlayer p : new ArrayList<>(players)) {
            if (overlay) p.displayClientMessage(message, true); else p.sendSystemMessage(message);
        }
    }

    public PlayerAdvancements getPlayerAdvancements(ServerPlayer player) {
        return advancements.computeIfAbsent(player.getUUID(), id -> new PlayerAdvancements(this, player));
    }
}
