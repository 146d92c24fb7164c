// Stand-in for net.minecraft.server.MinecraftServer: plain replacement of the members the mod calls (host not served here).
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalLong;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;

public class MinecraftServer implements Executor {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile boolean running = true;
    private int tickCount;

    /** A server with the overworld: flat ground, bedrock at y 0 and grass at y 63, build height 0..320. */
    public MinecraftServer() {
        DimensionType overworld = new DimensionType(OptionalLong.empty(), true, true, 0, 320);
        addLevel(new ServerLevel(this, Level.OVERWORLD, overworld, Level.flatOverworldGround()));
    }

    /** Adds a further dimension (the host adds one per dimension the mod ships). */
    public void addLevel(ServerLevel level) { levels.put(level.dimension(), level); }

    /**
     * Adds the dimension of a data/<ns>/dimension/<path>.json: its dimension type (fixed time, sky light,
     * min_y, height) and, for a flat generator, its layers from the bottom up.
     */
    public ServerLevel loadLevel(ResourceLocation id, JsonObject dimension, JsonObject dimensionType) {
        OptionalLong fixed = dimensionType.has("fixed_time") ? OptionalLong.of(dimensionType.get("fixed_time").getAsLong()) : OptionalLong.empty();
        DimensionType type = new DimensionType(fixed,
                !dimensionType.has("has_skylight") || dimensionType.get("has_skylight").getAsBoolean(),
                dimensionType.has("natural") && dimensionType.get("natural").getAsBoolean(),
                dimensionType.has("min_y") ? dimensionType.get("min_y").getAsInt() : 0,
                dimensionType.has("height") ? dimensionType.get("height").getAsInt() : 256);
        List<BlockState> layers = new ArrayList<>();
        JsonObject generator = dimension.getAsJsonObject("generator");
        if (generator != null && generator.has("settings") && generator.getAsJsonObject("settings").has("layers")) {
            for (JsonElement e : generator.getAsJsonObject("settings").getAsJsonArray("layers")) {
                JsonObject layer = e.getAsJsonObject();
                Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(layer.get("block").getAsString()));
                if (block == null) throw new IllegalArgumentException("Unknown block in " + id + ": " + layer.get("block"));
                for (int i = 0; i < layer.get("height").getAsInt(); i++) layers.add(block.defaultBlockState());
            }
        }
        ServerLevel level = new ServerLevel(this, ResourceKey.create(Registries.DIMENSION, id), type, layers.toArray(new BlockState[0]));
        addLevel(level);
        return level;
    }

    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }

    public PlayerList getPlayerList() { return playerList; }
    public ServerAdvancementManager getAdvancements() { return advancements; }
    public int getTickCount() { return tickCount; }
    public boolean isRunning() { return running; }
    public void stopServer() { running = false; }

    /** Queues work for the server thread; it runs at the start of the next tick. Safe from any thread. */
    @Override public void execute(Runnable task) { tasks.add(task); }

    /** One server tick: queued work, then every level (time, weather, entities). */
    public void tickServer() {
        tickCount++;
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
        for (ServerLevel level : levels.values()) level.tick();
    }
}
