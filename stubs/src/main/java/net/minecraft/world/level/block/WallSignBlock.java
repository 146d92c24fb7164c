// Stand-in for net.minecraft.world.level.block.WallSignBlock: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

public class WallSignBlock extends SignBlock {
    public static final Property<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    public WallSignBlock(Properties properties) { super(properties); }
}
