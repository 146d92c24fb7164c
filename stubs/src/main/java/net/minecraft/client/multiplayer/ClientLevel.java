// Stand-in for net.minecraft.client.multiplayer.ClientLevel: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;

public class ClientLevel extends Level {
    private boolean disconnected;

    public ClientLevel(ResourceKey<Level> dimension, DimensionType type, BlockState[] groundLayers) {
        super(dimension, type, groundLayers, true);
    }

    /** Closes the connection to the server: the level stops holding entities. */
    public void disconnect() {
        disconnected = true;
        entities.clear();
    }

    public boolean isDisconnected() { return disconnected; }
}
