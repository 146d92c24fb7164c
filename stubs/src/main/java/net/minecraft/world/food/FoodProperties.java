// Stand-in for net.minecraft.world.food.FoodProperties: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.food;

public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat) {
}
