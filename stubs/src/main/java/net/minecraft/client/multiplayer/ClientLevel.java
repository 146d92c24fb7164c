// Stand-in for net.minecraft.client.multiplayer.ClientLevel: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * The client's view of the world. In single player the integrated server's level stands behind it,
 * so blocks, light and time are read from there (the stand-in's "network"); the client's own
 * players live here. The server's entities within the view distance of the local player are
 * tracked: the client sees those same objects, all but the server's copy of its own players.
 */
public class ClientLevel extends Level {
    /** The connection this level came through; a new world, a new connection. */
    public final ClientPacketListener connection = new ClientPacketListener();
    private boolean disconnected;
    private final Level server;

    public ClientLevel(Level server) {
        super(server.dimension(), server.dimensionType(), new BlockState[0], true);
        this.server = server;
    }

    /** Adds a player of this client (the local one) to the level. */
    public void addPlayer(Player player) { if (!entities.contains(player)) entities.add(player); }

    /** Closes the connection to the server: the level stops holding entities. */
    public void disconnect() {
        disconnected = true;
        entities.clear();
    }

    public Iterable<Entity> entitiesForRendering() { return present(); }

    @Override
    protected List<Entity> present() {
        List<Entity> out = super.present();
        Player local = Minecraft.getInstance().player;
        if (disconnected || local == null) return out;
        double d = Minecraft.getInstance().options.getEffectiveRenderDistance() * 16;
        AABB view = new AABB(local.getX() - d, getMinBuildHeight(), local.getZ() - d, local.getX() + d, getMaxBuildHeight(), local.getZ() + d);
        out.addAll(server.getEntities(null, view, e -> out.stream().noneMatch(own -> own.getUUID().equals(e.getUUID()))));
        return out;
    }

    @Override public BlockState getBlockState(BlockPos pos) { return server.getBlockState(pos); }
    @Override public int getBrightness(LightLayer layer, BlockPos pos) { return server.getBrightness(layer, pos); }
    @Override public int getMaxLocalRawBrightness(BlockPos pos) { return server.getMaxLocalRawBrightness(pos); }
    @Override public long getDayTime() { return server.getDayTime(); }
    @Override public long getGameTime() { return server.getGameTime(); }
    @Override public boolean isRaining() { return server.isRaining(); }
    @Override public boolean isThundering() { return server.isThundering(); }

    @Override
    public Player getPlayerByUUID(UUID id) {
        Player own = super.getPlayerByUUID(id);
        return own != null ? own : server.getPlayerByUUID(id);
    }
}
