// Stand-in for net.minecraft.world.level.block.entity.BlockEntity: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.level.block.entity;

public class BlockEntity {
    /** Marks the block entity dirty, to be saved; the stand-in keeps its worlds in memory only. */
    public void setChanged() { }
}
