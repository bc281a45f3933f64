// Stand-in for Minecraft: net.minecraft.world.entity.ai.attributes.AttributeSupplier, with only the members the mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The builder stays usable after building because its map is copied, while Minecraft's builder
 * refuses further changes once built.
 */
public class AttributeSupplier {
    private final Map<Attribute, Double> baseValues;

    AttributeSupplier(Map<Attribute, Double> baseValues) {
        this.baseValues = new LinkedHashMap<>(baseValues);
    }

    public static Builder builder() { return new Builder(); }

    public Set<Attribute> attributes() { return baseValues.keySet(); }
    public boolean hasAttribute(Attribute attribute) { return baseValues.containsKey(attribute); }

    public double m_22253_(Attribute attribute) {
        Double value = baseValues.get(attribute);
        if (value == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return value;
    }

    public AttributeInstance createInstance(Attribute attribute) {
        AttributeInstance instance = new AttributeInstance(attribute);
        instance.m_22100_(m_22253_(attribute));
        return instance;
    }

    public Builder toBuilder() {
        Builder builder = new Builder();
        builder.baseValues.putAll(baseValues);
        return builder;
    }

    public static class Builder {
        private final Map<Attribute, Double> baseValues = new LinkedHashMap<>();

        public Builder m_22266_(Attribute attribute) { return m_22268_(attribute, attribute.getDefaultValue()); }

        public Builder m_22268_(Attribute attribute, double value) {
            baseValues.put(attribute, value);
            return this;
        }

        public AttributeSupplier m_22265_() { return new AttributeSupplier(baseValues); }
    }
}
