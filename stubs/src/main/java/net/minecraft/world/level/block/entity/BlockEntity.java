// Stand-in for net.minecraft.world.level.block.entity.BlockEntity: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final BlockPos pos;
    private final BlockState state;
    private int changes;

    public BlockEntity(BlockPos pos, BlockState state) { this.pos = pos; this.state = state; }

    public BlockPos getBlockPos() { return pos; }
    public BlockState getBlockState() { return state; }

    /** Marks the block entity dirty; the count tells how often it was changed since placement. */
    public void setChanged() { changes++; }
    public int getChangeCount() { return changes; }
}
