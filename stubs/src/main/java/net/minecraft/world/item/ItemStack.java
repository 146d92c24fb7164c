// Stand-in for net.minecraft.world.item.ItemStack: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/** An item, a count and the stack's own components (a copy of the item's defaults, changed by set/remove). */
public final class ItemStack {
    /**
     * A stack keeps a full copy of its item's default components rather than the game's patch over
     * them, so get, set and remove change that copy directly.
     */
    public static final ItemStack EMPTY = new ItemStack();

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    private ItemStack() {
        this.item = null;
        this.count = 0;
        this.components = new HashMap<>();
    }

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
        this.components = new HashMap<>(this.item.components());
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
    public boolean is(Item other) { return getItem() == other; }

    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void grow(int n) { setCount(count + n); }
    public void shrink(int n) { grow(-n); }
    /**
     * This reads the item's default, so a max stack size set on the stack is ignored, unlike the
     * game, which reads that component from the stack.
     */
    public int getMaxStackSize() { return getItem().getDefaultMaxStackSize(); }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack c = new ItemStack(item, count);
        c.components.clear();
        c.components.putAll(components);
        return c;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) { return (T) components.put(type, value); }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }

    /** The name shown for the stack: its custom name, else the item's (translated from item.<namespace>.<path>). */
    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        if (custom != null) return custom;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(getItem());
        return Component.translatable(id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath());
    }

    public UseAnim getUseAnimation() { return getItem().getUseAnimation(this); }

    public ItemStack finishUsingItem(Level level, LivingEntity entity) { return getItem().finishUsingItem(this, level, entity); }

    public void inventoryTick(Level level, Entity entity, int slot, boolean selected) {
        if (!isEmpty()) item.inventoryTick(this, level, entity, slot, selected);
    }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
