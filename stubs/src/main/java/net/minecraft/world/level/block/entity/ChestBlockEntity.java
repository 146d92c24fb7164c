// Stand-in for net.minecraft.world.level.block.entity.ChestBlockEntity: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.level.block.entity;

import java.util.Arrays;
import net.minecraft.world.item.ItemStack;

public class ChestBlockEntity extends BlockEntity {
    private final ItemStack[] items = new ItemStack[27];

    public ChestBlockEntity() { Arrays.fill(items, ItemStack.EMPTY); }

    public int getContainerSize() { return items.length; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
}
