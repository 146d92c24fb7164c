// Stand-in for net.minecraft.world.item.Items: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Blocks;

/**
 * Only a few game items, with the game's stack sizes; food values and rarity are left out.
 */
public class Items {
    public static final Item AIR = new Item(new Item.Properties());
    public static final Item TORCH = new BlockItem(Blocks.TORCH, new Item.Properties());
    public static final Item DIAMOND = new Item(new Item.Properties());
    public static final Item BONE = new Item(new Item.Properties());
    public static final Item COMPASS = new Item(new Item.Properties());
    public static final Item WRITTEN_BOOK = new Item(new Item.Properties().stacksTo(16));
    public static final Item PLAYER_HEAD = new Item(new Item.Properties());
    public static final Item IRON_CHESTPLATE = new Item(new Item.Properties().stacksTo(1));
    public static final Item IRON_LEGGINGS = new Item(new Item.Properties().stacksTo(1));
    public static final Item IRON_BOOTS = new Item(new Item.Properties().stacksTo(1));
    public static final Item GOLDEN_APPLE = food(64);
    public static final Item ENCHANTED_GOLDEN_APPLE = food(64);
    public static final Item GOLDEN_CARROT = food(64);
    public static final Item ROTTEN_FLESH = food(64);
    public static final Item SPIDER_EYE = food(64);
    public static final Item POISONOUS_POTATO = food(64);
    public static final Item PUFFERFISH = food(64);
    public static final Item SUSPICIOUS_STEW = food(1);
    public static final Item CHICKEN = food(64);
    public static final Item CHORUS_FRUIT = food(64);

    static { // the vanilla items under their ids, as the game registers them
        for (java.lang.reflect.Field f : Items.class.getFields()) {
            try {
                // Each item is registered under its field name in lower case, which gives the
                // game's ids for these items.
                BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(f.getName().toLowerCase()), (Item) f.get(null));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static Item food(int stack) {
        return new Item(new Item.Properties().food(new FoodProperties()).stacksTo(stack));
    }
}
