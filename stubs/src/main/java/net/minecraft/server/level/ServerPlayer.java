// Stand-in for net.minecraft.server.level.ServerPlayer: plain replacement of the members the mod calls (host not served here).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final Connection connection = new Connection();
    private final MinecraftServer server;
    private PlayerAdvancements advancements;
    private final List<SoundEvent> notifySounds = new ArrayList<>();
    private BlockPos respawnPosition;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }
    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    /** The player's progress, kept by the player list per UUID, so it outlives a respawn. */
    public PlayerAdvancements getAdvancements() {
        if (advancements == null) advancements = server.getPlayerList().getPlayerAdvancements(this);
        return advancements;
    }

    public boolean setGameMode(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        return true;
    }

    /** A teleport moves the player on the server and tells its client the new place and rotation. */
    @Override
    public void teleportTo(double x, double y, double z) {
        super.teleportTo(x, y, z);
        connection.send(new ClientboundPlayerPositionPacket(x, y, z, getYRot(), getXRot()));
    }

    @Override
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<RelativeMovement> relative, float yRot, float xRot) {
        boolean moved = super.teleportTo(level, x, y, z, relative, yRot, xRot);
        connection.send(new ClientboundPlayerPositionPacket(getX(), getY(), getZ(), getYRot(), getXRot()));
        return moved;
    }

    public BlockPos getRespawnPosition() { return respawnPosition; }
    public void setRespawnPosition(BlockPos pos) { this.respawnPosition = pos; }

    /** A sound only this player hears; kept for the host to play. */
    public List<SoundEvent> getNotifySounds() { return notifySounds; }

    /**
     * Only the sound is kept; Minecraft sends this player a sound packet with source, volume and
     * pitch.
     */
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        notifySounds.add(sound);
    }

    /** The packets sent to the player, in order; a remote player's custom payloads too (the local one's reach this client). */
    public static class Connection {
        private final List<Object> sent = new ArrayList<>();
        public boolean remote;

        public void send(Object packet) { sent.add(packet); }
        public List<Object> getSent() { return sent; }
    }
}
