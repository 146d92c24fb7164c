// Stand-in for net.neoforged.neoforge.event.entity.player.AttackEntityEvent: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class AttackEntityEvent extends PlayerEvent implements net.neoforged.bus.api.ICancellableEvent {
    private final Entity target;

    public AttackEntityEvent(Player player, Entity target) {
        super(player);
        this.target = target;
    }

    public Entity getTarget() { return target; }
}
