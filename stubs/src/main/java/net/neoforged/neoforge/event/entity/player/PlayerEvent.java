// Stand-in for net.neoforged.neoforge.event.entity.player.PlayerEvent: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

public abstract class PlayerEvent extends net.neoforged.neoforge.event.entity.living.LivingEvent {
    private final Player player;

    protected PlayerEvent(Player player) {
        super(player);
        this.player = player;
    }

    @Override
    public Player getEntity() { return player; }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Player player) { super(player); }
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(Player player) { super(player); }
    }

    /** The player is copied into a new player object, as after death. */
    public static class Clone extends PlayerEvent {
        /**
         * Has no isWasDeath, unlike NeoForge, so a copy after death looks like any other copy.
         */
        private final Player original;

        public Clone(Player player, Player original) {
            super(player);
            this.original = original;
        }

        public Player getOriginal() { return original; }
    }

    public static class PlayerRespawnEvent extends PlayerEvent {
        public PlayerRespawnEvent(Player player) { super(player); }
    }
}
