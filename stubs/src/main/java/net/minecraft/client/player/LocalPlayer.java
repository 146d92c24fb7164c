// Stand-in for net.minecraft.client.player.LocalPlayer: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level, UUID uuid, String name) {
        super(level, uuid, name);
    }
}
