// Stand-in for net.minecraft.world.item.BlockItem: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    /**
     * The block is ignored here; the game's BlockItem keeps it to place.
     */
    public BlockItem(Block block, Properties properties) { super(properties); }
}
