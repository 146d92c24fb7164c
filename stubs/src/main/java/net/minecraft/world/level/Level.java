// Stand-in for net.minecraft.world.level.Level: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

/**
 * A world: a plain block map over flat generated ground (bedrock at the bottom, stone, grass at the
 * top layer, air above), block entities, an entity list, time and weather.
 */
public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));

    public record PlayedSound(Player except, double x, double y, double z, SoundEvent sound) {}
    /** Particles for every player within 32 blocks, or for the one player {@code to} when it is set. */
    public record EmittedParticles(ParticleOptions type, double x, double y, double z, Player to) {}

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    /** The flat ground: layer i is the block at y = minBuildHeight + i; air above the last layer. */
    private final BlockState[] groundLayers;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<BlockPos, Integer> lightSources = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    /** Sounds and particles the level was asked to play, in order, for the host to present. */
    public final List<PlayedSound> playedSounds = new ArrayList<>();
    public final List<EmittedParticles> emittedParticles = new ArrayList<>();
    /** Block updates sent to clients, in order, for the host to show. */
    public record BlockUpdate(BlockPos pos, BlockState oldState, BlockState newState) {}
    public final List<BlockUpdate> blockUpdates = new ArrayList<>();
    protected long gameTime;
    protected long dayTime;
    protected boolean raining, thundering;
    protected int clearWeatherTime, rainTime;

    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType, BlockState[] groundLayers, boolean isClientSide) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.groundLayers = groundLayers.clone();
        this.isClientSide = isClientSide;
        this.dayTime = dimensionType.fixedTime().orElse(0L);
    }

    /** The vanilla-like flat ground: bedrock at y 0, stone up to 62, grass at 63. */
    public static BlockState[] flatOverworldGround() {
        BlockState[] layers = new BlockState[64];
        layers[0] = Blocks.BEDROCK.defaultBlockState();
        for (int y = 1; y < 63; y++) layers[y] = Blocks.STONE.defaultBlockState();
        layers[63] = Blocks.GRASS_BLOCK.defaultBlockState();
        return layers;
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public DimensionType dimensionType() { return dimensionType; }
    public MinecraftServer getServer() { return null; }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return damageSources; }

    // ---- build limits ----
    public int getMinBuildHeight() { return dimensionType.minY(); }
    public int getMaxBuildHeight() { return dimensionType.minY() + dimensionType.height(); }
    private boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight(); }
    /** Every chunk of the stand-in world is loaded; only positions outside the build height are not. */
    public boolean isLoaded(BlockPos pos) { return !isOutsideBuildHeight(pos); }
    public boolean hasChunkAt(BlockPos pos) { return true; }

    // ---- blocks ----
    private BlockState generated(int y) {
        int i = y - getMinBuildHeight();
        return i >= 0 && i < groundLayers.length ? groundLayers[i] : Blocks.AIR.defaultBlockState();
    }

    public BlockState getBlockState(BlockPos pos) {
        // Outside the build height this gives plain air; the game gives void air there.
        if (isOutsideBuildHeight(pos)) return Blocks.AIR.defaultBlockState();
        BlockState s = blocks.get(pos);
        return s != null ? s : generated(pos.getY());
    }

    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        BlockPos key = pos.immutable();
        BlockState old = getBlockState(key);
        if (old.equals(state)) return false;
        if (state.equals(generated(key.getY()))) blocks.remove(key); else blocks.put(key, state);
        if (old.getBlock() != state.getBlock()) {
            blockEntities.remove(key);
            BlockEntity be = state.getBlock().newBlockEntity(key, state);
            if (be != null) blockEntities.put(key, be);
        }
        int light = state.getLightEmission();
        if (light > 0) lightSources.put(key, light); else lightSources.remove(key);
        // Only flag 2, sending to clients, acts here; the game also runs neighbour updates for
        // flag 1 and block placement hooks.
        if ((flags & 2) != 0) sendBlockUpdated(key, old, state, flags);
        return true;
    }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /** Tells clients that a block or its block entity (a sign's text) changed; the host shows it. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        if (!isClientSide) blockUpdates.add(new BlockUpdate(pos.immutable(), oldState, newState));
    }

    // ---- heightmaps and light ----
    /** The y just above the highest block in the column that the heightmap type counts. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = getMaxBuildHeight() - 1; y >= getMinBuildHeight(); y--) {
            if (type.isOpaque().test(getBlockState(new BlockPos(x, y, z)))) return y + 1;
        }
        return getMinBuildHeight();
    }

    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    private boolean openToSky(BlockPos pos) {
        for (int y = getMaxBuildHeight() - 1; y > pos.getY(); y--) {
            BlockState s = getBlockState(new BlockPos(pos.getX(), y, pos.getZ()));
            if (s.canOcclude() && s.isSolid()) return false;
        }
        return true;
    }

    public boolean canSeeSky(BlockPos pos) { return getBrightness(LightLayer.SKY, pos) >= 15; }

    public int getBrightness(LightLayer layer, BlockPos pos) {
        // Sky light is 15 or 0 without sideways spread, unlike the game's light engine.
        if (layer == LightLayer.SKY) return dimensionType.hasSkyLight() && openToSky(pos) ? 15 : 0;
        int best = 0;
        for (Map.Entry<BlockPos, Integer> e : lightSources.entrySet()) {
            BlockPos p = e.getKey();
            // Block light drops one per block of Manhattan distance, even through solid blocks: a
            // 14 source three blocks away gives 11.
            int dist = Math.abs(p.getX() - pos.getX()) + Math.abs(p.getY() - pos.getY()) + Math.abs(p.getZ() - pos.getZ());
            best = Math.max(best, e.getValue() - dist);
        }
        return best;
    }

    /** How far the sky light is dimmed by night and weather, 0 at noon up to 11 at midnight. */
    private int getSkyDarken() {
        double f = getTimeOfDay();
        double d = 1.0 - (Math.cos(f * Math.PI * 2) * 2.0 + 0.5);
        d = Math.max(0.0, Math.min(1.0, d));
        d = 1.0 - d;
        // Rain and thunder count in full at once; the game fades their strength in over ticks.
        if (raining) d *= 1.0 - 5.0 / 16.0;
        if (thundering) d *= 1.0 - 5.0 / 16.0;
        return (int) ((1.0 - d) * 11.0);
    }

    /** The sun's position through the day, 0 at noon, 0.5 at midnight. */
    private float getTimeOfDay() {
        double f = (dayTime % 24000L) / 24000.0 - 0.25;
        if (f < 0) f += 1;
        double g = 0.5 - Math.cos(f * Math.PI) / 2.0;
        return (float) ((f * 2.0 + g) / 3.0);
    }

    public int getMaxLocalRawBrightness(BlockPos pos) {
        return Math.max(getBrightness(LightLayer.SKY, pos) - getSkyDarken(), getBrightness(LightLayer.BLOCK, pos));
    }

    // ---- time and weather ----
    public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }
    public void setDayTime(long time) { dayTime = time; }
    public boolean isRaining() { return raining; }
    public boolean isThundering() { return thundering; }

    /** Advances time and weather by one tick and ticks the level's non-player entities. */
    public void tick() {
        gameTime++;
        if (!dimensionType.hasFixedTime()) dayTime++;
        // Weather here only clears: nothing starts rain or thunder on its own, unlike the game's
        // weather cycle.
        if (clearWeatherTime > 0) {
            clearWeatherTime--;
            raining = thundering = false;
        } else if (rainTime > 0 && --rainTime == 0) {
            raining = thundering = false;
        }
        for (Entity e : new ArrayList<>(entities)) {
            if (!(e instanceof Player) && !e.isRemoved() && e.level() == this) e.tick();
        }
        entities.removeIf(e -> e.isRemoved() || e.level() != this);
    }

    // ---- sounds and particles ----
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playedSounds.add(new PlayedSound(except, x, y, z, sound));
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void addParticle(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
        // Recorded on either side with speeds dropped; the game's server level ignores this call.
        emittedParticles.add(new EmittedParticles(type, x, y, z, null));
    }

    // ---- entities ----
    /** Adds a new entity unless a listener of EntityJoinLevelEvent cancels it. */
    public boolean addFreshEntity(Entity entity) {
        var event = new net.neoforged.neoforge.event.entity.EntityJoinLevelEvent(entity, this);
        if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(event).isCanceled()) return false;
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }

    protected List<Entity> present() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) if (!e.isRemoved() && e.level() == this) out.add(e);
        return out;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : present()) {
            if (e != except && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : present()) {
            if (type.isInstance(e) && e.getBoundingBox().intersects(box)) {
                T t = type.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    public Entity getEntity(UUID id) {
        for (Entity e : present()) if (e.getUUID().equals(id)) return e;
        return null;
    }

    public Player getPlayerByUUID(UUID id) {
        return getEntity(id) instanceof Player p ? p : null;
    }

    /** The nearest living, non-spectating player within the distance (negative: any distance). */
    public Player getNearestPlayer(Entity from, double maxDistance) {
        Player best = null;
        double bestSq = Double.MAX_VALUE;
        for (Entity e : present()) {
            if (!(e instanceof Player p) || !p.isAlive() || p.isSpectator()) continue;
            double d = p.distanceToSqr(from);
            if ((maxDistance < 0 || d < maxDistance * maxDistance) && d < bestSq) { best = p; bestSq = d; }
        }
        return best;
    }
}
