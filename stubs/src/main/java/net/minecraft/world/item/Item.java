// Stand-in for net.minecraft.world.item.Item: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.Level;

public class Item implements net.minecraft.world.level.ItemLike {
    private final int maxStackSize;
    private final Map<DataComponentType<?>, Object> components;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.components = Map.copyOf(properties.components);
    }

    @Override public Item asItem() { return this; }

    /** The components every new stack of this item starts with. */
    public Map<DataComponentType<?>, Object> components() { return components; }
    public int getDefaultMaxStackSize() { return maxStackSize; }

    /** Food starts being eaten (consume); anything else does nothing (pass). */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Unlike the game, hunger is not checked and startUsingItem is never called.
        return stack.get(DataComponents.FOOD) != null ? InteractionResultHolder.consume(stack) : InteractionResultHolder.pass(stack);
    }

    /** Eating done: one food item is used up, except in creative. */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // Only the count drops; the game also feeds the eater and applies the food's effects.
        if (stack.get(DataComponents.FOOD) != null && !(entity instanceof Player p && p.isCreative())) stack.shrink(1);
        return stack;
    }

    public UseAnim getUseAnimation(ItemStack stack) { return stack.get(DataComponents.FOOD) != null ? UseAnim.EAT : UseAnim.NONE; }

    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() { };
    }

    public static class Properties {
        private int maxStackSize = 64;
        private final Map<DataComponentType<?>, Object> components = new HashMap<>();

        public Properties stacksTo(int max) { this.maxStackSize = max; return this; }
        /** Rarity colours the name, fire resistance keeps a dropped item in lava: neither shows here. */
        public Properties rarity(Rarity rarity) { return this; }
        public Properties fireResistant() { return this; }
        public Properties food(FoodProperties food) { return component(DataComponents.FOOD, food); }
        public <T> Properties component(DataComponentType<T> type, T value) { components.put(type, value); return this; }
    }
}
