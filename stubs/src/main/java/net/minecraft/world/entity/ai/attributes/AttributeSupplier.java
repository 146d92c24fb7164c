// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeSupplier: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.entity.ai.attributes;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, Double> baseValues;

    private AttributeSupplier(Map<Attribute, Double> baseValues) { this.baseValues = Collections.unmodifiableMap(baseValues); }

    /** The attributes this supplier gives an entity, with their base values. */
    public Map<Attribute, Double> baseValues() { return baseValues; }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        public Builder add(Attribute attribute) { return add(attribute, attribute.getDefaultValue()); }
        public Builder add(Attribute attribute, double value) { values.put(attribute, value); return this; }
        public AttributeSupplier build() { return new AttributeSupplier(new LinkedHashMap<>(values)); }
    }
}
