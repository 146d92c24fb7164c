// Stand-in for net.minecraft.world.entity.ai.attributes.Attribute: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private final double minValue;
    private final double maxValue;

    public Attribute(String descriptionId, double defaultValue, double minValue, double maxValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public double getDefaultValue() { return defaultValue; }
    /**
     * Clamps to the range as vanilla's RangedAttribute does, with NaN giving the minimum; a plain
     * vanilla Attribute returns the value unchanged.
     */
    public double sanitizeValue(double value) { return Double.isNaN(value) ? minValue : Math.max(minValue, Math.min(maxValue, value)); }

    @Override public String toString() { return descriptionId; }
}
