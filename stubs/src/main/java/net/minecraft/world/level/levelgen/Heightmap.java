// Stand-in for net.minecraft.world.level.levelgen.Heightmap: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        MOTION_BLOCKING(s -> s.blocksMotion() || !s.getFluidState().isEmpty()),
        /**
         * Leaves count here, unlike the game.
         */
        MOTION_BLOCKING_NO_LEAVES(s -> s.blocksMotion() || !s.getFluidState().isEmpty());

        private final Predicate<BlockState> opaque;

        Types(Predicate<BlockState> opaque) { this.opaque = opaque; }

        public Predicate<BlockState> isOpaque() { return opaque; }
    }
}
