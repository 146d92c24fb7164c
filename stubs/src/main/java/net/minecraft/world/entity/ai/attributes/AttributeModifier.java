// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeModifier: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.entity.ai.attributes;

public record AttributeModifier(net.minecraft.resources.ResourceLocation id, double amount, Operation operation) {
    public enum Operation {
        ADD_VALUE, ADD_MULTIPLIED_BASE, ADD_MULTIPLIED_TOTAL
    }
}
