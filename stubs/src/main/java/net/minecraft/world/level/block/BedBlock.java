// Stand-in for net.minecraft.world.level.block.BedBlock: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * No OCCUPIED property here, unlike the game's BedBlock.
 */
public class BedBlock extends Block {
    public static final Property<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final Property<BedPart> PART = BlockStateProperties.BED_PART;

    public BedBlock(Properties properties) { super(properties); }
}
