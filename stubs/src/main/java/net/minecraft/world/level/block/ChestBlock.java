// Stand-in for net.minecraft.world.level.block.ChestBlock: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlock extends Block {
    public ChestBlock(Properties properties) { super(properties); }

    /**
     * Position and state are ignored.
     */
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new ChestBlockEntity(); }
}
