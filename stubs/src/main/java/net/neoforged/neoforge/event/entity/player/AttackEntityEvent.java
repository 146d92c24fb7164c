// Stand-in for net.neoforged.neoforge.event.entity.player.AttackEntityEvent: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

/**
 * Carries no target, unlike NeoForge.
 */
public class AttackEntityEvent extends PlayerEvent implements net.neoforged.bus.api.ICancellableEvent {
    public AttackEntityEvent(Player player) { super(player); }
}
