// Stand-in for net.neoforged.neoforge.event.level.BlockEvent: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEvent extends net.neoforged.bus.api.Event {
    private final BlockPos pos;
    private final BlockState state;

    /**
     * Unlike NeoForge, whose BlockEvent also takes the level and offers getLevel, this stub keeps
     * only position and state.
     */
    protected BlockEvent(BlockPos pos, BlockState state) {
        this.pos = pos;
        this.state = state;
    }

    public BlockPos getPos() { return pos; }
    public BlockState getState() { return state; }

    public static class BreakEvent extends BlockEvent implements net.neoforged.bus.api.ICancellableEvent {
        private final Player player;

        public BreakEvent(BlockPos pos, BlockState state, Player player) {
            super(pos, state);
            this.player = player;
        }

        public Player getPlayer() { return player; }
    }
}
