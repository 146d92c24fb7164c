// Stand-in for net.minecraft.client.multiplayer.ClientPacketListener: plain replacement of the members the host calls (host not served here).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket.Action;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket.Entry;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.network.protocol.game.ClientboundSetChunkCacheRadiusPacket;

/** The client's end of the connection: applies the vanilla packets the server sends and keeps the tab list. */
public class ClientPacketListener implements ClientGamePacketListener {
    /** The known players: the latest entry of each action that the server sent for them. */
    private final Map<UUID, Map<Action, Entry>> players = new LinkedHashMap<>();

    public void handle(Object packet) {
        if (packet instanceof ClientboundSetChunkCacheRadiusPacket p) Minecraft.getInstance().options.setServerRenderDistance(p.radius());
        // The position is always applied as absolute and no teleport confirmation is sent;
        // Minecraft's handler applies the packet's relative fields and confirms to the server.
        if (packet instanceof ClientboundPlayerPositionPacket p && Minecraft.getInstance().player != null) {
            Minecraft.getInstance().player.moveTo(p.x(), p.y(), p.z(), p.yRot(), p.xRot());
        }
        if (packet instanceof ClientboundPlayerInfoUpdatePacket p) {
            // Each action reads its own field of the entries; ADD_PLAYER first makes the entry known.
            for (Entry e : p.entries()) {
                if (p.actions().contains(Action.ADD_PLAYER)) players.putIfAbsent(e.profileId(), new LinkedHashMap<>());
                Map<Action, Entry> known = players.get(e.profileId());
                if (known != null) for (Action a : p.actions()) known.put(a, e);
            }
        }
    }

    /** The names the tab list shows: each listed player's display name, or its profile name. */
    public List<Component> getTabListNames() {
        List<Component> names = new ArrayList<>();
        for (Map<Action, Entry> known : players.values()) {
            Entry listed = known.get(Action.UPDATE_LISTED), shown = known.get(Action.UPDATE_DISPLAY_NAME);
            if (listed == null || !listed.listed()) continue;
            names.add(shown != null && shown.displayName() != null ? shown.displayName() : Component.literal(known.get(Action.ADD_PLAYER).profile().getName()));
        }
        return names;
    }
}
