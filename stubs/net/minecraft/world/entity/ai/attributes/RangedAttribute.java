// Stand-in for Minecraft: net.minecraft.world.entity.ai.attributes.RangedAttribute, an attribute clamped to a range.
package net.minecraft.world.entity.ai.attributes;

/**
 * Skips Minecraft's constructor checks on min, max and default.
 */
public class RangedAttribute extends Attribute {
    private final double min, max;

    public RangedAttribute(String descriptionId, double defaultValue, double min, double max) {
        super(descriptionId, defaultValue);
        this.min = min;
        this.max = max;
    }

    @Override
    public double sanitizeValue(double value) { return Double.isNaN(value) ? min : Math.max(min, Math.min(max, value)); }
}
