// Stand-in for net.neoforged.neoforge.event.tick.PlayerTickEvent: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.event.tick;

import net.minecraft.world.entity.player.Player;

public abstract class PlayerTickEvent extends net.neoforged.neoforge.event.entity.player.PlayerEvent {
    protected PlayerTickEvent(Player player) { super(player); }

    public static class Pre extends PlayerTickEvent {
        public Pre(Player player) { super(player); }
    }

    public static class Post extends PlayerTickEvent {
        public Post(Player player) { super(player); }
    }
}
