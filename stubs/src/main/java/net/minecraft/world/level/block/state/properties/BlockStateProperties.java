// Stand-in for net.minecraft.world.level.block.state.properties.BlockStateProperties: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.stream.IntStream;
import net.minecraft.core.Direction;

public class BlockStateProperties {
    public static final Property<Direction> HORIZONTAL_FACING =
            new Property<>("facing", List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST));
    public static final Property<BedPart> BED_PART = new Property<>("part", List.of(BedPart.values()));
    public static final Property<Integer> ROTATION_16 = new Property<>("rotation", IntStream.range(0, 16).boxed().toList());
}
