// Stand-in for net.minecraft.client.player.AbstractClientPlayer: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(ClientLevel level, UUID uuid, String name) {
        super(level, uuid, name);
    }

    /** No skin server here, so every player wears the default skin chosen by its UUID. */
    public PlayerSkin getSkin() { return DefaultPlayerSkin.get(getUUID()); }
}
