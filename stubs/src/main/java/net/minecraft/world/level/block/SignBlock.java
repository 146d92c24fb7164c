// Stand-in for net.minecraft.world.level.block.SignBlock: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class SignBlock extends Block {
    public SignBlock(Properties properties) { super(properties); }

    /**
     * Position and state are ignored.
     */
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new SignBlockEntity(); }
}
