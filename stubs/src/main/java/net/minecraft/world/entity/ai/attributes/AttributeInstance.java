// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeInstance: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;

    /**
     * Vanilla's constructor also takes a callback that it runs whenever the value may have
     * changed; this instance tells no one when its base or its modifiers change.
     */
    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public void setBaseValue(double value) { this.baseValue = value; }

    public AttributeModifier getModifier(ResourceLocation id) { return modifiers.get(id); }
    public void addPermanentModifier(AttributeModifier modifier) {
        if (modifiers.containsKey(modifier.id())) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        modifiers.put(modifier.id(), modifier);
    }
    public boolean removeModifier(ResourceLocation id) { return modifiers.remove(id) != null; }

    /** Base plus flat modifiers, then the multipliers of the base, then each total multiplier; clamped to the attribute's range. */
    public double getValue() {
        double base = baseValue;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_VALUE) base += m.amount();
        double value = base;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) value += base * m.amount();
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) value *= 1.0 + m.amount();
        return attribute.sanitizeValue(value);
    }
}
