// Stand-in for net.minecraft.world.entity.player.Inventory: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** 36 main slots (0-8 the hotbar), then 4 armor slots (feet to head), then the offhand slot. */
public class Inventory {
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
    public final List<ItemStack> armor = new ArrayList<>(Collections.nCopies(4, ItemStack.EMPTY));
    public final List<ItemStack> offhand = new ArrayList<>(Collections.nCopies(1, ItemStack.EMPTY));
    public final Player player;
    public int selected;

    public Inventory(Player player) { this.player = player; }

    public int getContainerSize() { return items.size() + armor.size() + offhand.size(); }

    /**
     * A slot past 40 throws here; vanilla returns an empty stack.
     */
    public ItemStack getItem(int slot) {
        if (slot < items.size()) return items.get(slot);
        slot -= items.size();
        if (slot < armor.size()) return armor.get(slot);
        return offhand.get(slot - armor.size());
    }

    /**
     * A slot past 40 throws here; vanilla ignores the write.
     */
    public void setItem(int slot, ItemStack stack) {
        if (slot < items.size()) { items.set(slot, stack); return; }
        slot -= items.size();
        if (slot < armor.size()) { armor.set(slot, stack); return; }
        offhand.set(slot - armor.size(), stack);
    }

    public ItemStack getSelected() { return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.EMPTY; }

    /**
     * Moves as much of the stack as fits: first onto matching stacks (selected slot, offhand,
     * then in order), then into empty main slots. The given stack shrinks by what was taken.
     * True if anything was taken; a creative player takes everything.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        int before = stack.getCount();
        mergeInto(getSelected(), stack);
        mergeInto(offhand.get(0), stack);
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) mergeInto(items.get(i), stack);
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                int n = Math.min(stack.getCount(), stack.getMaxStackSize());
                ItemStack placed = stack.copy();
                placed.setCount(n);
                items.set(i, placed);
                stack.shrink(n);
            }
        }
        if (stack.getCount() == before && player.isCreative()) {
            stack.setCount(0);
            return true;
        }
        return stack.getCount() < before;
    }

    private static void mergeInto(ItemStack target, ItemStack stack) {
        if (stack.isEmpty() || target.isEmpty() || !ItemStack.isSameItemSameComponents(target, stack)) return;
        int n = Math.min(stack.getCount(), target.getMaxStackSize() - target.getCount());
        if (n <= 0) return;
        target.grow(n);
        stack.shrink(n);
    }

    public boolean contains(ItemStack stack) {
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack s = getItem(i);
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) return true;
        }
        return false;
    }

    /** Lets every carried item tick, the selected one knowing it is selected. */
    public void tick() {
        // Only the main slots tick here; vanilla also ticks armor and offhand items.
        for (int i = 0; i < items.size(); i++) {
            ItemStack s = items.get(i);
            if (!s.isEmpty()) s.inventoryTick(player.level(), player, i, selected == i);
        }
    }
}
