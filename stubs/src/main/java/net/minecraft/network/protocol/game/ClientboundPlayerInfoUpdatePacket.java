// Stand-in for net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket: plain replacement of the members the mod calls (host not served here).
package net.minecraft.network.protocol.game;

import com.mojang.authlib.GameProfile;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

public class ClientboundPlayerInfoUpdatePacket implements Packet<ClientGamePacketListener> {
    private EnumSet<Action> actions;
    private List<Entry> entries;

    public ClientboundPlayerInfoUpdatePacket(Action action, ServerPlayer player) {
        this.actions = EnumSet.of(action);
        UUID id = player.getUUID();
        // Latency 0 and null game mode, display name and chat session here; Minecraft takes them
        // from the player.
        this.entries = List.of(new Entry(id, new GameProfile(id, player.getName().getString()), true, 0, null, null, null));
    }

    public EnumSet<Action> actions() { return actions; }
    public List<Entry> entries() { return entries; }

    public enum Action {
        ADD_PLAYER,
        UPDATE_GAME_MODE,
        UPDATE_LISTED,
        UPDATE_LATENCY,
        UPDATE_DISPLAY_NAME
    }

    /** chatSession is the player's signed-chat session; the stand-in has none and keeps whatever is given. */
    public record Entry(UUID profileId, GameProfile profile, boolean listed, int latency, GameType gameMode,
                        Component displayName, Object chatSession) {
    }
}
