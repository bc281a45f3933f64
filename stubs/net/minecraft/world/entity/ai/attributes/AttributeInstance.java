// Stand-in for Minecraft: net.minecraft.world.entity.ai.attributes.AttributeInstance, with only the members the mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import javax.annotation.Nullable;

/**
 * Recomputes the value on every call and has no change callback, unlike Minecraft, which caches
 * the value and reports changes for syncing.
 */
public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<UUID> permanent = new HashSet<>();
    private double baseValue;

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.getDefaultValue();
    }

    public Attribute getAttribute() { return attribute; }
    public double m_22115_() { return baseValue; }
    public void m_22100_(double baseValue) { this.baseValue = baseValue; }
    @Nullable public AttributeModifier m_22111_(UUID id) { return modifiers.get(id); }
    public Collection<AttributeModifier> getModifiers() { return modifiers.values(); }
    public boolean isPermanent(UUID id) { return permanent.contains(id); }

    public void m_22125_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.getId(), modifier) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }

    public void m_22118_(AttributeModifier modifier) {
        m_22125_(modifier);
        permanent.add(modifier.getId());
    }

    public void m_22120_(UUID id) {
        modifiers.remove(id);
        permanent.remove(id);
    }

    public double m_22135_() {
        double value = baseValue;
        for (AttributeModifier modifier : modifiers.values())
            if (modifier.getOperation() == AttributeModifier.Operation.ADDITION) value += modifier.m_22218_();
        double result = value;
        for (AttributeModifier modifier : modifiers.values())
            if (modifier.getOperation() == AttributeModifier.Operation.MULTIPLY_BASE) result += value * modifier.m_22218_();
        for (AttributeModifier modifier : modifiers.values())
            if (modifier.getOperation() == AttributeModifier.Operation.MULTIPLY_TOTAL) result *= 1.0 + modifier.m_22218_();
        return attribute.sanitizeValue(result);
    }
}
