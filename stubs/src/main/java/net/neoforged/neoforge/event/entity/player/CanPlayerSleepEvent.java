// Stand-in for net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class CanPlayerSleepEvent extends PlayerEvent {
    private final ServerPlayer serverPlayer;
    private Player.BedSleepingProblem problem;

    /** {@code problem} is what vanilla found (null when the player may sleep); listeners may change it. */
    public CanPlayerSleepEvent(ServerPlayer player, Player.BedSleepingProblem problem) {
        super(player);
        this.serverPlayer = player;
        this.problem = problem;
    }

    @Override
    public ServerPlayer getEntity() { return serverPlayer; }

    public Player.BedSleepingProblem getProblem() { return problem; }
    public void setProblem(Player.BedSleepingProblem problem) { this.problem = problem; }
}
