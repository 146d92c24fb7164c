// Stand-in for net.minecraft.server.level.ServerLevel: plain replacement of the members the mod calls (host not served here).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final BlockPos sharedSpawnPos;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType type, BlockState[] groundLayers) {
        super(dimension, type, groundLayers, false);
        this.server = server;
        // Fixed at the top of column 0,0 when the level is built; vanilla reads a stored spawn
        // that can be moved.
        this.sharedSpawnPos = getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, new BlockPos(0, 0, 0));
    }

    @Override public MinecraftServer getServer() { return server; }

    public BlockPos getSharedSpawnPos() { return sharedSpawnPos; }

    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e instanceof ServerPlayer p && !p.isRemoved() && p.level() == this) out.add(p);
        }
        return out;
    }

    /** Clear weather for clearTime ticks, or rain (and thunder) for rainTime ticks. */
    public void setWeatherParameters(int clearTime, int rainTime, boolean raining, boolean thundering) {
        this.clearWeatherTime = clearTime;
        this.rainTime = rainTime;
        this.raining = raining;
        this.thundering = thundering;
    }

    /**
     * Records one entry and returns the count of every player in this level, ignoring count,
     * spread and speed; vanilla counts only players in range that were sent the packet.
     */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        emittedParticles.add(new EmittedParticles(type, x, y, z, null));
        return players().size();
    }

    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T type, boolean longDistance,
                                                             double x, double y, double z, int count,
                                                             double dx, double dy, double dz, double speed) {
        if (player.level() != this) return false;
        double range = longDistance ? 512.0 : 32.0;
        if (player.distanceToSqr(x, y, z) >= range * range) return false;
        emittedParticles.add(new EmittedParticles(type, x, y, z, player));
        return true;
    }
}
