// Stand-in for net.minecraft.world.food.FoodProperties: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.food;

/** Marks an item as food; eating it is the item's own use here. */
public final class FoodProperties {
}
