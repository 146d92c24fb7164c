// Stand-in for net.minecraft.client.multiplayer.ClientPacketListener: plain replacement of the members the host calls (host not served here).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSetChunkCacheRadiusPacket;

/** The client's end of the connection: applies the vanilla packets the server sends and keeps the tab list. */
public class ClientPacketListener implements ClientGamePacketListener {
    private final Map<UUID, GameProfile> players = new LinkedHashMap<>();
    private final Set<UUID> listed = new LinkedHashSet<>();
    private final Map<UUID, Component> displayNames = new LinkedHashMap<>();

    public void handle(Object packet) {
        if (packet instanceof ClientboundSetChunkCacheRadiusPacket p) Minecraft.getInstance().options.setServerRenderDistance(p.radius());
        if (packet instanceof ClientboundPlayerInfoUpdatePacket p) {
            // Each action reads its own field of the entries; ADD_PLAYER first makes the entry known.
            for (ClientboundPlayerInfoUpdatePacket.Entry e : p.entries()) {
                if (p.actions().contains(ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER)) players.putIfAbsent(e.profileId(), e.profile());
                if (!players.containsKey(e.profileId())) continue;
                if (p.actions().contains(ClientboundPlayerInfoUpdatePacket.Action.UPDATE_LISTED)) {
                    if (e.listed()) listed.add(e.profileId()); else listed.remove(e.profileId());
                }
                if (p.actions().contains(ClientboundPlayerInfoUpdatePacket.Action.UPDATE_DISPLAY_NAME)) displayNames.put(e.profileId(), e.displayName());
            }
        }
    }

    /** The names the tab list shows: each listed player's display name, or its profile name. */
    public List<Component> getTabListNames() {
        List<Component> names = new ArrayList<>();
        for (UUID id : listed) {
            Component shown = displayNames.get(id);
            names.add(shown != null ? shown : Component.literal(players.get(id).getName()));
        }
        return names;
    }
}
